/*
 * A final class with an empty body: no fields, methods or subclasses.
 */
package talvator.winddata;

public final class WindReservedY {}
