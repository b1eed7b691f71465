package com.quaretec.shr.util.validation;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.extensions.Categories;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Extension base class for the extension category 'on validation'.
 * Provides event codes and return values for the outside world.
 */
public class ValidationExtensionBase extends ExtensionBaseclass
{
    /* ---------- External constants ------------------------------------------------------------ */

    /**
     * This is the category for validation events
     */
    public static final int CAT_VALIDATION_EVENTS = 38;

    /*
     * event codes
     */
    /** Code for validateBio event */
    public static final int CODE_VALIDATE_BIO = 0;

    /** Event code strings, filled in according to event code constants; used for debugging */
    public static final String[] EVENT_CODE_STRINGS =
        {
            "validateBio"
    };

    /*
     * return values from extensions
     */
    /** Return code for a valid bio */
    public static final int RET_VALID = 0;

    /** Return code for an invalid bio */
    public static final int RET_INVALID = 1;

    /**
     * Fire event in this base class
     * 
     * @param category  one of:  categories constants from class Categories
     * @param code      category-specific event code, e.g. CODE_VALIDATE_BIO.  It is up to the specific base
     *                      extension class to handle codes appropriately.
     * @param args      arbitrary user-supplied arguments
     * @return depends on category and event code; cast to appropriate value according to documentation
     *
     * @base:property (value="CAT_VALIDATION_EVENTS")
     */
    public int fireEvent(int category, int code, Object args[]) throws EpiException
    {
        // Only CODE_VALIDATE_BIO in the validation category is handled here; everything else is
        // logged as a category mismatch and passed to the base class.
        if (category == CAT_VALIDATION_EVENTS)
        {
            switch (code)
            {
                case CODE_VALIDATE_BIO :            
                    // args must hold the context at index 0 and the Bio at index 1; other types
                    // throw ClassCastException.
                    return validateBio((ValidationExtensionContext) args[0], (Bio) args[1]);
                default :
                    break;
            }
        }
        _logger.warn(
            "LOG_EXT_LINKED_WRONG_CATEGORY",
            "The extension [{0}] attached to the event [{1}] did not execute " +
                "since it belongs to a different category: [{2}] than the one the event belongs to: [{3}]. " +
                "Make sure that your extension extends the correct base class as well since this determines " +
                "the extension's category in runtime.",
            0L,
            new String[] { toDebugString(),
                code >= 0 && code < EVENT_CODE_STRINGS.length ? EVENT_CODE_STRINGS[code] : String.valueOf(code),
                Categories.NAMES[CAT_VALIDATION_EVENTS], Categories.NAMES[category]});
        return super.fireEvent(category, code, args);
    }

    /*
     * Overridable methods.
     */

    /**
     * Overridable method for the extension.
     *
     * @param bio the bio that should be validated
     * @return RET_VALID or RET_INVALID
     */
    protected int validateBio(ValidationExtensionContext context, Bio bio) throws EpiException
    {
        // The default accepts every bio; subclasses override this to return RET_INVALID.
        return RET_VALID;
    }

}
