/*
 * Represents a web page resource as a Table entry with a name and a free-form resource type
 * string. insert writes the ID, name and type as one row of web_page_resource. LoadMetadata reads
 * those same three columns back, building one Resource per row and registering it through
 * addResource.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class Resource extends Table {

	String _resource_type;

	public Resource(Metadata metadata, String name, String resource_type) {
		super(metadata, name);
		_resource_type = resource_type;
	}

	public Resource(Metadata metadata, GUID key, String name, String resource_type) {
		super(metadata, key, name);
		_resource_type = resource_type;
	}

	public String getResourceType() {
		return _resource_type;
	}
	public void setResourceType(String resource_type) {
		_resource_type = resource_type;
	}

	public void insert() throws EpiException {
		// Values follow the column array by index, so reordering one array without the other
		// stores data in the wrong columns.
		insert("web_page_resource", new String[] {"web_page_resource_id", "web_page_resource_name", "web_page_resource_type"}, new Object[] {getID(), getName(), _resource_type});
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
		// Checked before any loading, so a null loader fails here instead of inside loadMetadata.
		checkLoaderNotNull(loader);
		String[] names = new String[] { "web_page_resource_id",
			"web_page_resource_name",
			"web_page_resource_type" };
		int[] types = new int[] { 6,
			1,
			1 };
		ArrayList vals = loader.loadMetadata(names, types, "web_page_resource");
		int len = vals.size();
		Resource r;
		for (int i = 0; i < len; i++) {
			ArrayList line = (ArrayList) vals.get(i);
			GUID identity = (GUID) line.get(0);
			String resourceName = (String) line.get(1);
			String resourceType = (String) line.get(2);
			r = new Resource(metadata, identity, resourceName, resourceType);
			metadata.addResource(r);
		}
	}

}
