/*
 * Declares eight type-name string constants, STRING through BOOLEAN; each constant's value is its
 * own name with the _TYPE suffix removed.
 */
package com.quaretec.shr.metadata.objects.eai;

public interface ActualType {
    public static final String STRING_TYPE = "STRING";
    public static final String INT_TYPE = "INT";
    public static final String FLOAT_TYPE = "FLOAT";
    public static final String DOUBLE_TYPE = "DOUBLE";
    public static final String DECIMAL_TYPE = "DECIMAL";
    public static final String CALENDAR_TYPE = "CALENDAR";
    public static final String DATE_TYPE = "DATE";
    public static final String BOOLEAN_TYPE = "BOOLEAN";
}
