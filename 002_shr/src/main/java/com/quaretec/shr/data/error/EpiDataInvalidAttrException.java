/*
 * Reports an attribute path that is invalid for a BIO type, with one constructor per way the path
 * can fail: a bad segment, a bad element number, or a parse or tokenizer failure.
 */
package com.quaretec.shr.data.error;

import com.quaretec.shr.data.dm.ParseException;
import com.quaretec.shr.data.dm.TokenMgrError;
import com.quaretec.shr.util.math.IntegerConstants;

public class EpiDataInvalidAttrException extends EpiDataException {

    /**
     * dotIndex selects the segment to blame: with -1 the whole path is named, otherwise the text
     * before the dot; for "address.city" with dotIndex 7, {2} becomes "address".
     */
    public EpiDataInvalidAttrException(String attrPath, String bioTypeName, int dotIndex) {
        super("EXP_DATA_INVALID_ATTR_BIO", 
              "Attribute path ''{0}'' is invalid for Bio type ''{1}'', attribute ''{2}'' does not exist or is not of type Bio", 
              new Object[] { attrPath, bioTypeName, dotIndex == -1 ? attrPath : attrPath.substring(0, dotIndex) });
    }

    public EpiDataInvalidAttrException(String attrPath, String bioTypeName) {
        super("EXP_DATA_INVALID_ATTR", 
              "Attribute path ''{0}'' is invalid for Bio type ''{1}''", 
              new Object[] { attrPath, bioTypeName });
    }

    /**
     * pathIndex is the position of the bad element and is wrapped with IntegerConstants.getInteger
     * for placeholder {2}.
     */
    public EpiDataInvalidAttrException(int pathIndex, String attrPath, String bioTypeName) {
	    super("EXP_DATA_INVALID_ATTR_BIO_INDEX", 
              "Attribute path ''{0}'' is invalid for Bio type ''{1}'', element number {2} is incorrect",
              new Object[] { attrPath, bioTypeName, IntegerConstants.getInteger(pathIndex) });
    }

    /**
     * Only ex.getMessage() goes into the arguments, so ex must be non-null; the parse exception is
     * not passed on as a cause.
     */
    public EpiDataInvalidAttrException(String attrPath, String bioTypeName, ParseException ex) {
        super("EXP_DATA_INVALID_ATTR_PARSE", 
                "Attribute path ''{0}'' is invalid for Bio type ''{1}'', encountered an exception while parsing ''{2}''", 
                new Object[] { attrPath, bioTypeName, ex.getMessage() });
    }

    /**
     * Same message as the ParseException constructor under a different code, which lets tokenizer
     * failures be told apart from parse failures.
     */
    public EpiDataInvalidAttrException(String attrPath, String bioTypeName, TokenMgrError ex) {
        super("EXP_DATA_INVALID_ATTR_TOKEN",  
                "Attribute path ''{0}'' is invalid for Bio type ''{1}'', encountered an exception while parsing ''{2}''", 
                new Object[] { attrPath, bioTypeName, ex.getMessage() });
    }

    /**
     * Lets callers supply their own code and message and chain a cause.
     */
    public EpiDataInvalidAttrException(String errorCode, String msg, Object[] args, Throwable ex) {
        super(errorCode, msg, args, ex);
    }
}
