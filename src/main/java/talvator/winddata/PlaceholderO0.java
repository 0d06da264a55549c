/*
 * Declares an empty final class with no declared fields or methods.
 */
package talvator.winddata;

public final class PlaceholderO0 {
}
