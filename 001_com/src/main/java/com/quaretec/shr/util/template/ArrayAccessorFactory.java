package com.quaretec.shr.util.template;

/**
 * Creates ArrayAccessor objects for templates given a collection of java
 * objects.
 */
public class ArrayAccessorFactory {
    /**
     * Standard constructor.
     */
    public ArrayAccessorFactory()
    {
    }

    /**
     * Each call returns a new accessor. A null array gives one holding only items added later.
     */
    public ArrayAccessor getArrayAccessor(Object []obj)
    {
	return new ArrayAccessor(obj);
    }
}
