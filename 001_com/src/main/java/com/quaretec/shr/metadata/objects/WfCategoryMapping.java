/*
 * Maps a category to a workflow process, together with an application module id, as one row of
 * wf_category_mapping. LoadMetadata reads every row into a mapping and registers it with the
 * metadata, while insert writes one mapping back. Both depend on the order of the columns array:
 * mapping id, category, process, app module.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * WfCategoryMapping maps a category to a workflow process.
 */
public class WfCategoryMapping extends Table {
	
	public GUID _category_id;	// the category
	public GUID _process_id;    // the process
	/**
	 * Neither constructor sets this; call setAppModuleID before insert, or insert passes null for
	 * it.
	 */
	public GUID _app_module_id;
	
	protected static String[] columns = 
	{
		"wf_category_mapping_id",
		"category_id",
		"process_id",
		"app_module_id",
	};
	
	/**
	 * Type codes passed to the loader, one per entry of columns and in the same order.
	 */
	static protected int[] columnTypes = 
	{
		6,	// wf_category_mapping_id
		6,	// category_id
		6,	// process_id
		134	// app_module_id
	};
	
	protected static String TABLE_NAME = "wf_category_mapping";
	
	/**
	 * Unlike the four-argument form used by LoadMetadata, no stored id is passed here.
	 */
	public WfCategoryMapping (Metadata metadata, GUID category_id, GUID process_id) {
		super(metadata, null );
		this._category_id = category_id;
		this._process_id = process_id;
	}
	
	public WfCategoryMapping (Metadata metadata, GUID key, 
			GUID category_id, GUID process_id) {
		super(metadata, key, null);
		this._category_id = category_id;
		this._process_id = process_id;
	}
	
	public void setAppModuleID(GUID app_module_id) {
		this._app_module_id = app_module_id;
	}
		
	/**
	 * Values follow the order of the columns array, with the row id taken from getID().
	 */
	public void insert() throws EpiException {
		insert(TABLE_NAME, columns, new Object[]
		                                       {
				getID(),
				_category_id,
				_process_id,
				_app_module_id,
		                                       });
		
	}

	public static void LoadMetadata (MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
		final ArrayList rows = loader.loadMetadata
		(
			columns, columnTypes, TABLE_NAME
		);
		
		for (int i = 0, len = rows.size(); i < len; i++) {
			final ArrayList row = (ArrayList) rows.get(i);
		        
			// j walks the row in the order of columns, so reordering that array needs matching
			// changes here.
			int j = 0;
			GUID wf_category_mapping_id = (GUID) row.get(j++);
			GUID category_id = (GUID) row.get(j++);
			GUID process_id = (GUID) row.get(j++);
			GUID app_module_id = (GUID) row.get(j++);
	
			WfCategoryMapping cm = new WfCategoryMapping
			(
				metadata, wf_category_mapping_id, category_id, process_id
			);
			// The app module id is not a constructor argument, so it is set separately before the
			// mapping is registered.
			cm.setAppModuleID(app_module_id);

			metadata.addWfCategoryMapping(cm);
		}
	}
}
