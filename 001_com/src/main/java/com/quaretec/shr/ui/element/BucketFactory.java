package com.quaretec.shr.ui.element;

import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.util.algorithm.IntegerConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/*
 * Factory class for buckets to remove the need to do casts from another side to calling bucket constructors directly.
 */

public class BucketFactory {
	/**
	 * The different types of bucket
	 */
	final static public int INT = 0,   LONG=1,  DOUBLE=2, FLOAT=3, STRING=4, UIBEAN=5, UIBEAN_ATTRIB=6, UIBEAN_ATTRIB_BEAN=7, BUCKET_REF=8, HASHMAP=9, CALENDAR=10, OBJECT=11;
	/**
	 * Each array type code is its element type code plus this flag. For example STRING_ARRAY =
	 * 1024 + 4 = 1028 and UIBEAN_ATTRIB_ARRAY = 1024 + 6 = 1030. All codes must stay distinct
	 * because they are switch labels in getBucket.
	 */
	final static public int ARRAY_FLAG = 1024;
	final static public int INT_ARRAY = ARRAY_FLAG,   LONG_ARRAY=ARRAY_FLAG+1,  DOUBLE_ARRAY=ARRAY_FLAG+2, FLOAT_ARRAY=ARRAY_FLAG+3, 
							STRING_ARRAY=ARRAY_FLAG+4, UIBEAN_ATTRIB_ARRAY = ARRAY_FLAG+6;
	// Hashmap which relates bucket classes to their int equivalent
	final static public HashMap _classToIndex = new HashMap(41);
	// String representation of bucket types 
	final static public String INT_STRING = "int", 		LONG_STRING="long", 	DOUBLE_STRING="double",
		FLOAT_STRING="float", 	STRING_STRING="string", UIBEAN_STRING="uibean";
	final static public String INT_ARRAY_STRING = "int[]", 		LONG_ARRAY_STRING="long[]", 	DOUBLE_ARRAY_STRING="double[]",
		FLOAT_ARRAY_STRING="float[]", 	STRING_ARRAY_STRING="string[]";
	final static public String HASHMAP_STRING = "hashmap";
	final static public String CALENDAR_STRING = "calendar";
	final static public String OBJECT_STRING = "object";
	
