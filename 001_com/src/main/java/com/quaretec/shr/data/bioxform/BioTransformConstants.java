/*
 * Defines integer codes grouped by purpose: link behaviour, map direction, mapping kind, creation
 * options, collection handling and attribute path direction. Within each group the values are
 * distinct powers of two, so they can be combined with bitwise OR and tested with AND. Groups
 * reuse the same numbers, so a value has meaning only within its own group.
 */
package com.quaretec.shr.data.bioxform;

public class BioTransformConstants {

    /*
     * Path Attribute Constants
     */
    public static final int LINK_SET_ON_SOURCE = 1;
    public static final int LINK_SET_ON_TARGET = 2;
    public static final int LINK_ADD_TO_SOURCE_COLLECTION = 4;
    public static final int LINK_ADD_TO_TARGET_COLLECTION = 8;


    public static final int SOURCE_TO_TARGET_MAP = 1;
    public static final int BI_DIRECTIONAL_MAP = 2;
    public static final int TARGET_TO_SOURCE_MAP = 4;

    public static final int TRANSFORMATION_MAPPING = 1;
    public static final int PATH_TRAVERSAL_MAPPING = 2;
    public static final int SEARCH_MAPPING = 4;

    public static final int CREATE_ONLY = 1;
    public static final int CREATE_HELPER_BIO = 2;
    public static final int DEFAULT_MAP = 4;

    public static final int DELETE_INSERT_COLLECTION = 1;
    public static final int LOOKUP_BIO_WITH_SOURCE_ATTRIBUTE = 2;

    public static final int ATTR_PATH_SOURCE_TO_TARGET = 1;
    public static final int ATTR_PATH_TARGET_TO_SOURCE = 2;
    public static final int ATTR_PATH_BI_DIRECTIONAL = 4;
    /**
     * Value 8 sits beside the three direction values, so it can be added to any of them as a
     * modifier.
     */
    public static final int ATTR_PATH_DONT_SET_IF_SOURCE_IS_NULL = 8;

}
