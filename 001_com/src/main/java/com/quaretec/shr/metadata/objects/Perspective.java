/*
 * Represents one row of the perspective table and keeps the known perspective names as constants.
 * LoadMetadata loads all rows through tableEasyLoad, using a private nameless instance. insert
 * writes the ID and name back as SQL.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class Perspective extends Table {

    /**
     * Known perspective names, kept as string constants.
     */
    public static final String DETAIL = "detail";
    public static final String LIST = "list";
    public static final String QBE = "qbe";
    public static final String SUMMARY = "summary";
    public static final String LINKED_ITEMS = "linked items";
    public static final String WIZARD = "wizard";
    public static final String POPUP_TOP = "popup_top";
    public static final String POPUP_FOOTER = "popup_footer";
    public static final String PUSH = "push";

    /**
     * This nameless instance exists only to drive tableEasyLoad.
     */
    private Perspective(Metadata metadata) {
        super(metadata, null);
    }

    public Perspective(Metadata metadata, GUID key, String name, GUID appModuleID) {
        super(metadata, key, name, appModuleID);
    }

    /**
     * Writes only the ID and name, doubling single quotes so that it's becomes 'it''s'. The app
     * module ID is not written.
     */
    public void insert() throws EpiException {
        StringBuffer sql = new StringBuffer();

        sql.append("insert into perspective(perspective_id, perspective_name) values(");
        sql.append( "'" + this.getID() + "'," );
        sql.append( "'" + String.valueOf(this.getName()).replace("'", "''") + "')" );

        this.getMetadata().executeStatement(sql.toString());
    }

    //
    // Table overrides
    //
    public String getTableName() { return "perspective"; }
    public TableColumnDescriptor[] getTableColumns() { return G_COLS; }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
      throws EpiException, MetadataException {

        Perspective p = new Perspective(metadata);
        p.tableEasyLoad(metadata, loader);
    }

    public Table tableProcessOneRow(Metadata metadata, Object[] row) {
        // Row indexes follow G_COLS: ID, name, then app module ID.
        return new Perspective(metadata, (GUID)row[0], (String)row[1], (GUID)row[2]);
    }
    private static final TableColumnDescriptor[] G_COLS;

    static {
        // The column order here sets the row indexes read in tableProcessOneRow.
        G_COLS = (new TableColumnDescriptor[] {
            new TableColumnDescriptor("perspective_id", GUID.class, true), new TableColumnDescriptor("perspective_name", String.class, true), DESCRIPTOR_APP_MODULE_ID
        });
    }
}
