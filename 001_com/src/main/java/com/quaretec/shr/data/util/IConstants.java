package com.quaretec.shr.data.util;

import com.quaretec.shr.data.bio.BioMappingTypes;

/**
 * Interface describing various constants that are commonly accessible.
 **/
public interface IConstants extends BioMappingTypes
{
    /** The maximum value for the hashcode (the hashcode will be within 0 and this number) */
    public static final int MAX_HASH_VALUE = 32749;

    /** Used in generating the hashcode for a string */
    public static final int HASH_RANDOM_MULTIPLIER = 21763;

    /** Bio's status is set to 0, when it is uninitialized. Bio's initialized status cannot be 0 */
    public static final int BIO_NO_STATUS = 0;

    /** Bios status is set to this when a new Bio is being inserted (into an empty slot) */
    public static final int BIO_STATUS_INSERT  = 1;

    /** Bios status is set to this when an existing Bio is being updated */
    public static final int BIO_STATUS_UPDATE  = 2;

    /** Bios status is set to this when an existing record is to be deleted */
    public static final int BIO_STATUS_DELETE  = 4;

    /** Bios status is set to this when an existing record is deleted */
    public static final int BIO_STATUS_DELETED = 8;

    /** Bios are cached in a UOW (i.e. transient record caching) using this constant */
    public static final int RECORD_CACHING_UOW = 0;

    /** Bios are cached in a global index using this constant (i.e. global index caching) */
    public static final int RECORD_CACHING_GI  = 1;

    /** Bios are cached in a global explicit locations using this constant */
    public static final int RECORD_CACHING_GE  = 2;

    /** No Record-locking is used when doing a save() operation. */
    public static final int RECORD_LOCKING_NONE = 0;

    /** Optimistic-locking with "revision id" is used when doing a save() operation. */
    public static final int RECORD_LOCKING_OPT_REV = 1;

    /** Optimistic-locking with "equality comparison" is used when doing a save() operation. */
    public static final int RECORD_LOCKING_OPT_EQUAL = 2;

    /** All "internal" attribute names must start with this prefix. */
    public static final String PSEUDO_ATTR_PREFIX = "__";

    /** Obsolete pseudo-name. */
    public static final String OBSOLETE_ATTR_NAME             = PSEUDO_ATTR_PREFIX + "obsolete";

    /** Bio Reference attribute. */
    public static final String BIOREF_ATTR_NAME               = "BioRef";

    /** Bio Reference attribute. */
    public static final String BIOREF_WITH_STATE_ATTR_NAME    = "BioRefWithState";

    /** Bio structure attribute. */
    public static final String BIO_ATTR_NAME                  = "Bio";

    /** Name of the super class attribute. */
    public static final String SUPERCLASS_ATTR_NAME           = "superclass";

    /** Pseudo-name. */
    public static final String MTM_RELSRC_ATTR_PREFIX = "mtm_relsrc_";

    /** Pseudo-name. */
    public static final String MTM_RELDST_ATTR_PREFIX = "mtm_reldst_";


    /**
     * when localized data type is NORMAL, that means we do not allow any type of Currency or
     * Timezone conversion for the attributes.
     */
    public static final int LOCALIZED_DATA_TYPE_NORMAL                 = 0;

    /** All TimeStamps in the database are assumed to be in GMT. */
    public static final int LOCALIZED_DATA_TYPE_TIMEZONE               = 1;

    /**
     * All TimeStamps in the database are stored in the local timezone of the
     * place where they were entered.
     */
    public static final int LOCALIZED_DATA_TYPE_VARIANT_TIMEZONE       = 2;

    /**
     * All currency amounts in the database are assumed to be in USD (U.S. Dollars)
     */
    public static final int LOCALIZED_DATA_TYPE_CURRENCY               = 3;

    /**
     * All currency amounts in the database are stored in the local currency type of the
     * place where they were entered.
     */
    public static final int LOCALIZED_DATA_TYPE_VARIANT_CURRENCY       = 4;

    // The following string constants are used to describe the various output types
    public static final String LOCALIZED_DATA_TYPE_NORMAL_STR          = "NORMAL";
    public static final String LOCALIZED_DATA_TYPE_TIMEZONE_STR        = "TIMEZONE";
    public static final String LOCALIZED_DATA_TYPE_VARIANT_TIMEZONE_STR= "VARIABLE_TIMEZONE";
    public static final String LOCALIZED_DATA_TYPE_CURRENCY_STR        = "CURRENCY";
    public static final String LOCALIZED_DATA_TYPE_VARIANT_CURRENCY_STR= "VARIABLE_CURRENCY";

    /** Static permission types. */
    public static final int STATIC_PERM_READ   = 0;
    public static final int STATIC_PERM_UPDATE = 1;
    public static final int STATIC_PERM_CREATE = 2;
    public static final int STATIC_PERM_DELETE = 3;

    /** Grouping type for static permissions (to get a list of all attributes in a class). */
    public static final int STATIC_PERM_ATTRS  = 2;

    /** Grouping type for static permissions (to get a list of all bios in a class). */
    public static final int STATIC_PERM_BIOS   = 4;

    /** Static permission names. */
    public static final String[] STATIC_PERM_STR =
    {
        "READ",
        "UPDATE",
        "CREATE",
        "DELETE"
    };
}
