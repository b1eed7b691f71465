/*
 * String names for the pimsync user item bio and its fields, plus the Integer codes for an item's
 * sync state.
 */
package com.quaretec.shr.pimsync.bio;

/** All internal PIM SYNC Constants.
 */
public class PIMSyncUserItemBio
{
    public static final String BIO_NAME = "e_pimsync_user_item";

    public static final String PIMSYNC_USER_ITEM_ID = "e_pimsync_user_item_id";
    public static final String PIMSYNC_USER_ID = "e_pimsync_user_id";
    public static final String RELATED_ID = "related_id";
    public static final String RELATED_TBL_NAME = "related_tbl_name";
    public static final String RELATED_STRING_ID = "related_string_id";
    public static final String RELATED_INT_ID = "related_int_id";
    /**
     * Same value as PIMSyncUserBio.BIO_NAME.
     */
    public static final String PIMSYNC_USER = "e_pimsync_user";
    public static final String PIMSYNC_STATE = "pimsync_state";
    public static final String EXTERNAL_AK = "external_ak";
    public static final String LAST_MODIFICATION_DATE = "pimsync_modification_date";

    /**
     * Each code is a distinct object built with new Integer, so compare states with equals,
     * because == against an autoboxed 0, 1 or 2 is false.
     */
    public static final Integer PIMSYNC_STATE_INSERTED = new Integer(0);
    public static final Integer PIMSYNC_STATE_UPDATED = new Integer(1);
    public static final Integer PIMSYNC_STATE_DELETED = new Integer(2);
}
