/*
 * String names for the pimsync user bio and its fields, for code that reads or writes that bio by
 * name.
 */
package com.quaretec.shr.pimsync.bio;

/** All internal PIM SYNC Constants.
 */
public class PIMSyncUserBio
{
    public static final String BIO_NAME = "e_pimsync_user";

    public static final String LAST_SYNC_DATE = "last_sync_date";
    public static final String LAST_INCR_SYNC_DATE = "last_incr_sync_date";
    /**
     * Same value as PIMSyncUserItemBio.BIO_NAME, which links a user to its items.
     */
    public static final String PIMSYNC_USER_ITEM = "e_pimsync_user_item";
    public static final String LOCK_TIME = "lock_time";
    public static final String USER_DATA_ID = "user_data_id";
    public static final String USER_DATA = "user_data";
}
