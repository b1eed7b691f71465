package com.quaretec.shr.data.dp.util;

/*******************************************************************************
 * The NotFetchedObject is a singleton object that is used in conjunction with
 * the DPRecord.FIELD_NOT_FETCHED flag.  This object defines a reserved field-not-found
 * object that is used by the system to return a value for field values that are not
 * in the DPRecord.  The DPRecord.FIELD_NOT_FETCHED focuses on the key neutral term
 * of "not fetched" so that the meaning of the object is not confused with that of a
 * null or zero value in the database or Bio.
 *
 * @see DPRecord
 **************************************************************************** */

public class NotFetchedObject {
    /**
     * Created once, eagerly, at class load, so getInstance needs no locking. Compare field values
     * to it with ==.
     */
    protected static final NotFetchedObject _instance = new NotFetchedObject();
    /**
     * Public and not final, so reassigning it changes every later toString result.
     */
    public static String NOT_FETCHED_STRING = "<not fetched>";

    public static final NotFetchedObject getInstance() {
        return _instance;
    }

    /**
     * To prevent multiple instances being created outside of this class.
     */
    protected NotFetchedObject() {
    }

    /**
     * Override to provide a human readable representation when this object is printed out.
     */
    public String toString() {
        return NOT_FETCHED_STRING;
    }
}
