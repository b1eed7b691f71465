package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * A row of the version table. The feature name is stored as version_name.
 */
public class Feature extends Table
{

	private int version_number = 0;
	private int system_flag = 0;
	private GUID app_module_id = null;

	/**Constructor
	* @param name  the discriminator for the feature.
	* @param version_number  the version number of the feature.
	* @param system_flag  the system flag of the feature.
	* @param app_mod_id  the app module this feature is associated with.
	*/
	public Feature(Metadata metadata, String name, int version_number, int system_flag, GUID app_mod_id)
	{
		super(metadata, name);
		this.app_module_id = app_mod_id;
		this.version_number = version_number;
		this.system_flag = system_flag;
	}

	/**Get the version number*/
	public int getVersion()
	{
		return version_number;
	}

	/**Get the system flag*/
	public int getSystemFlag()
	{
		return system_flag;
	}

	/**Get the app_module_id that this feature is associated with.
	 */
	public GUID getAppModuleID()
	{
		return app_module_id;
	}

	/**
	* Insert this feature into the version table.
	* @throws EpiException
	*/
	public void insert() throws EpiException
	{
		// Only the name and the module id are quoted. The version number and system flag are
		// written as bare numbers.
		StringBuffer sql = new StringBuffer();
		sql.append("insert into version(version_name,");
		sql.append("version_number, system_flag, app_module_id) values(");
		sql.append(getStringForInsert(getName()) + ",");

		String ver = String.valueOf(version_number);
		String sysFlag = String.valueOf(system_flag);

		sql.append(ver + ",");
		sql.append(sysFlag + ",");

		// The module id is concatenated inside quotes, so a null id becomes the text null in
		// quotes.
		sql.append("'" + app_module_id + "')");

		this.getMetadata().executeStatement(sql.toString());
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
	throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
		String[] columns = { "version_name", "version_number", "system_flag", "app_module_id" };
		// Type codes line up with columns by position.
		int[] columnTypes = { 1, 2, 130, 134 };

		ArrayList rows = loader.loadMetadata(columns, columnTypes, "version");
		for (int i = 0, len=rows.size(); i < len; i++)
		{
			ArrayList row = (ArrayList) rows.get(i);
			String version = (String) row.get(0);
			// version_number is unboxed directly, so a null in that column throws.
			int verNo = ((Integer)row.get(1)).intValue();
			Integer sysFlg = (Integer)row.get(2);
			// A null system_flag loads as 1, while the field default is 0.
			int sysFlag = sysFlg != null ? sysFlg.intValue() : 1;
			GUID app_mod_id = (GUID)row.get(3);

			Feature feature = new Feature(metadata, version, verNo, sysFlag, app_mod_id );
			metadata.addFeature(feature);
		}
	}
}
