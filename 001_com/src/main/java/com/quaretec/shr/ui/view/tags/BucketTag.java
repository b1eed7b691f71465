package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.element.ArrayBucket;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketAssignment;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.element.DoubleBucket;
import com.quaretec.shr.ui.element.FloatBucket;
import com.quaretec.shr.ui.element.IntBucket;
import com.quaretec.shr.ui.element.LongBucket;
import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.state.EpnyState;

import java.util.HashMap;

/**
 * This tag is used to declare a bucket, named by the name attribute.
 */

public class BucketTag extends EpnyBodyTagSupport {
	/**
	 * Type name as given in the tag; setType also turns it into the int code kept in declaredType.
	 */
	private String type;
	private Object defaultValue;
	private String beanId;
	private String beanType;
	private Object[] beanParams;
	private boolean isRequired = false; // Bucket must be created by the caller
	private boolean isPrivate = false; // Bucket cannot be created by the caller
	/**
	 * The setters fill this in, but doEpnyEndTag overwrites it from an incoming assignment, or
	 * from declaredType when the Object overload of setDefaultValue was never called.
	 */
	private int expectedType; // Type of the value supplied by the default value
								// or by the caller's assignment
	private int declaredType; // Type of bucket
	private String name; // name of bucket
	/**
	 * Only setDefaultValue(Object) sets this flag; the String and primitive overloads leave it
	 * false.
	 */
	private boolean defaultValueSet = false; // used to disambiguate between a
												// String bucket having a value
												// set and a value being set to
												// null, which is possible
	private String scope; // scope of the bucket, session by default
	private String lockBucketName;

	public void setLockBucketName(String name) {
		this.lockBucketName = name;
	}

