/*
 * An empty final class that declares no fields, methods or constructors.
 */
package talvator.winddata;

public final class WindPlaceholderG {
}
