package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Adds primitive boolean views over the nullable flag columns of UserPrefTmplBase.
 */
public class UserPrefTmpl extends UserPrefTmplBase {

	//
	// The following code makes use of "null capable" accessors from {@link UserPrefTmplBase}
	// in order to convert null capable booleans to primitive booleans.  For example, one
	// can use "getSystemManagedFlag()" to obtain a null capable Boolean rather than a primitive
	// boolean. In cases where that behavior is undesirable, "isSystemManaged()" can be used
	// to obtain a primitive boolean and, in so doing, results in a "null" being treated as
	// "false".
	//
	public boolean isSystemManaged () {
		return getSystemManagedFlag() != null ? getSystemManagedFlag().booleanValue() : false;
	}

	public boolean isUserEditable () {
		return getUserEditableFlag() != null ? getUserEditableFlag().booleanValue() : false;
	}
}