	// Static blocks for classToIndex
	static {
		// Each Class.forName call loads and initializes that bucket class while BucketFactory
		// itself is initializing. A bucket class that cannot be found becomes a
		// NoClassDefFoundError, and BucketFactory then fails to initialize. The class fields are
		// declared further down but are still null here, so every ternary takes the loading
		// branch.
		_classToIndex.put(BucketFactory.intBucketClass==null?(intBucketClass=classForName("com.quaretec.shr.ui.element.IntBucket")):BucketFactory.intBucketClass, IntegerConstants.getInteger(INT));
		_classToIndex.put(BucketFactory.longBucketClass==null?(longBucketClass=classForName("com.quaretec.shr.ui.element.LongBucket")):BucketFactory.longBucketClass, IntegerConstants.getInteger(LONG));
		_classToIndex.put(BucketFactory.doubleBucketClass==null?(doubleBucketClass=classForName("com.quaretec.shr.ui.element.DoubleBucket")):BucketFactory.doubleBucketClass, IntegerConstants.getInteger(DOUBLE));
		_classToIndex.put(BucketFactory.floatBucketClass==null?(floatBucketClass=classForName("com.quaretec.shr.ui.element.FloatBucket")):BucketFactory.floatBucketClass, IntegerConstants.getInteger(FLOAT));
		_classToIndex.put(BucketFactory.stringBucketClass==null?(stringBucketClass=classForName("com.quaretec.shr.ui.element.StringBucket")):BucketFactory.stringBucketClass, IntegerConstants.getInteger(STRING));
		_classToIndex.put(BucketFactory.uiBeanBucketClass==null?(uiBeanBucketClass=classForName("com.quaretec.shr.ui.element.UIBeanBucket")):BucketFactory.uiBeanBucketClass, IntegerConstants.getInteger(UIBEAN));
		_classToIndex.put(BucketFactory.uiBeanAttribBucketClass==null?(uiBeanAttribBucketClass=classForName("com.quaretec.shr.ui.element.UIBeanAttribBucket")):BucketFactory.uiBeanAttribBucketClass, IntegerConstants.getInteger(UIBEAN_ATTRIB));
		_classToIndex.put(BucketFactory.uiBeanAttribBeanBucketClass==null?(uiBeanAttribBeanBucketClass=classForName("com.quaretec.shr.ui.element.UIBeanAttribBeanBucket")):BucketFactory.uiBeanAttribBeanBucketClass, IntegerConstants.getInteger(UIBEAN_ATTRIB_BEAN));
		_classToIndex.put(BucketFactory.hashMapBucketClass==null?(hashMapBucketClass=classForName("com.quaretec.shr.ui.element.HashMapBucket")):BucketFactory.hashMapBucketClass, IntegerConstants.getInteger(HASHMAP));
		_classToIndex.put(BucketFactory.calendarBucketClass==null?(calendarBucketClass=classForName("com.quaretec.shr.ui.element.CalendarBucket")):BucketFactory.calendarBucketClass, IntegerConstants.getInteger(CALENDAR));
		_classToIndex.put(BucketFactory.objectBucketClass==null?(objectBucketClass=classForName("com.quaretec.shr.ui.element.ObjectBucket")):BucketFactory.objectBucketClass, IntegerConstants.getInteger(OBJECT));
		
		_classToIndex.put(BucketFactory.intArrayBucketClass==null?(intArrayBucketClass=classForName("com.quaretec.shr.ui.element.IntArrayBucket")):BucketFactory.intArrayBucketClass, IntegerConstants.getInteger(INT_ARRAY));
		_classToIndex.put(BucketFactory.longArrayBucketClass==null?(longArrayBucketClass=classForName("com.quaretec.shr.ui.element.LongArrayBucket")):BucketFactory.longArrayBucketClass, IntegerConstants.getInteger(LONG_ARRAY));
		_classToIndex.put(BucketFactory.doubleArrayBucketClass==null?(doubleArrayBucketClass=classForName("com.quaretec.shr.ui.element.DoubleArrayBucket")):BucketFactory.doubleArrayBucketClass, IntegerConstants.getInteger(DOUBLE_ARRAY));
		_classToIndex.put(BucketFactory.floatArrayBucketClass==null?(floatArrayBucketClass=classForName("com.quaretec.shr.ui.element.FloatArrayBucket")):BucketFactory.floatArrayBucketClass, IntegerConstants.getInteger(FLOAT_ARRAY));
		_classToIndex.put(BucketFactory.stringArrayBucketClass==null?(stringArrayBucketClass=classForName("com.quaretec.shr.ui.element.StringArrayBucket")):BucketFactory.stringArrayBucketClass, IntegerConstants.getInteger(STRING_ARRAY));
		_classToIndex.put(BucketFactory.uiBeanAttribArrayBucketClass==null?(uiBeanAttribArrayBucketClass=classForName("com.quaretec.shr.ui.element.UIBeanAttribArrayBucket")):BucketFactory.uiBeanAttribArrayBucketClass, IntegerConstants.getInteger(UIBEAN_ATTRIB_ARRAY));
		
	}
	
	/**
	 * Create a SessionScoped bucket from String s.
	 * 
	 * @param s to create a bucket from.
	 * @return a StringBucket containing s.
	 */
	static public Bucket getBucket(String s) {
		// Defaults to session scope. A string bucket cannot reference a request scoped bucket, so
		// session scope is always allowed here.
		return getBucket(s,Bucket.SESSION);
	}
	