	public String getLockBucketName() {
		return lockBucketName;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getScope() {
		return scope;
	}

	/**
	 * Sets the name of the bucket. For extra info.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the type of the bucket. Used if default value is set to null.
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
		// declaredType is derived here, so a later setDefaultValue(null) copies it into
		// expectedType only if type was set before the default value.
		this.declaredType = BucketFactory.getTypeFromString(this.type);
	}

	/**
	 * Sets the bean id if the type is bean.
	 * 
	 * @param beanId
	 */
	public void setBeanId(String beanId) {
		this.beanId = beanId;
		// UIBEAN is also the code checkExpectedType and createBucketAssignment test declaredType
		// against for the bean path.
		expectedType = BucketFactory.UIBEAN;
	}

	/**
	 * Sets the bean type if the type is bean.
	 * 
	 * @param beanType
	 */
	public void setBeanType(String beanType) {
		this.beanType = beanType;
		expectedType = BucketFactory.UIBEAN;
	}

	/**
	 * Sets the parameters used to build the bean assignment.
	 * 
	 * @param beanParams
	 */
	public void setBeanParams(Object[] beanParams) {
		this.beanParams = beanParams;
	}

	/**
	 * Sets the default value for a String bucket.
	 * 
	 * @param value
	 */
	public void setDefaultValue(String value) {
		defaultValue = value;
		expectedType = BucketFactory.STRING;
	}

	/**
	 * Sets the default value from an object: null, a String, a native array
	 * or a HashMap.
	 * 
	 * @param value
	 */
	public void setDefaultValue(Object value) {
		// Arrays are stored as the list built by ArrayBucket, not as the array passed in. Any
		// other class leaves defaultValue and expectedType as they were, but still marks a default
		// as set.
		if (value == null) {
			defaultValue = value;
			// A null default has no value type of its own, so it takes the declared bucket type.
			expectedType = declaredType;
		} else if (value instanceof String) {
			defaultValue = value;
			expectedType = BucketFactory.STRING;
		} else if (value instanceof String[]) {
			expectedType = BucketFactory.STRING_ARRAY;
			defaultValue = ArrayBucket
					.getArrayListFromPrimitiveArray(value);
		} else if (value instanceof int[]) {
			expectedType = BucketFactory.INT_ARRAY;
			defaultValue = ArrayBucket
					.getArrayListFromPrimitiveArray(value);
		} else if (value instanceof float[]) {
			expectedType = BucketFactory.FLOAT_ARRAY;
			defaultValue = ArrayBucket
					.getArrayListFromPrimitiveArray(value);
		} else if (value instanceof long[]) {
			expectedType = BucketFactory.LONG_ARRAY;
			defaultValue = ArrayBucket
					.getArrayListFromPrimitiveArray(value);
		} else if (value instanceof double[]) {
			expectedType = BucketFactory.DOUBLE_ARRAY;
			defaultValue = ArrayBucket
					.getArrayListFromPrimitiveArray(value);
		} else if (value instanceof HashMap) {
			defaultValue = value;
			expectedType = BucketFactory.HASHMAP;
		}
		defaultValueSet = true;
	}

	/**
	 * Sets the default value for an int bucket.
	 * 
	 * @param val
	 */
	public void setDefaultValue(int val) {
		defaultValue = IntBucket.getObjectFromNativeType(val);
		expectedType = BucketFactory.INT;
	}

	/**
	 * Sets the default value for a float bucket.
	 * 
	 * @param val
	 */
	public void setDefaultValue(float val) {
		defaultValue = FloatBucket.getObjectFromNativeType(val);
		expectedType = BucketFactory.FLOAT;
	}

	/**
	 * Sets the default value for a double bucket.
	 * 
	 * @param val
	 */
	public void setDefaultValue(double val) {
		defaultValue = DoubleBucket.getObjectFromNativeType(val);
		expectedType = BucketFactory.DOUBLE;
	}

	/**
	 * Sets the default value for a long int bucket.
	 * 
	 * @param val
	 */
	public void setDefaultValue(long val) {
		defaultValue = LongBucket.getObjectFromNativeType(val);
		expectedType = BucketFactory.LONG;
	}

	/**
	 * Marks the bucket as private. Defaults to false.
	 * 
	 * @param val
	 *            true if the caller may not set this bucket
	 */
	public void setPrivate(boolean val) {
		isPrivate = val;
	}

	/**
	 * Sets a flag saying that the buckets value MUST be set by the caller. If
	 * true and the caller did not set it, an exception is thrown. Defaults to
	 * false.
	 * 
	 * @param val
	 *            true if the bucket value MUST be passed in
	 */
	public void setRequired(boolean val) {
		isRequired = val;
	}

	protected int doEpnyStartTag() {
		return SKIP_BODY;
	}

	/**
	 * Reuses the bucket of this name if one exists, otherwise builds it from the caller's
	 * assignment or from this tag's defaults. It then publishes it to the screen or form store and
	 * to the page context.
	 */
	protected int doEpnyEndTag() throws EpiTagException {
		EpnyState state = getState();
		Controller controller = getController();

		Bucket b = controller.getBucket(state, name);

		// Must be defaulted before either BucketFactory.getBucket call below.
		if (scope == null)
			scope = Bucket.SESSION;

		// Get the bucket assignment
		BucketAssignment ba = controller.getBucketAssignment(state, name);

		// If there is a bucket assignment available use its type, otherwise
		// use the values declared on the tag
		if (ba != null) {
			// A caller's assignment decides the type, overriding anything the setters recorded.
			expectedType = ba.getBucketType();
		} else if (defaultValueSet == false) {
			expectedType = declaredType;
		}

		// Check of isRequired and private are on at the same time
		if ((isRequired == true) && (isPrivate == true)) {
			throwFormException("EXP_BUCKET_TAG_1",
					"BucketTag: Bucket {0} is marked Private and Required",
					new Object[] { name });
		}

		// Check to see if this is a callee and this bucket is marked as private
		if ((ba != null) && (isPrivate == true)) {
			throwFormException("EXP_BUCKET_TAG_2",
					"BucketTag: Private bucket {0} value set by caller",
					new Object[] { name });
		}

		if (b == null) {
			// There is no bucket with this name, so create it and put it in the
			// form store map
			if (ba == null) {
				ba = createBucketAssignment();
			}

			// Cannot lock a bucket that references another bucket
			if (ba.getValueType() == BucketAssignment.REFERENCE && lockBucketName != null) {
				throwFormException("EXP_BUCKET_TAG_3", "Cannot lock bucket {0} since it references another bucket", new Object[] { name });
			}

			checkExpectedType(ba);
			b = BucketFactory.getBucket(ba, scope);
			
			// Lock the new bucket if needed
			if (lockBucketName != null) {
				// The lock bucket is looked up only after the new bucket exists, and the lock
				// receives that bucket's current value.
				Bucket lockBucket = controller.getBucket(state, lockBucketName);
				
				// The lock bucket must exist
				if (lockBucket == null) {
					throwFormException("EXP_BUCKET_TAG_6", "Cannot lock to bucket {0} because it does not exist.", new Object[] { lockBucketName });
				}
				
				// Locking is done only when the bucket is newly created here; an existing bucket
				// is never locked by this tag.
				b.lock(lockBucket, lockBucketName, b.getValue());
			}
		} else {
			// The bucket is already existent
			if (ba != null && ba.getValueType() != BucketAssignment.INITIAL_VALUE) {

				// the data in the bucket assignment specified a value for the
				// bucket.
				checkExpectedType(ba);
				if (ba.getValueType() == BucketAssignment.VALUE) {
					// A value assignment: set the value on the existing bucket
					if (declaredType == BucketFactory.UIBEAN) {
						UIBeanAssignment val = (UIBeanAssignment) ba.getValue();
						// For bean buckets the stored value is the bean id, not the bean
						// assignment.
						b.setValue(val.getBeanId());
					} else {
						b.setValue(ba.getValue());
					}
				} else if (ba.getValueType() == BucketAssignment.REFERENCE) {
					// A reference assignment: a NEW bucket must be created.
					b = BucketFactory.getBucket(ba, scope);
				}
			}
		}

		// Without a current form, the bucket is kept as a screen bucket rather than in the form's
		// store.
		if (state.getCurrentForm() == null) {
			state.setScreenBucket(name, b);
		} else {
			controller.setBucket(state, name, b);
		}
		// Matches the AT_END scripting variable declared by BucketTagExtraInfo under the same
		// name.
		pageContext.setAttribute(name, b);

		return EVAL_PAGE;
	}

	/*
	 * Builds the assignment for a bucket the caller did not pass in, from the
	 * default value or the bean settings of this tag.
	 */
	private BucketAssignment createBucketAssignment() throws EpiTagException {
		BucketAssignment ba = null;

		// A non-null default wins over the bean settings unless the bucket is declared as a bean.
		if (declaredType != BucketFactory.UIBEAN && defaultValue != null) {
			ba = new BucketAssignment(defaultValue, null, declaredType,
					BucketAssignment.VALUE);
		} else if (declaredType == BucketFactory.UIBEAN
				&& (beanId != null || beanType != null)) {
			// beanId only enables this branch; the assignment is built from beanType and
			// beanParams.
			UIBeanAssignment beanAssignment = new UIBeanAssignment(beanType,
					beanParams, this.getState().getBeanManager());
			ba = new BucketAssignment(beanAssignment, null, declaredType,
					BucketAssignment.VALUE);
		} else if (this.isRequired) {
			// throw an exception if this bucket is supposed to be created by the
			// caller and it wasn't
			throwFormException("EXP_BUCKET_TAG_4",
					"BucketTag: Bucket {0} is isRequired and not passed in by the callee",
					new Object[] { name });
		} else {
			// No value given: an empty bean assignment for bean buckets,
			// otherwise an empty value assignment
			if (declaredType == BucketFactory.UIBEAN) {
				// The empty fallback used when no default, no bean settings and no required flag
				// apply.
				ba = new BucketAssignment(null, this.getState().getBeanManager());
			} else {
				ba = new BucketAssignment(null, null, declaredType,
						BucketAssignment.VALUE);
			}

		}
		return ba;
	}

	/**
	 * Reports EXP_BUCKET_TAG_5 when the value type does not match the declared bucket type. For a
	 * bean bucket with a String value, it first turns the value into a bean assignment.
	 */
	private void checkExpectedType(BucketAssignment ba) throws EpiTagException {
		/*
		 * A bean bucket given a string value (a bean id) gets a bean
		 * assignment built from that id, unless the assignment references
		 * another bucket.
		 */
		if ((ba == null || ba.getValueType() != BucketAssignment.REFERENCE)
				&& declaredType == BucketFactory.UIBEAN && expectedType == BucketFactory.STRING) {
			expectedType = BucketFactory.UIBEAN;
			ba.setUIBeanAssignmentFromBeanId(this.getState().getBeanManager());
		}
		if (declaredType != expectedType) {
			throwFormException("EXP_BUCKET_TAG_5",
					"The value passed in not compatible with bucket type {0}",
					new Object[] { type });
		}
	}

	/**
	 * Returns every field to its declared initial value so that nothing from one use of the tag
	 * carries into the next.
	 */
	protected void reset() {
		super.reset();
		type = null;
		defaultValue = null;
		beanId = null;
		beanType = null;
		beanParams = null;
		isRequired = false;
		isPrivate = false;
		expectedType = 0;
		declaredType = 0;
		name = null;
		defaultValueSet = false;
		scope = null;
		lockBucketName = null;
	}

}
