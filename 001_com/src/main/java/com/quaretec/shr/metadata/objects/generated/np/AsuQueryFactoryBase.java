/*
 * Describes the asu_query table to the lazy metadata layer and performs its lookups. Constants
 * give eight column positions, one parent slot for the node content, one child slot for query
 * parameters and the primary key. There is a single non-unique key on the node content column and
 * no alternate keys. The static block mirrors these positions into name-keyed maps shared by every
 * instance. Each lookup passes TABLE_NAME, key columns and matching values to queryMeta, then
 * casts the result to AsuQuery or AsuQuery[].
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AsuQueryFactoryBase extends BaseFactory {
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}
	
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}
	
	public String[] getPK() {
		return PRIMARY_KEY;
	}
	
	public String[] getAK(int akID) {
		return aks[akID];
	}
	
	public String[][] getAKs() {
		return aks;
	}
	
	public String[] getNonUniqueKey(int nonUniqueID) {
		return nonUniqueKeys[nonUniqueID];
	}
	
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	
	public static final String TABLE_NAME = "asu_query";
	/**
	 * Initialized at its declaration, which precedes the static block in textual order, so it
	 * exists when the block fills it.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Column positions in a row; convert and AsuQueryBase read by these, and colNameToIndex
	 * registers the same numbers.
	 */
	public static final int ASU_QUERY_KEY = 0;
	public static final int ASU_NODE_CONTENT_KEY = 1;
	public static final int LOCALE = 2;
	public static final int XDP_NAME = 3;
	public static final int QUERY_STRING = 4;
	public static final int RENDER_CLASS = 5;
	public static final int RENDER_TEMPLATE = 6;
	public static final int APP_MODULE_ID = 7;
	public static final int ASU_NODE_CONTENT_KEY_OBJ = 0;
	public static final int ASU_QUERY_PARAM_BY_ASU_QUERY_KEY = 0;
	public static final String[] PRIMARY_KEY = {
			"asu_query_key"
		
	};
	/**
	 * Empty, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any akID.
	 */
	public static final String[][] aks = {
		
	};
	public static final String[][] nonUniqueKeys = {
		{
			"asu_node_content_key"
		}
		 
	};
	public static final String SORT_COLUMN = null;
	
	
	static {
		colNameToIndex.put("asu_query_key", new Integer(0));
		colNameToIndex.put("asu_node_content_key", new Integer(1));
		colNameToIndex.put("locale", new Integer(2));
		colNameToIndex.put("xdp_name", new Integer(3));
		colNameToIndex.put("query_string", new Integer(4));
		colNameToIndex.put("render_class", new Integer(5));
		colNameToIndex.put("render_template", new Integer(6));
		colNameToIndex.put("app_module_id", new Integer(7));
		parentNameToIndex = new HashMap();
		// Holds parent slot 0, row column 1 (ASU_NODE_CONTENT_KEY) and the name asu_node_content.
		parentNameToIndex.put("asu_node_content_key", new Object[] { new Integer(0), new Integer(1), "asu_node_content" } );
				
		childNameToIndex = new HashMap();		
		childNameToIndex.put("asu_query_param_by_asu_query_key", new Integer(0));
		
	};
	
	
	public boolean useWeakRefs() {
		return true;
	}
	
	public AsuQuery getById(String pk_0) {
		return (AsuQuery) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { pk_0 } );
	}
				    	
	public AsuQuery getByAK(int akID, Object[] keys) {
		return (AsuQuery) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], keys);
	}
	
	public AsuQueryFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public BaseMetaObject allocateEmpty() {
		return new AsuQuery();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		// Array runtime type is AsuQuery[], which lets the BaseMetaObject[] result be cast back to
		// AsuQuery[].
		return new AsuQuery[size];
	}
	
	public AsuQuery[] getAll() {
		return (AsuQuery[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null );
	}
	
	public void init() {
		
	}
	
	/**
	 * Converts an array of values.
	 * @param row
	 */
	public void convert(Object[] row) {
    	// Rewrites the row in place, so it needs at least eight entries. The two key columns use
    	// getGUIDasString and the six others use getString.
    	row[ASU_QUERY_KEY] = DBConvert.getGUIDasString(row[ASU_QUERY_KEY]);
    		row[ASU_NODE_CONTENT_KEY] = DBConvert.getGUIDasString(row[ASU_NODE_CONTENT_KEY]);
    		row[LOCALE] = DBConvert.getString(row[LOCALE]);
    		row[XDP_NAME] = DBConvert.getString(row[XDP_NAME]);
    		row[QUERY_STRING] = DBConvert.getString(row[QUERY_STRING]);
    		row[RENDER_CLASS] = DBConvert.getString(row[RENDER_CLASS]);
    		row[RENDER_TEMPLATE] = DBConvert.getString(row[RENDER_TEMPLATE]);
    			row[APP_MODULE_ID] = DBConvert.getString(row[APP_MODULE_ID]);
    		
	}
	
	
			
		    	
		    	
				public AsuQuery[] getByAsuNodeContentKey(String asuNodeContentKey) throws MetaLoadRuntimeException {
			    	// Queries on nonUniqueKeys[0], the node content column alone. A null answer
			    	// becomes a zero-length array, so the result is never null.
			    	AsuQuery[] ans = (AsuQuery[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { asuNodeContentKey } );
					if (ans == null) {
						return new AsuQuery[0];
					}else {
						return ans;
					}
		    	}
			    	
					
		    	
		    	
	
}
