/*
 * Holds one row of the object_feature table: an object, its optional type, an app module, and a
 * minimum and maximum version under a version name. LoadMetadata reads every row through a
 * MetadataLoader and registers one instance per row with the metadata. insert writes an instance
 * back as a single SQL statement, which the metadata executes.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class ObjectFeature extends Table {

    /**
     * Zero when the loaded column is null.
     */
    private int min_version = 0;
    private int max_version = 0;
    private GUID object_id = null;
    private GUID object_type_id = null;
    private GUID app_module_id = null;

    public ObjectFeature(Metadata metadata, GUID key, String name, GUID objectid, GUID objectType, int minver, int maxver, GUID app_mod_id) {
        super(metadata, key, name);
        this.app_module_id = app_mod_id;
        this.min_version = minver;
        this.max_version = maxver;
        this.object_id = objectid;
        this.object_type_id = objectType;
    }

    public ObjectFeature(Metadata metadata, String name, GUID objectid, GUID objectType, int minver, int maxver, GUID app_mod_id) {
        super(metadata, name);
        this.app_module_id = app_mod_id;
        this.min_version = minver;
        this.max_version = maxver;
        this.object_id = objectid;
        this.object_type_id = objectType;
    }

    public GUID getObjectID() {
        return this.object_id;
    }

    public GUID getObjectTypeID() {
        return this.object_type_id;
    }

    public int getMinVersion() {
        return this.min_version;
    }

    public int getMaxVersion() {
        return this.max_version;
    }

    public GUID getAppModuleID() {
        return this.app_module_id;
    }

    /**
     * Builds the statement as literal text. GUIDs are written through their string form inside
     * quotes, and single quotes in the name are doubled, so it's becomes 'it''s'.
     */
    public void insert() throws EpiException {
        StringBuffer sql = new StringBuffer();

        sql.append("insert into object_feature(object_feature_id, version_name, object_id, object_type_id, min_version, max_version, app_module_id) values(");
        sql.append( "'" + this.getID() + "'," );
        sql.append( "'" + String.valueOf(this.getName()).replace("'", "''") + "'," );
        sql.append( "'" + this.object_id + "'," );
        // Only object_type_id can be written as SQL null. For example, a null type with versions 3
        // and 5 gives ...,null,3,5,... in the values list.
        String otid = (this.object_type_id == null) ? "null," : ("'" + this.object_type_id + "',");
        sql.append(otid);
        String minVer = String.valueOf(this.min_version);
        String maxVer = String.valueOf(this.max_version);
        sql.append(minVer + ",");
        sql.append(maxVer + ",");
        sql.append("'" + this.app_module_id + "')");

        this.getMetadata().executeStatement(sql.toString());
    }


    /**
     * Calls checkLoaderNotNull before any loading, then builds one ObjectFeature per returned row
     * and adds it to the metadata.
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException {

        checkLoaderNotNull(loader);
        String[] columns = new String[] {
                "object_feature_id",
                "version_name",
                "object_id",
                "object_type_id",
                "min_version",
                "max_version",
                "app_module_id"
        };
        // Each type code pairs by position with the column name above. The loop below casts
        // positions 0, 2, 3 and 6 to GUID, 1 to String, and 4 and 5 to Integer, so codes, names
        // and casts must change together.
        int[] columnTypes = new int[] {
                6,
                1,
                6,
                6,
                2,
                2,
                6
        };

        // Each element is a row list whose values follow the column order given.
        ArrayList a = loader.loadMetadata( columns, columnTypes, "object_feature" );

        int len = a.size();
        for( int i=0; i < len; i++ ) {
            ArrayList row = (ArrayList)a.get(i);
            GUID obj_feature_id = (GUID)row.get(0);
            String version = (String)row.get(1);
            GUID obj_id = (GUID)row.get(2);
            GUID obj_type_id = (GUID)row.get(3);
            Integer min = (Integer)row.get(4);
            Integer max = (Integer)row.get(5);
            // A null version column becomes 0, matching the field default.
            int minVer = (min != null) ? min.intValue() : 0;
            int maxVer = (max != null) ? max.intValue() : 0;
            GUID app_mod_id = (GUID)row.get(6);

            ObjectFeature of = new ObjectFeature(metadata, obj_feature_id, version, obj_id, obj_type_id, minVer, maxVer, app_mod_id);
            metadata.addObjectFeature(of);
        }
    }

}
