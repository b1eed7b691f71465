package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for ExportBioElementFactoryImpl
 */
public class ExportBioElementFactoryStub extends ExportBioElementFactorySuperStub 
{

	/** 
	 * Constructor for ExportBioElementFactoryStub
	 * 
	 * @param impl a MetadataObjectFactoryImpl object
	 */
	public ExportBioElementFactoryStub(MetadataObjectFactoryImpl impl) 
	{
		super(impl);
	}

	/**
	 * Retrieve an ExportBioElementIfc object by key
	 * 
	 * @param id a GUID object
	 * @return ExportBioElementIfc
	 */
	public ExportBioElementIfc getByID(GUID id)
	{
		// Lookup by primary id goes to findByID on the wrapped factory, bypassing the export
		// element index.
		return (ExportBioElementIfc) getMyImpl().findByID(id);
	}

	/**
	 * Retrieve an ExportBioElementIfc object by key
	 * 
	 * @param export_element_id a GUID object
	 * @return ExportBioElementIfc
	 */
	public ExportBioElementIfc getByExportElementId(GUID export_element_id)
	{
		// Gives the object's stub, or null when no row with that export element id was indexed.
		return getMyImpl().getByExportElementId(export_element_id);
	}

	/**
	 * Returns internal ExportBioElementFactoryImpl via getImpl. <p>
	 * 
	 * @return ExportBioElementFactoryImpl
	 */
	private ExportBioElementFactoryImpl getMyImpl()
	{
		// The cast holds only when this stub wraps an ExportBioElementFactoryImpl; any other
		// factory throws ClassCastException.
		return (ExportBioElementFactoryImpl)super.getImpl();
	}

}
