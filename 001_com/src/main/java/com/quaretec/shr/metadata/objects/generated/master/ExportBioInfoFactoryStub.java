package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for ExportBioInfoFactoryImpl
 */
public class ExportBioInfoFactoryStub extends ExportBioInfoFactorySuperStub 
{

	/** 
	 * Constructor for ExportBioInfoFactoryStub
	 * 
	 * @param impl a MetadataObjectFactoryImpl object
	 */
	public ExportBioInfoFactoryStub(MetadataObjectFactoryImpl impl) 
	{
		super(impl);
	}

	/**
	 * Retrieve an ExportBioInfoIfc object by key
	 * 
	 * @param id a GUID object
	 * @return ExportBioInfoIfc
	 */
	public ExportBioInfoIfc getByID(GUID id)
	{
		// Goes to findByID on the wrapped factory, the only lookup available for this type.
		return (ExportBioInfoIfc) getMyImpl().findByID(id);
	}

	/**
	 * Returns internal ExportBioInfoFactoryImpl via getImpl. <p>
	 * 
	 * @return ExportBioInfoFactoryImpl
	 */
	private ExportBioInfoFactoryImpl getMyImpl()
	{
		// The cast holds only when this stub wraps an ExportBioInfoFactoryImpl; any other factory
		// throws ClassCastException.
		return (ExportBioInfoFactoryImpl)super.getImpl();
	}

}
