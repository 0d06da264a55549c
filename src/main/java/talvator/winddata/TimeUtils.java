/*
 * Declares a final class that has no declared fields or methods.
 */
package talvator.winddata;

public final class TimeUtils {}
