/*
 * Describes one object type row, with its primary key column name, default label column name and a
 * masked attributes value, and inherits parameter storage from ParametrizedTable. Loading goes
 * through tableEasyLoad on a throwaway instance, which hands each row to tableProcessOneRow. The
 * row indexes read there follow the order of G_COLS.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class ObjectType extends ParametrizedTable implements Parameterized {

    private String _primaryKeyName;
    private String _defaultLabelColName;
    private int _maskedAttributes;

    public void setPrimaryKeyName(String _primaryKeyName) { this._primaryKeyName = _primaryKeyName; }
    public String getPrimaryKeyName() { return _primaryKeyName; }

    public void setDefaultLabelColName(String _defaultLabelColName) { this._defaultLabelColName = _defaultLabelColName; }
    public String getDefaultLabelColName() { return _defaultLabelColName; }

    public void setMaskedAttributes(int _maskedAttributes) { this._maskedAttributes = _maskedAttributes; }
    public int getMaskedAttributes() { return _maskedAttributes; }

    public ObjectType(Metadata metadata, String name) {
        super(metadata, name);
    }
    public ObjectType(Metadata metadata, GUID key, String name, GUID appModuleID, String primaryKeyName, String defaultLabelColName, int maskedAttributes) {
        super(metadata, key, name, appModuleID);
        _primaryKeyName = primaryKeyName;
        _defaultLabelColName = defaultLabelColName;
        _maskedAttributes = maskedAttributes;
    }

    public void insert() throws EpiException {
    }

    //
    // Table override methods
    //
    public String getTableName() { return "object_type"; }
    /**
     * Marks object_type as a lookup table for the Table base class.
     */
    public boolean getTableIsLookup() { return true; }
    public TableColumnDescriptor[] getTableColumns() { return G_COLS; }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
      throws EpiException, MetadataException {

        // This nameless instance only drives loading; each row becomes a new ObjectType.
        ObjectType t = new ObjectType(metadata, null);
        t.tableEasyLoad(metadata, loader);
    }

    public Table tableProcessOneRow(Metadata metadata, Object[] row) {
        // ID, NAME..
        GUID object_type_id = (GUID) row[0];
        // The name is stored upper-cased. This call and the unboxing of masked_attributes below
        // need non-null values in those columns.
        String object_type_name = ((String)row[1]).toUpperCase();
        GUID app_module_id = (GUID) row[2];
        String primary_key_name = (String)row[3];
        String default_label_col_name = (String)row[4];
        int masked_attributes = ((Integer)row[5]).intValue();

        ObjectType o = new ObjectType(metadata, object_type_id, object_type_name, app_module_id, primary_key_name, default_label_col_name, masked_attributes);
        return o;
    }
    private static final TableColumnDescriptor[] G_COLS;

    static {
        // The order here fixes the row indexes read in tableProcessOneRow: ID at 0, name at 1, the
        // shared app module descriptor at 2, then primary key name, default label column and
        // masked attributes at 3 to 5.
        G_COLS = (new TableColumnDescriptor[] {
            new TableColumnDescriptor("object_type_id", GUID.class, true), new TableColumnDescriptor("object_type_name", String.class, true), DESCRIPTOR_APP_MODULE_ID, new TableColumnDescriptor("primary_key_name", String.class, false), new TableColumnDescriptor("default_label_col_name", String.class, false), new TableColumnDescriptor("masked_attributes", Integer.class, false)
        });
    }
}
