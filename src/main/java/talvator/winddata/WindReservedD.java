/*
 * A final class with no declared members, which nothing can extend.
 */
package talvator.winddata;

public final class WindReservedD {}