	/**
	 * Create a bucket from String s with specified scope
	 * 
	 * @param s 	string to be contained in the bucket
	 * @param scope the scope of the bucket e.g SESSION, REQUEST
	 * @return a new StringBucket containing s.
	 */
	static public Bucket getBucket(String s,String scope) {
		StringBucket b = new StringBucket(s);
		b.setScope(scope);
		return b;
	}
	/**
	 * Create a Bucket based on the type of BucketAssignment and the specified scope.
	 * 
	 * @param assignment the bucketAssignment specifying what the type, value and attribute of the new bucket should be
	 * @param scope the scope of the bucket e.g SESSION, REQUEST
	 * @return The new bucket created
	 */
	static public Bucket getBucket(BucketAssignment assignment,String scope) {
		int type = assignment.getBucketType();
		Bucket bucket = null;
		
		// check if the bucket value type (2) is a bucket, if so then just create a reference bucket
		if (assignment.getValueType()==BucketAssignment.REFERENCE) {
			// A value here that is not a Bucket fails with ClassCastException.
			Bucket valBucket = (Bucket)assignment.getValue();
			// you cannot have a reference to a Request bucket that is part of SessionScoped bucket
			if (valBucket.getScope()==Bucket.REQUEST_TYPE && scope.equals(Bucket.SESSION))
				throw new BucketRuntimeException("EXP_REFBUCKETCREATIONEXCEPTION",
						"Invalid operation. Cannot create a session scoped bucket that references a request scoped bucket");
			// if bucket needs to have an attribute specifying then create an appropriate uibean attribute type bucket
			if (assignment.getAttribute()!=null) {
				if (type==STRING) {
					// This changes the caller's assignment as well. Later reads of its bucket type
					// see UIBEAN_ATTRIB, not STRING.
					assignment.setBucketType(UIBEAN_ATTRIB);
					bucket = new UIBeanAttribBucket((Bucket)assignment.getValue(),assignment.getAttribute());
					bucket.setScope(scope);
					return bucket;
				} else if (type==STRING_ARRAY) {
					assignment.setBucketType(UIBEAN_ATTRIB_ARRAY);
					bucket = new UIBeanAttribArrayBucket((Bucket)assignment.getValue(),assignment.getAttribute());
					bucket.setScope(scope);
					return bucket;				
				} else if (type==UIBEAN) {
					assignment.setBucketType(UIBEAN_ATTRIB_BEAN);
					bucket = new UIBeanAttribBeanBucket((Bucket)assignment.getValue(),assignment.getAttribute());
					bucket.setScope(scope);
					return bucket;
				}
			}
			// return a reference of anything else
			return (Bucket)assignment.getValue();
		}			
		// if not a reference bucket create a bucket based on its type
		switch (type) {
		// Each cast assumes the value matches the declared type. A mismatch throws
		// ClassCastException, not BucketRuntimeException.
		case INT:bucket = new IntBucket((Integer)assignment.getValue()); break;
		case LONG:bucket = new LongBucket((Long)assignment.getValue()); break;
		case DOUBLE:bucket = new DoubleBucket((Double)assignment.getValue()); break;		
		case FLOAT:bucket = new FloatBucket((Float)assignment.getValue()); break;
		case STRING:bucket = new StringBucket(((String)assignment.getValue())); break;
		// If the value is non-null and not a UIBeanAssignment, bucket stays null and the
		// invalid-type exception below is thrown.
		case UIBEAN: 
			if (assignment.getValue() instanceof UIBeanAssignment)
				return getUIBeanBucket((UIBeanAssignment)assignment.getValue(),scope);
			else if (assignment.getValue()==null)
				return new UIBeanBucket(null,null);
			break;
		case UIBEAN_ATTRIB:bucket = new UIBeanAttribBucket((Bucket)assignment.getValue(),assignment.getAttribute()); break;
		case UIBEAN_ATTRIB_BEAN:bucket = new UIBeanAttribBeanBucket((Bucket)assignment.getValue(),assignment.getAttribute()); break;
		// As in the reference branch, the value is returned as-is and scope is not applied.
		case BUCKET_REF:return (Bucket)assignment.getValue();
		case HASHMAP:bucket = new HashMapBucket((HashMap)assignment.getValue()); break;
		case CALENDAR:bucket = new CalendarBucket((Calendar)assignment.getValue()); break;
		case OBJECT:bucket = new ObjectBucket(assignment.getValue()); break;

		// Array types expect an ArrayList of elements, not a Java array.
		case INT_ARRAY:bucket = new IntArrayBucket(((ArrayList)assignment.getValue())); break;
		case LONG_ARRAY:bucket = new LongArrayBucket(((ArrayList)assignment.getValue())); break;
		case DOUBLE_ARRAY:bucket = new DoubleArrayBucket(((ArrayList)assignment.getValue())); break;		
		case FLOAT_ARRAY:bucket = new FloatArrayBucket(((ArrayList)assignment.getValue())); break;
		case STRING_ARRAY:bucket = new StringArrayBucket(((ArrayList)assignment.getValue())); break;
		case UIBEAN_ATTRIB_ARRAY:bucket = new UIBeanAttribArrayBucket((Bucket)assignment.getValue(),assignment.getAttribute()); break;
			
		}
		// if no bucket then the bucketType was invalid
		if (bucket != null) {
			bucket.setScope(scope);
			return bucket;
		}
		else {
			// For example, type 12 gives "The bucket type 12 is invalid".
			Object[] args = {Integer.toString(type)};
			throw new BucketRuntimeException("EXP_INVALIDBUCKETTYPE", "The bucket type {0} is invalid", args);		
		}
	}
	
