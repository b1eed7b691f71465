/*
 * Holds a feature_module row: the owning app module id, a contained module GUID and a required
 * flag, with the version name kept as the Table name. insert turns these fields into one SQL
 * insert string and hands it to Metadata.executeStatement.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

public class FeatureModule extends Table
{
	private GUID contained_module_name = null;
	private GUID app_module_id = null;
	/**
	 * Both constructors overwrite this default with their argument.
	 */
	private boolean isRequired = true;

	public FeatureModule(Metadata metadata, GUID key, String name, GUID cont_mod_name,
			GUID app_mod_id, boolean isRequired)
	{
		// This is the only constructor that passes an explicit key to Table, and insert writes
		// that key as feature_module_id.
		super(metadata, key, name);
		this.app_module_id = app_mod_id;
		this.contained_module_name = cont_mod_name;
		this.isRequired = isRequired;
	}

	public FeatureModule(Metadata metadata, String name, GUID cont_mod_name,
			GUID app_mod_id, boolean isRequired)
	{
		super(metadata, name);
		this.app_module_id = app_mod_id;
		this.contained_module_name = cont_mod_name;
		this.isRequired = isRequired;
	}

	public GUID getContainedModuleID()
	{
		return contained_module_name;
	}

	public GUID getAppModuleID()
	{
		return app_module_id;
	}

	public boolean isRequired()
	{
		return isRequired;
	}

	/**
	 * @param isRequired The isRequired to set.
	 */
	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public void insert() throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("insert into feature_module(");
		sql.append( "feature_module_id, contained_module_name, version_name,");
		sql.append( "is_required, app_module_id) values(");
		sql.append("'" + getID() + "',");

		// A null contained module becomes an unquoted SQL null. Any other value is written as a
		// quoted GUID string.
		String cfmid = (contained_module_name == null) ?
			  "null,"
			: "'" + contained_module_name + "',";

		sql.append(cfmid);
		sql.append(getStringForInsert(getName()) + ",");
		// Each piece carries its own trailing comma, so the append order must match the column
		// list built above.
		String required =  isRequired ? "1," : "0,";
		sql.append(required);
		sql.append("'" + app_module_id + "')");

		this.getMetadata().executeStatement(sql.toString());
	}

}
