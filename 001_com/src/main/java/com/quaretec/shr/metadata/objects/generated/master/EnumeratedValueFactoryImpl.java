package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Factory class for EnumeratedValueImpl
 */
public class EnumeratedValueFactoryImpl extends MetadataObjectFactoryImpl 
{
	/**
	 * Alternate-key index from the pair (property value type id, enumerated value name) to the
	 * impl. Only createMetadataObject fills it, so an object built any other way cannot be found
	 * through it.
	 */
	private HashMap _map_property_value_type_id_enumerated_value_name = new HashMap();

	/** 
	 * Constructor for EnumeratedValueFactoryImpl
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained.
	 */
	public EnumeratedValueFactoryImpl(AccessConsistencyInfo accessInfo) 
	{
		super(accessInfo);
	}

	/**
	 * Retrieve an EnumeratedValueIfc object by key
	 * 
	 * @param id a GUID object
	 * @return EnumeratedValueIfc
	 */
	public EnumeratedValueIfc getByID(GUID id)
	{
		return (EnumeratedValueIfc) super.findByID(id);
	}

	/**
	 * Retrieve an EnumeratedValueIfc object by key
	 * 
	 * @param property_value_type_id a GUID object
	 * @param enumerated_value_name a String object
	 * @return EnumeratedValueIfc
	 */
	public EnumeratedValueIfc getByPropertyValueTypeIdAndEnumeratedValueName(GUID property_value_type_id, String enumerated_value_name)
	{
		// Key values go in the same order createMetadataObject uses, type id first and then name.
		// Swapping them produces a different cache key, and the lookup misses.
		ArrayList keyVals = new ArrayList();
		keyVals.add(property_value_type_id);
		keyVals.add(enumerated_value_name);
		Object obj = _map_property_value_type_id_enumerated_value_name.get(super.createAKCacheKey(keyVals));
		// A pair that was never indexed gives null here rather than an exception.
		if (obj!=null)
		{
			// Callers receive the object's stub, never the impl held in the index.
			return (EnumeratedValueIfc)((EnumeratedValueImpl)obj).getStub();
		} else	{
			return null;
		}
	}

	/**
	 * Create the stub for this factory. <p>
	 * 
	 * @param impl a MetadataObjectFactoryImpl object
	 * @return MetadataObjectFactoryStub
	 */
	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl)
	{
		// The impl parameter is not used; the stub always wraps this factory.
		return new EnumeratedValueFactoryStub(this);
	}

	/**
	 * Create an EnumeratedValue object. <p>
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained. 
	 * @param row the row values necesary to create a EnumeratedValue object.
	 * <table class="doctable"><tr><td class="doctabletitle">row index</td><td class="doctabletitle">column name</td><td class="doctabletitle">column id</td><td class="doctabletitle">column type</td></tr><tr><td class="doctablecell">0</td><td class="doctablecell">enumerated_value_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr><tr><td class="doctablecell">1</td><td class="doctablecell">property_value_type_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr><tr><td class="doctablecell">2</td><td class="doctablecell">enumerated_value_name</td><td class="doctablecell">129</td><td class="doctablecell">STRING_TYPE</td></tr><tr><td class="doctablecell">3</td><td class="doctablecell">enum_subcategory</td><td class="doctablecell">130</td><td class="doctablecell">INT_TYPE</td></tr><tr><td class="doctablecell">4</td><td class="doctablecell">app_module_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr></table>
	 * @param loadLater an array of load later object information (RelationLoadInfo).  This info can be used to "hook up" relationships between this object and others at a later time.
	 * @return MetadataObjectImpl
	 */
	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
	{
		EnumeratedValueImpl impl = new EnumeratedValueImpl(accessInfo, row, loadLater);
		ArrayList key0 = new ArrayList();
		// Row index 1 is property_value_type_id and index 2 is enumerated_value_name, as in the
		// row table above. These must stay in the same order as the lookup method's key.
		key0.add(row.get(1));
		key0.add(row.get(2));
		// If createAKCacheKey returns equal keys for equal pairs, a later row with the same pair
		// replaces the earlier entry, and only the last one stays reachable by name.
		_map_property_value_type_id_enumerated_value_name.put(super.createAKCacheKey(key0), impl);
		return impl;
	}

	/**
	 * Get the MetadataObjectType enum value for this object.
	 * 
	 * @return MetadataObjectType
	 */
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.ENUMERATED_VALUE;
	}

}
