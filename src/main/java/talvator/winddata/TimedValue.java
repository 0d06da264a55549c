/*
 * An interface for a value that is set together with a time and read back without one.
 */
package talvator.winddata;

public interface TimedValue<T> {

    void setValueAt(long time, T value);

    T getValue();

}
