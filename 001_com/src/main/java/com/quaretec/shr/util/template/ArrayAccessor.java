package com.quaretec.shr.util.template;

import java.util.ArrayList;

/**
 * Represents an accessor to an array of objects in a Velocity context.
 * In the template, if foo is of type ArrayAccessor, then you can use
 * foo.get(0) or foo.get(1) to refer to the objects in the array.
 */
public class ArrayAccessor {
    private Object []obj = null;
    private int len = 0;
    private ArrayList addendum = null;
    private static final String NULL = "";

    /**
     * Standard constructor.
     */
    public ArrayAccessor(Object []obj)
    {
	this.obj = obj;
	// A null array counts as length 0.
	if (obj != null)
	    len = obj.length;
    }

    /**
     * Returns the item at the given index, looking past the array into the
     * added items; a missing or null item comes back as an empty string.
     */
    public Object get(int i) {
	Object ret = null;
	// With a 3-item array and one added item, get(3) returns the added item and get(4) returns "".
	// A negative index throws, and with a null array get(0) reads added items only.
	if (i < len) {
	    ret = obj[i];
	} else if (addendum != null && i < len + addendum.size()) {
	    ret = addendum.get(i - len);
	}
	return ret != null ? ret : NULL;
    }

    /**
     * Appends an item after the end of the array.
     */
    public void add(Object o) {
	// Created on the first add only.
	if (addendum == null) {
	    addendum = new ArrayList();
	}
	addendum.add(o);
    }
}