	/**
	 * Same as getBucket(BucketAssignment A, String scope) but with default scope of SESSION
	 * @param assignment the bucketAssignment specifying what the type, value and attribute of the new bucket should be
	 * @return the new bucket created
	 */
	static public Bucket getBucket(BucketAssignment assignment) {
		return getBucket(assignment,Bucket.SESSION);
	}
	/**
	 * Create a UIBeanBucket with specified scope based on the type of UIBeanAssignment
	 * 
	 * @param beanAssignment object containing uibean type, id, value and params for the bucket
	 * @param scope the scope of the bucket
	 * @return a new UIBeanBucket
	 */
	static public Bucket getUIBeanBucket(UIBeanAssignment beanAssignment,String scope) {		
		UIBeanManager beanManager = beanAssignment.getBeanManager();
		Bucket bucket = null;
		// create bean with no root bean
		if (beanAssignment.getBeanType()==null && beanAssignment.getBeanId()==null) {
			bucket = new UIBeanBucket(null,beanManager);
			bucket.setScope(scope);
			return bucket;
		} else if (beanAssignment.getBeanId()!=null) {
			// create uibean from its id
			bucket = new UIBeanBucket(beanAssignment.getBeanId(),beanManager);
			bucket.setScope(scope);
			return bucket;
		} else {
			// get a bean based on its type and add the values contained in beanParams
			bucket =  new UIBeanBucket(beanAssignment.getBeanType(),beanAssignment.getBeanParams(),beanManager);
			bucket.setScope(scope);
			return bucket;
		}
	}
	
	/**
	 * Same as getUIBeanBucket(UIBeanAssignment,String scope) but with default scope value of SESSION
	 * 
	 * @param beanAssignment object containing uibean type, id, value and params for the bucket
	 * @return a new UIBeanBucket with default scope of SESSION
	 */
	static public Bucket getUIBeanBucket(UIBeanAssignment beanAssignment) {
		return getUIBeanBucket(beanAssignment,Bucket.SESSION);
	}
	
	/**
	 * Return the int representation of the type of the bucket based on the String representation
	 * 
	 * @param type String representation of bucket type to convert to its int equivalent
	 * @return int type of bucket
	 */
	static public int getTypeFromString(String type) {
		// Matching is exact and case-sensitive, so "String" is rejected. A null type throws
		// NullPointerException. No string form exists for the attribute, reference or
		// UIBEAN_ATTRIB_ARRAY types.
		if (type.equals(STRING_STRING))
			return STRING;
		else if (type.equals(UIBEAN_STRING))
			return UIBEAN;
		else if (type.equals(INT_STRING))
			return INT;
		else if (type.equals(STRING_ARRAY_STRING))
			return STRING_ARRAY;
		else if (type.equals(INT_ARRAY_STRING))
			return INT_ARRAY;
		else if (type.equals(LONG_STRING))
			return LONG;
		else if (type.equals(LONG_ARRAY_STRING))
			return LONG_ARRAY;
		else if (type.equals(FLOAT_STRING))
			return FLOAT;
		else if (type.equals(DOUBLE_STRING))
			return DOUBLE;
		else if (type.equals(FLOAT_ARRAY_STRING))
			return FLOAT_ARRAY;
		else if (type.equals(DOUBLE_ARRAY_STRING))
			return DOUBLE_ARRAY;
		else if (type.equals(HASHMAP_STRING))
			return HASHMAP;
		else if (type.equals(CALENDAR_STRING))
			return CALENDAR;
		else if (type.equals(OBJECT_STRING))
			return OBJECT;
		else {
			Object[] args = {type};
			throw new BucketRuntimeException("EXP_INVALIDBUCKETTYPE", "The bucket type {0} is invalid", args);		
		}
		
	}

    static Class intBucketClass;
    static Class longBucketClass;
    static Class doubleBucketClass;
    static Class floatBucketClass;
    static Class stringBucketClass;
    static Class uiBeanBucketClass;
    static Class uiBeanAttribBucketClass;
    static Class uiBeanAttribBeanBucketClass;
    static Class hashMapBucketClass;
    static Class calendarBucketClass;
    static Class objectBucketClass;
    static Class intArrayBucketClass;
    static Class longArrayBucketClass;
    static Class doubleArrayBucketClass;
    static Class floatArrayBucketClass;
    static Class stringArrayBucketClass;
    static Class uiBeanAttribArrayBucketClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so this can be called inside the
     * static initializer expressions above.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnf) {
            throw new java.lang.NoClassDefFoundError(cnf.getMessage());
        }
    }

}
