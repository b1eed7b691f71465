package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * A row of the application_feature table. The feature name is stored in the version_name column.
 */
public class ApplicationFeature extends Table {

	/**
	 * is_required starts as true, but both constructors overwrite it.
	 */
	private GUID app_application_id = null;
	private GUID app_module_id = null;
	private boolean is_required = true;

    /**
     * Constructor. Build an ApplicationFeature with a known id.
     *
     * @param metadata		metadata
     * @param key			unique id of the new feature
     * @param name			name of the feature
     * @param app_appl_id	unique id of the application that will use this feature
     * @param app_mod_id	unique id of the application module
     * @param isRequired	<code>boolean</code> whether this feature is required by the module.
     */
	public ApplicationFeature(Metadata metadata, GUID key, String name, GUID app_appl_id, GUID app_mod_id, boolean isRequired) {
		super(metadata, key, name);
		app_application_id = app_appl_id;
		app_module_id = app_mod_id;
		is_required = isRequired;
	}

    /**
     * Constructor. Build a new ApplicationFeature <b>without</b> adding it to the metadata.
     *
     * @param metadata		metadata
     * @param name			name of the feature
     * @param app_appl_id	unique id of the application that will use this feature
     * @param app_mod_id	unique id of the application module
     * @param isRequired	<code>boolean</code> whether this feature is required by the module.
     */
	public ApplicationFeature(Metadata metadata, String name, GUID app_appl_id, GUID app_mod_id, boolean isRequired) {
		super(metadata, name);
		app_application_id = app_appl_id;
		app_module_id = app_mod_id;
		is_required = isRequired;
	}

    /**
     * Get the id of the application that will use this <code>Feature</code>.
     *
     * @return	GUID of the application
     */
	public GUID getAppApplicationID() {
		return app_application_id;
	}

    /**
     * Get the id of the <code>ApplicationModule</code>.
     *
     * @return GUID of the application module.
     */
	public GUID getAppModuleID() {
		return app_module_id;
	}

	/**
	 * Whether the feature is required.
	 */
	public boolean isRequired() {
		return is_required;
	}

    /**
     * Insert this <code>ApplicationFeature</code> into the metadata.
     *
     * @throws EpiException
     */
	public void insert() throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into application_feature(application_feature_id, app_application_id, version_name, app_module_id, is_required) values(");
		sql.append("'" + getID() + "',");
		// The GUIDs are concatenated as text, so a null id is written as the literal 'null'.
		sql.append("'" + app_application_id + "',");
		// quotes in the name are doubled so they stay inside the SQL literal
		sql.append("'" + String.valueOf(getName()).replace("'", "''") + "',");
		sql.append("'" + app_module_id + "',");
		// This closes the values list. The required flag is written as 1 or 0, without quotes.
		String isRequired = is_required ? "1)" : "0)";
		sql.append(isRequired);

		getMetadata().executeStatement(sql.toString());
	}

	/**
	 * Construct AppplicationFeature objects from the database and make them available through the metadata objects.
	 *
	 * @param loader
	 * @param metadata
	 * @throws EpiException
	 * @throws MetadataException
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {

		checkLoaderNotNull(loader);
		String[] columns  = {"application_feature_id", "app_application_id", "version_name", "app_module_id", "is_required"};
		// These type codes pair by index with the five column names above.
		int[] columnTypes = { 6, 6, 1, 6, 3};
		ArrayList rows = loader.loadMetadata(columns, columnTypes, "application_feature");
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			ArrayList row = (ArrayList)rows.get(i);
			// The values are read by fixed position, matching the column order in the columns
			// array.
			GUID app_feature_id = (GUID)row.get(0);
			GUID app_appl_id = (GUID)row.get(1);
			String version = (String)row.get(2);
			GUID app_mod_id = (GUID)row.get(3);
			// The value is compared by identity with Boolean.TRUE. A null column value gives
			// false, not an exception.
			boolean isReq = (((Boolean)row.get(4)) == Boolean.TRUE) ? true : false;
			ApplicationFeature af = new ApplicationFeature(metadata, app_feature_id, version, app_appl_id, app_mod_id, isReq );
			metadata.addApplicationFeature(af);
		}
	}

}
