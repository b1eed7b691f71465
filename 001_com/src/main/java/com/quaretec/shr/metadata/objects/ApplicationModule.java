package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.sql.Connection;

/**
 * Represents a row in metadata ApplicationModule table.
 *
 */
public class ApplicationModule extends Table {

    private boolean _isSystem;

    /**
     * Constructor with no ID, so the ID is auto-generated. Does not insert into the DB.
     * @param metadata
     * @param name
     * @param isSystem
     */
    public ApplicationModule(Metadata metadata, String name, boolean isSystem) {
        super(metadata, name);
        _isSystem = isSystem;
    }

    /**
     * Constructor with known ID.
     * @param metadata
     * @param key
     * @param name
     * @param isSystem
     */
    public ApplicationModule(Metadata metadata, GUID key, String name, boolean isSystem) {
        super(metadata, key, name);
        _isSystem = isSystem;
    }

    /**
     * This instance serves only to drive tableEasyLoad in LoadMetadata. Its name and flag are
     * never set.
     */
    private ApplicationModule(Metadata metadata) {
		super(metadata, null);
	}

	/**
     * Insert the Table into the metadata.
     *
     * @throws EpiException
     */
    public void insert() throws EpiException {
        StringBuffer sql = new StringBuffer();

        sql.append("INSERT INTO app_module (app_module_id, app_module_name, is_system_module_flag) values (");
        sql.append("'" + getID() + "',");
        // quotes in the name are doubled so they stay inside the SQL literal
        sql.append("'" + String.valueOf(getName()).replace("'", "''") + "',");
        // The system flag is written through getIntValue, unquoted, as the last value.
        sql.append(getIntValue(_isSystem) + ")");
        getMetadata().executeStatement(sql.toString());
    }


    /**
     *	Construct the objects from the database and make them available through the metadata.
     *
     * @param loader
     * @param metadata
     * @param conn
     * @throws EpiException
     * @throws MetadataException
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, Connection conn) throws EpiException, MetadataException {
		new ApplicationModule(metadata).tableEasyLoad( metadata, conn, loader);
    }

	/**
	 * The order of these descriptors fixes the currentRow indices used in tableProcessOneRow: id,
	 * then name, then flag.
	 */
	private static final TableColumnDescriptor G_COLS[] =
		{
		new TableColumnDescriptor("app_module_id", GUID.class, true),
		new TableColumnDescriptor("app_module_name", String.class, true),
		new TableColumnDescriptor("is_system_module_flag", Boolean.class, true)
		};

	public String[]	getTableOrderBy() {
		String orderBy[] = { "app_module_name"};
		return orderBy;
	}
	public  String 	getTableName() { return "app_module";}
	public 	TableColumnDescriptor[] getTableColumns()  { return G_COLS; }
	public Table	tableProcessOneRow(Metadata m, Object[] currentRow) {
		// The flag is unboxed, so a null flag in a loaded row throws NullPointerException here.
		ApplicationModule  t = new ApplicationModule(m, (GUID) currentRow[0], (String) currentRow[1], ((Boolean)currentRow[2]).booleanValue());
		return t;
	}

	/**
	 * This deletes this module's row by its ID. update2 then writes the row back from the current
	 * fields through insert(), so the row is absent between the two steps.
	 */
	protected void update1() throws EpiException {

		StringBuffer sql = new StringBuffer();
		sql.append("delete from APP_MODULE where APP_MODULE_ID ='").append(getID()).append("'");
		getMetadata().executeDML(sql.toString());

	}

	protected void update2() throws EpiException {
		insert();
	}
}
