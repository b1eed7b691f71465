/*
 * Key strings that name relationship settings; each constant's value is the literal key text used
 * for lookup.
 */
package com.quaretec.shr.ui.action;

/**
 * This interface defines all the relationship specific constants.
 */
public interface RelationshipConstants {

    public static final String RELATIONSHIP_ATTRIBUTE = "relationship attribute";
    public static final String LEFT_SIDE_BIO = "left side bio node level";
    public static final String ROLE_NAME = "role name";
    public static final String BIO_FROM_CHAINED_EXTENSION = "left side bio from chained extension";

}
