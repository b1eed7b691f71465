/*
 * Represents one row of app_object_permission, linking an application, a user permission and an
 * object by GUID. LoadMetadata is the only caller of the private constructor: it reads every row
 * through the loader and builds one instance per row without keeping a reference, and each
 * instance is handed the metadata through the Table constructor. insert writes an instance's four
 * GUIDs back to the same table.
 */
package com.quaretec.shr.metadata.objects.permission;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public class AppObjectPermission extends Table implements IMetadataConstants {

    private GUID app_application_id;
    private GUID user_permission_id;
    private GUID object_id;

    private AppObjectPermission(Metadata metadata, GUID id,
                                GUID app_application_id, GUID user_permission_id, GUID object_id) {
        super(metadata, id, null);
        this.app_application_id = app_application_id;
        this.user_permission_id = user_permission_id;
        this.object_id = object_id;
    }

    public GUID getAppApplicationID() {
        return app_application_id;
    }

    public GUID getUserPermissionID() {
        return user_permission_id;
    }

    public GUID getObjectID() {
        return object_id;
    }

    /**
     * Column names and values are matched by position, so both arrays must keep the same order.
     */
    public void insert() throws EpiException {
        insert("app_object_permission",
               new String[]{"app_object_permission_id", "app_application_id", "user_permission_id", "object_id"},
               new Object[]{getID(), getAppApplicationID(), getUserPermissionID(), getObjectID()});
    }

    /**
     * Positions here fix the indices 0 to 3 that LoadMetadata reads back.
     */
    private static final String[] COLS = {"app_object_permission_id", "app_application_id", "user_permission_id", "object_id"};

    /**
     * One type code per COLS entry, in the same order; each of these columns is read back as a
     * GUID.
     */
    private static final int[] TYPES = {6,
                                        6,
                                        6,
                                        6};

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException {
        List rows = loader.loadMetadata(COLS, TYPES, "app_object_permission");
        Iterator iterator = rows.iterator();
        while (iterator.hasNext()) {
            List row = (List) (iterator.next());
            GUID id = (GUID) (row.get(0));
            GUID appAppId = (GUID) (row.get(1));
            GUID userPermId = (GUID) (row.get(2));
            GUID objID = (GUID) (row.get(3));
            new AppObjectPermission(metadata, id, appAppId, userPermId, objID);
        }
    }
}
