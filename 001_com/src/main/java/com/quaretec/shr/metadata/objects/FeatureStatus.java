/*
 * Holds a feature_status row, which records whether the feature named by its version name is
 * enabled and which app module it belongs to. LoadMetadata reads all rows through the
 * MetadataLoader, builds one object per row with the row's own id, and registers each through
 * addFeatureStatus. insert writes one object back as an SQL insert through
 * Metadata.executeStatement.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
* Indicates a feature status.
* This always has GUID and name.
*/
public class FeatureStatus extends Table
{
	private boolean is_enabled = false;
	private GUID app_module_id = null;

	public FeatureStatus(Metadata metadata, GUID key, String name, boolean is_enabled, GUID app_mod_id)
	{
		super(metadata, key, name);
		this.app_module_id = app_mod_id;
		this.is_enabled = is_enabled;
	}

	public FeatureStatus(Metadata metadata, String name, boolean is_enabled, GUID app_mod_id)
	{
		super(metadata, name);
		this.app_module_id = app_mod_id;
		this.is_enabled = is_enabled;
	}

	public boolean isEnabled()
	{
		return this.is_enabled;
	}

	public GUID getAppModuleID()
	{
		return this.app_module_id;
	}

	public void insert() throws EpiException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("insert into feature_status(");
		sql.append( "feature_status_id, is_enabled, version_name,");
		sql.append(" app_module_id) values(");
		sql.append("'" + getID() + "',");
		// The flag is written as 1 or 0. Values follow the column order above: id, enabled flag,
		// version name, then app module.
		String enbl = is_enabled ? "1," : "0,";
		sql.append(enbl);
		sql.append(getStringForInsert(getName()) + ",");
		sql.append("'" + app_module_id + "')");

		this.getMetadata().executeStatement(sql.toString());
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);

		// The positions here drive the row.get indexes below. version_name, the third column,
		// becomes the Table name in the constructor.
		String[] columns = { "feature_status_id", "is_enabled", "version_name" , "app_module_id"};
		int[] columnTypes = { 6, 3, 1, 6 };

		ArrayList rows = loader.loadMetadata(columns, columnTypes, "feature_status");

		for (int i = 0, len=rows.size(); i < len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);
			GUID feature_stat_id = (GUID) row.get(0);
			// A null is_enabled value is not equal to Boolean.TRUE, so such a row loads as
			// disabled.
			boolean enbl = (Boolean) row.get(1) == Boolean.TRUE;
			String version = (String)row.get(2);
			GUID app_mod_id = (GUID) row.get(3);

			FeatureStatus featureStatus = new FeatureStatus(metadata, feature_stat_id, version, enbl, app_mod_id);
			metadata.addFeatureStatus(featureStatus);
		}
	}
}
