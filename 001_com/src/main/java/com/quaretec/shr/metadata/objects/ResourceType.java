/*
 * Holds a single resource type string as a nameless Table entry. insert writes it with hand-built
 * SQL, and LoadMetadata reads the one-column web_page_resource_type table back, registering one
 * ResourceType per row through addResourceType.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

public class ResourceType extends Table {

	public static final String JSP = "jsp";

	private String _resource_type;

	public ResourceType(Metadata metadata, String resource_type) {
		// No name is given to Table; the type string is kept only in _resource_type.
		super(metadata, null);
		_resource_type = resource_type;
	}

	public String getResourceType() {
		return _resource_type;
	}

	public void insert() throws EpiException {
		StringBuffer sql = new StringBuffer();
		sql.append("insert into web_page_resource_type(web_page_resource_type) values(");
		// quotes are doubled so the value stays a single SQL literal
		sql.append("'"+String.valueOf(_resource_type).replace("'", "''")+"')");
		getMetadata().executeStatement(sql.toString());
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		String[] names = new String[] { "web_page_resource_type" };
		int[] types = new int[] { 1 };
		ArrayList vals = loader.loadMetadata(names, types, "web_page_resource_type");
		int len = vals.size();
		ResourceType r;
		for (int i = 0; i < len; i++) {
			ArrayList line = (ArrayList) vals.get(i);
			String resourceType = (String) line.get(0);
			r = new ResourceType(metadata, resourceType);
			metadata.addResourceType(r);
		}
	}
	
}
