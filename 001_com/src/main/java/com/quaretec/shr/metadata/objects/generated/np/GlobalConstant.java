/*
 * Reads a global constant's value as one of several Java types. Each typed getter goes through
 * getGlobalConstantValue. That method takes the first property value linked to the constant and
 * has the property value factory extract it, using the type code reached through the constant's
 * parameter. The GLOBAL_CONSTANT_* strings name the supported value kinds, and
 * CASE_INSENSITIVE_ORDER sorts constants by name.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.Comparator;
import java.util.Date;

public class GlobalConstant extends GlobalConstantBase {

    public static final String GLOBAL_CONSTANT_STRING = "global_constant_string";
    public static final String GLOBAL_CONSTANT_INT = "global_constant_int";
    public static final String GLOBAL_CONSTANT_BOOLEAN = "global_constant_boolean";
    public static final String GLOBAL_CONSTANT_DATE = "global_constant_date";
    public static final String GLOBAL_CONSTANT_DECIMAL = "global_constant_decimal";
    public static final String GLOBAL_CONSTANT_ENCRYPTED_TEXT = "global_constant_encrypted_text";

	/**
	 * Conversion is left to Algorithms.getBooleanValueFromObjectValue, with false as the fallback
	 * value.
	 */
	public boolean getGlobalConstantBoolean() {
		Object value = getGlobalConstantValue();
		return Algorithms.getBooleanValueFromObjectValue(value, false);
	}
    
    public String getGlobalConstantString(){
        Object value = getGlobalConstantValue();
        return (value != null ? (String)value : null);
    }

    /**
     * A null value gives -1. A non-null value must be an Integer, or the cast throws
     * ClassCastException. getGlobalConstantDecimal works the same way with Double.
     */
    public int getGlobalConstantInt(){
        Object value = getGlobalConstantValue();
        return (value != null ? ((Integer)value).intValue() : -1);
    }

    public Date getGlobalConstantDate(){
        Object value =  getGlobalConstantValue();
        return (value != null ? (Date)value : null);
    }

    public double getGlobalConstantDecimal(){
        Object value = getGlobalConstantValue();
        return (value != null ? ((Double)value).doubleValue() : -1);
    }

    /**
     * Requires a linked parameter and at least one property value. A null parameter causes a
     * NullPointerException, and an empty array causes an ArrayIndexOutOfBoundsException. Only
     * element 0 is read.
     */
    public Object getGlobalConstantValue(){
        PropertyValueFactory pvf = getMetaFactory().getPropertyValueFactory();
        return pvf.extractValueFromProperty(getPropertyValueByObjectId()[0], getParameter().getPropertyValueType().getBaseValueType().getTypeCode());
    }

    /**
     * Compares lowercased names. If either argument is not a GlobalConstant, it returns 0,
     * treating the pair as equal.
     */
    public static final Comparator CASE_INSENSITIVE_ORDER = new Comparator() {
        public int compare(Object a, Object b) {
            if (a instanceof GlobalConstant && b instanceof GlobalConstant) {
                return ((GlobalConstant)a).getGlobalConstantName().toLowerCase()
                        .compareTo(((GlobalConstant)b).getGlobalConstantName().toLowerCase());
            } else {
                return 0;
            }
        }
    };
}
