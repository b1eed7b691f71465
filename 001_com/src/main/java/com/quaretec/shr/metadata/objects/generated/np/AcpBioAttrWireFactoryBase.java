/*
 * Describes the acp_bio_attr_wire table to the lazy metadata layer and resolves wire rows through
 * the storage manager. The class initializer fills the static column and parent maps once. The
 * getters hand these maps, the key arrays and the null sort column to BaseFactory. Finders pair a
 * key-column array with a value array and call queryMeta with the table name, casting to
 * AcpBioAttrWire or its array. convert rewrites a raw row's id columns in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpBioAttrWireFactoryBase extends BaseFactory {

	/**
	 * The only alternate key has two columns, so the values follow the order of aks[0]: next step
	 * id first, binding id second.
	 */
	public AcpBioAttrWire getByAcpNextStepIdAndAcpBioAttributeBindingId(String acp_next_step_id, String acp_bio_attribute_binding_id) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] {acp_next_step_id, acp_bio_attribute_binding_id});
	}
	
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

	
	public String [] getPK() {
		return PRIMARY_KEY;
	}
	
	/**
	 * The key arrays are the shared statics themselves, so changing one changes every lookup that
	 * uses it.
	 */
	public String [] getAK(int i) {
		return aks[i];
	}
	
	public String [][] getAKs() {
		return aks;
	}
	
	public String [] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}
	
	public String[][] getNonUniqueKeys(){
		return nonUniqueKeys;
	}
	
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	
    
	/**
	 * Maps column names to row positions 0 to 4, matching the int constants below.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	public static final String TABLE_NAME = "acp_bio_attr_wire";
	public static final int ACP_BIO_ATTR_WIRE_ID= 0;
	public static final int ACP_NEXT_STEP_ID= 1;
	public static final int ACP_BIO_ATTRIBUTE_BINDING_ID= 2;
	public static final int BIO_REFERENCE_ID= 3;
	public static final int APP_MODULE_ID= 4;
	
	/**
	 * Parent slot numbers differ from column numbers; for example app_module is slot 0 but column
	 * 4.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int BIO_REFERENCE_OBJ = 1;
	public static final int ACP_NEXT_STEP_OBJ = 2;
	public static final int ACP_BIO_ATTRIBUTE_BINDING_OBJ = 3;

	public static final String[] PRIMARY_KEY = new String[] {"acp_bio_attr_wire_id"};
	public static final String[][] aks = new String[][] {new String[] {"acp_next_step_id", "acp_bio_attribute_binding_id"}};
	/**
	 * The four getBy...Id finders below use indexes 0 to 3 in this order, so reordering the array
	 * changes what each finder queries.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {new String[] {"acp_bio_attribute_binding_id"}, new String[] {"acp_next_step_id"}, new String[] {"app_module_id"}, new String[] {"bio_reference_id"}};
	public static final String SORT_COLUMN = null;
	

	static {
		colNameToIndex.put("acp_bio_attr_wire_id", new Integer(0));
		colNameToIndex.put("acp_next_step_id", new Integer(1));
		colNameToIndex.put("acp_bio_attribute_binding_id", new Integer(2));
		colNameToIndex.put("bio_reference_id", new Integer(3));
		colNameToIndex.put("app_module_id", new Integer(4));
		
		parentNameToIndex = new HashMap();
		// Entries read {parent slot, id column, parent table}; acp_next_step_id gives {2, 1,
		// "acp_next_step"}, and getAcpNextStep on the wire likewise reads column 1 and caches in
		// slot 2.
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(4), "app_module"});
		parentNameToIndex.put("bio_reference_id", new Object[]{new Integer(1), new Integer(3), "bio_reference"});
		parentNameToIndex.put("acp_next_step_id", new Object[]{new Integer(2), new Integer(1), "acp_next_step"});
		parentNameToIndex.put("acp_bio_attribute_binding_id", new Object[]{new Integer(3), new Integer(2), "acp_bio_attribute_binding"});


		childNameToIndex = new HashMap();
	}


	public AcpBioAttrWireFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	 public AcpBioAttrWire getById(String id) {
		return (AcpBioAttrWire)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY, new Object[] {id});
	}

	 /**
	  * aks has a single entry, so any akID other than 0 throws ArrayIndexOutOfBoundsException.
	  */
	 public AcpBioAttrWire getByAK(int akID, Object[] values) {
		return (AcpBioAttrWire)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID], values);
	}

	 public BaseMetaObject allocateEmpty() {
		return new AcpBioAttrWire();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new AcpBioAttrWire[num];
	}

	 public AcpBioAttrWire[] getAll() {
		return (AcpBioAttrWire[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	 public void init() {
	}

	/**
	 * A null answer becomes an empty array, so callers can loop over the result without a null
	 * check; the other three finders do the same.
	 */
	public AcpBioAttrWire[] getByAcpBioAttributeBindingId(String acp_bio_attribute_binding_id) throws MetaLoadRuntimeException {
		AcpBioAttrWire[] ans = (AcpBioAttrWire[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0], new Object[] {acp_bio_attribute_binding_id});
		if (ans == null) {
			return new AcpBioAttrWire[0];
		}
		return ans;
	}

	public AcpBioAttrWire[] getByAcpNextStepId(String acp_next_step_id) throws MetaLoadRuntimeException {
		AcpBioAttrWire[] ans = (AcpBioAttrWire[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1], new Object[] {acp_next_step_id});
		if (ans == null) {
			return new AcpBioAttrWire[0];
		}
		return ans;
	}

	public AcpBioAttrWire[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		AcpBioAttrWire[] ans = (AcpBioAttrWire[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2], new Object[] {app_module_id});
		if (ans == null) {
			return new AcpBioAttrWire[0];
		}
		return ans;
	}

	public AcpBioAttrWire[] getByBioReferenceId(String bio_reference_id) throws MetaLoadRuntimeException {
		AcpBioAttrWire[] ans = (AcpBioAttrWire[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3], new Object[] {bio_reference_id});
		if (ans == null) {
			return new AcpBioAttrWire[0];
		}
		return ans;
	}

	
	/**
	 * All five columns are ids, and each is converted in place on its own, so the order of these
	 * lines does not matter.
	 */
	public void convert(Object[] values) {
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[4] = DBConvert.getGUIDasString(values[4]);
		values[3] = DBConvert.getGUIDasString(values[3]);
	}

}
