package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Factory class for ExportBioElementImpl
 */
public class ExportBioElementFactoryImpl extends MetadataObjectFactoryImpl 
{
	/**
	 * Index keyed by export_element_id alone, so at most one element per export element id is
	 * reachable through it.
	 */
	private HashMap _map_export_element_id = new HashMap();

	/** 
	 * Constructor for ExportBioElementFactoryImpl
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained.
	 */
	public ExportBioElementFactoryImpl(AccessConsistencyInfo accessInfo) 
	{
		super(accessInfo);
	}

	/**
	 * Retrieve an ExportBioElementIfc object by key
	 * 
	 * @param id a GUID object
	 * @return ExportBioElementIfc
	 */
	public ExportBioElementIfc getByID(GUID id)
	{
		return (ExportBioElementIfc) super.findByID(id);
	}

	/**
	 * Retrieve an ExportBioElementIfc object by key
	 * 
	 * @param export_element_id a GUID object
	 * @return ExportBioElementIfc
	 */
	public ExportBioElementIfc getByExportElementId(GUID export_element_id)
	{
		// A one-value list, so the key has the same shape as key0 in createMetadataObject.
		ArrayList keyVals = new ArrayList();
		keyVals.add(export_element_id);
		Object obj = _map_export_element_id.get(super.createAKCacheKey(keyVals));
		// An export element id that was never indexed gives null.
		if (obj!=null)
		{
			// Callers receive the object's stub, not the indexed impl.
			return (ExportBioElementIfc)((ExportBioElementImpl)obj).getStub();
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
		return new ExportBioElementFactoryStub(this);
	}

	/**
	 * Create an ExportBioElement object. <p>
	 * 
	 * @param accessInfo a AccessConsistencyInfo object. AccessConsistencyInfo contains information about how consistency betweeen objects is maintained. 
	 * @param row the row values necesary to create a ExportBioElement object.
	 * <table class="doctable"><tr><td class="doctabletitle">row index</td><td class="doctabletitle">column name</td><td class="doctabletitle">column id</td><td class="doctabletitle">column type</td></tr><tr><td class="doctablecell">0</td><td class="doctablecell">export_bio_element_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr><tr><td class="doctablecell">1</td><td class="doctablecell">export_element_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr><tr><td class="doctablecell">2</td><td class="doctablecell">export_bio_info_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr><tr><td class="doctablecell">3</td><td class="doctablecell">filter_string</td><td class="doctablecell">129</td><td class="doctablecell">STRING_TYPE</td></tr><tr><td class="doctablecell">4</td><td class="doctablecell">bioref_string</td><td class="doctablecell">129</td><td class="doctablecell">STRING_TYPE</td></tr><tr><td class="doctablecell">5</td><td class="doctablecell">display_text</td><td class="doctablecell">129</td><td class="doctablecell">STRING_TYPE</td></tr><tr><td class="doctablecell">6</td><td class="doctablecell">app_module_id</td><td class="doctablecell">134</td><td class="doctablecell">GUID_TYPE</td></tr></table>
	 * @param loadLater an array of load later object information (RelationLoadInfo).  This info can be used to "hook up" relationships between this object and others at a later time.
	 * @return MetadataObjectImpl
	 */
	public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
	{
		ExportBioElementImpl impl = new ExportBioElementImpl(accessInfo, row, loadLater);
		ArrayList key0 = new ArrayList();
		// Row index 1 is export_element_id, as in the row table above.
		key0.add(row.get(1));
		// If createAKCacheKey returns equal keys for equal ids, a later row sharing an
		// export_element_id replaces the earlier entry here.
		_map_export_element_id.put(super.createAKCacheKey(key0), impl);
		return impl;
	}

	/**
	 * Get the MetadataObjectType enum value for this object.
	 * 
	 * @return MetadataObjectType
	 */
	public MetadataObjectType getObjectTypeID()
	{
		return MetadataObjectType.EXPORT_BIO_ELEMENT;
	}

}
