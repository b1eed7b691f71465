package com.quaretec.shr.util.math;

/**
 * The counterpart to IntegerConstants.  This is used when we need an int container object that
 * we can update in-place, instead of using IntegerConstants to get an Integer wrapper to squeeze extra
 * performance out of a commonly used class.
 *
 */
public class MutableInteger {

    /**
     * Holds a wrapper from IntegerConstants. Each update replaces the reference rather than
     * changing the Integer, so cached shared instances are never altered.
     */
    private Integer _value;

    public MutableInteger() {
        this(0);
    }

    public MutableInteger(int value) {
        setValue(value);
    }

    public void setValue(Integer value) {
        _value = value;
    }

    public void setValue(int value) {
        setValue(IntegerConstants.getInteger(value));
    }

    public void add(int amount) {
        // The int sum wraps on overflow, as Java int arithmetic does, before it is re-wrapped.
        setValue(getValue() + amount);
    }

    public void increment() {
        add(1);
    }

    public void subtract(int amount) {
        setValue(getValue() - amount);
    }

    public void decrement() {
        subtract(1);
    }

    public int getValue() {
        return _value.intValue();
    }

    public int intValue() {
        return getValue();
    }

    public String toString() {
        return _value.toString();
    }

    /**
     * Equal to an Integer or to another MutableInteger that holds the same value.
     */
    public boolean equals(Object o) {
        return (o instanceof Integer && o.equals(_value))
                || (o instanceof MutableInteger && ((MutableInteger) o)._value.equals(_value));
    }
}
