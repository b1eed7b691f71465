/*
 * Loads named global constants from global_constant_value_view at startup and adds one object per
 * row to Metadata. Each constant keeps the name of the parameter that holds its value.
 * getPropertyValue looks that parameter up among the properties whose defaults the constructor
 * seeded from the constant's object type.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

/**
 * Global constants are read from the database and loaded at startup.  They hold a name 
 * and value.
 * 
 */
public class GlobalConstant extends PropertiedTable {
	/**
	 * The superclass must be set up first, because getObjectTypeName and setDefaults both act on
	 * this object. The property defaults come from the ObjectType found by that type name.
	 */
	public GlobalConstant(Metadata md, GUID id, String name, String parameterName) {
		super(md,id,name);
		// add various defaults for runtime use
		ObjectType gc = md.getObjectType(getObjectTypeName());
		super.setDefaults(gc,null);
		this._parameterName = parameterName;
	}	
	
	// insert
	
	public void insert() throws EpiException {
		// Only the id and the name are written here; the parameter name is not part of this
		// insert.
		insert("global_constant", 
			new String[] { "global_constant_id",         "global_constant_name"               },
			new Object[] { getID(),                      getName() });
	}
	
	
	// metadata loading
	
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
		checkLoaderNotNull(loader);
		
		// load global constants
		String[] columns = {"global_constant_id","global_constant_name","parameter_name"};
		int[] columnTypes = {6,1,1};
		// Each returned row is an ArrayList holding the columns in the order listed: index 0 is
		// the GUID, 1 the name and 2 the parameter name.
		ArrayList rows = loader.loadMetadata( columns, columnTypes,"global_constant_value_view");	
		int len = rows.size();
		for (int i=0;i<len;i++) {
			ArrayList row = (ArrayList) rows.get(i);
			GUID globalConstantID = (GUID) row.get(0);
			String globalConstantName = (String) row.get(1);
			String parameterName = (String) row.get(2);
			
			// check for existing (multiple values) - reported as an error
			if (metadata.getGlobalConstant(globalConstantName) != null) {
				// A name that is already present is only logged as an error. The row is still
				// built and added below, so addGlobalConstant receives the second value as well.
				Metadata._log.error("LOG_ERROR_MULTIPLE_GLOBALCONSTANTS","Multiple values for global constant {0} are available.  Please check your targeting.",SuggestedCategory.METADATA,globalConstantName);
			}
			
			// construct the new global constant and add to metadata
			GlobalConstant gc = new GlobalConstant(metadata,globalConstantID,globalConstantName,parameterName);
			metadata.addGlobalConstant(gc);
		}
	}
	
	// parameter name
	
	private final String _parameterName;
	public static final String GLOBAL_CONSTANT_STRING = "global_constant_string";
	public static final String GLOBAL_CONSTANT_INT = "global_constant_int";
	public static final String GLOBAL_CONSTANT_BOOLEAN = "global_constant_boolean";
	public static final String GLOBAL_CONSTANT_DATE = "global_constant_date";
	public static final String GLOBAL_CONSTANT_DECIMAL = "global_constant_decimal";
	public static final String GLOBAL_CONSTANT_ENCRYPTED_TEXT = "global_constant_encrypted_text";
	public String getParameterName() {
		return _parameterName;
	}
	
	// property value
	public Object getPropertyValue() {
		// For example, a constant whose parameter name is global_constant_int returns the property
		// stored under the key global_constant_int.
		return getProperty(getParameterName());
	}
	
}
