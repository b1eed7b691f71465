/*
 * String names for the user_pref_instance bio: its template-name, value and user-data fields, the
 * template names of the pimsync and external device preferences, and the literal values that stand
 * for booleans.
 */
package com.quaretec.shr.pimsync.bio;

/** All internal PIM SYNC Constants.
 */
public class PIMSyncUserPrefBio
{
    public static final String BIO_NAME = "user_pref_instance";

    /**
     * This field holds the template name, and the OBJECT_ constants below are values to match in
     * it, not field names.
     */
    public static final String OBJECT = "user_pref_tmpl_name";
    public static final String VALUE = "user_pref_value";
    /**
     * The strings a VALUE field holds for a true or false boolean preference.
     */
    public static final String VALUE_BOOLEAN_TRUE = "BOOLEAN_true";
    public static final String VALUE_BOOLEAN_FALSE = "BOOLEAN_false";
    /**
     * Same field name as PIMSyncUserBio.USER_DATA.
     */
    public static final String USER_DATA = "user_data";

    public static final String OBJECT_PIMSYNC_EXCHANGE_MAILBOX =  "pimsync_exchange_mailbox";
    public static final String OBJECT_PIMSYNC_PIMSYNCEMAIL = "pimsync_email";

    public static final String OBJECT_PIMSYNC_DOMINO_USERNAME =  "pimsync_domino_username";
    public static final String OBJECT_PIMSYNC_DOMINO_PASSWORD =  "pimsync_domino_password";
    public static final String OBJECT_PIMSYNC_ECS_CONNECTOR_URI =  "pimsync_ecs_connector_uri";

    /**
     * The sync and autoadd templates come one per kind: appointments, contacts and tasks.
     */
    public static final String OBJECT_EXTDEVICE_SYNC_APPOINTMENTS = "extdevice_sync_appointments";
    public static final String OBJECT_EXTDEVICE_SYNC_CONTACTS = "extdevice_sync_contacts";
    public static final String OBJECT_EXTDEVICE_SYNC_TASKS = "extdevice_sync_tasks";

    public static final String OBJECT_EXTDEVICE_AUTOADD_APPOINTMENTS = "extdevice_autoadd_appointments";
    public static final String OBJECT_EXTDEVICE_AUTOADD_CONTACTS = "extdevice_autoadd_contacts";
    public static final String OBJECT_EXTDEVICE_AUTOADD_TASKS = "extdevice_autoadd_tasks";

    public static final String OBJECT_EXTDEVICE_ALWAYS_ADD_DUPLICATE = "extdevice_always_add_duplicate";

    public static final String OBJECT_EXTDEVICE_NEVER_REMOVE_DELETED = "extdevice_never_remove_deleted";

    public static final String OBJECT_EXTDEVICE_CATEGORY = "extdevice_category";
}
