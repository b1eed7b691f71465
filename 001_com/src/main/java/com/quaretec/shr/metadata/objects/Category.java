package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class Category extends Table {
	public GUID _parent_category_id;
	public GUID _app_module_id;
	public Integer _masked_attributes;


	/**
	 * Names pair by index with columnTypes. insert also uses this array, so its value order must
	 * follow the same columns.
	 */
	protected static String columns[] =
	{"category_id","category_name","parent_category_id","app_module_id","masked_attributes"};

	protected static int columnTypes[] =
	{6, 1, 134, 134, 130};

	protected static String TABLE_NAME = "category";

	/**
	 * Constructor Category.
	 * @param metadata
	 * @param name
	 * @param parent_category_id
	 * @param masked_attributes
	 */
	public Category(Metadata metadata, String name, GUID parent_category_id, Integer masked_attributes) {
		// This constructor leaves the id unset.
		super(metadata, name);
		_parent_category_id = parent_category_id;
		_masked_attributes = masked_attributes;
	}

	public Category(Metadata metadata, GUID key, String name, GUID parent_category_id, Integer masked_attributes) {
		super(metadata, key, name);
		_parent_category_id = parent_category_id;
		_masked_attributes = masked_attributes;
	}
	public void setAppModuleID(GUID app_module_id)
	{
		_app_module_id = app_module_id;
	}

	public void insert() throws EpiException
	{
		// insert the new Category object
		insert(
		TABLE_NAME,
		columns,
		new Object[] {getID(), getName(), _parent_category_id, _app_module_id, _masked_attributes
			});
	}

	/**
	 * Load all the category meta data.
	 * @param loader The MetaDataLoader object to get the database data from.
	 * @param metadata The Metadata object that will be built.
	 * @throws EpiException
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
	//assert not null
	checkLoaderNotNull(loader);

	ArrayList rows = loader.loadMetadata(columns , columnTypes, TABLE_NAME);

	// create each Category
	int len = rows.size();
	for (int i=0;i < len;i++) {
		ArrayList row =  (ArrayList) rows.get(i);
		int j=0;
		GUID category_id = (GUID) row.get(j++);
		String category_name = (String) row.get(j++);
		GUID parent_category_id = (GUID) row.get(j++);
		GUID app_module_id = (GUID) row.get(j++);
		// masked_attributes may be null and is stored as given.
		Integer masked_attributes = (Integer) row.get(j++);

		Category cat = new Category(metadata, category_id, category_name, parent_category_id, masked_attributes);
		// app_module_id is not a constructor argument, so it has to be set here before the
		// category is registered.
		cat.setAppModuleID(app_module_id);
		metadata.addCategory(cat);
		}

	}

}
