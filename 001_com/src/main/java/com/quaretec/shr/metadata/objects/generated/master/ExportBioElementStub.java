package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ExportBioElementSuperStub;
import com.quaretec.shr.metadata.objects.generated.ExportBioInfoIfc;
import com.quaretec.shr.metadata.objects.generated.ExportElementIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for ExportBioElementImpl.
 */
public class ExportBioElementStub extends ExportBioElementSuperStub 
{

	/** 
	 * Constructor for ExportBioElementStub
	 * 
	 * @param impl a ExportBioElementImpl object. This is passed down to ExportBioElementSuperStub for internal storage.
	 */
	public ExportBioElementStub(MetadataObjectImpl impl) 
	{
		// Every getter below reads through to this impl when called, so results follow the impl's
		// current state, including relations resolved after this stub was made.
		super(impl);
	}

	/**
	 * Returns internal ExportBioElementImpl via getImpl. <p>
	 * 
	 * @return ExportBioElementImpl
	 */
	private ExportBioElementImpl getMyImpl()
	{
		// The constructor accepts any MetadataObjectImpl. An impl of another type fails only here,
		// with ClassCastException.
		return (ExportBioElementImpl)super.getImpl();
	}

	/**
	 * Get AppModuleIfc object referenced by this one.
	 * 
	 * @return AppModuleIfc
	 */
	public AppModuleIfc getAppModule()
	{
		// Null until the app module relation has been resolved on the impl.
		return getMyImpl().getAppModule();
	}

	/**
	 * Get BiorefString attribute.
	 * 
	 * @return String
	 */
	public String getBiorefString()
	{
		return getMyImpl().getBiorefString();
	}

	/**
	 * Get DisplayText attribute.
	 * 
	 * @return String
	 */
	public String getDisplayText()
	{
		return getMyImpl().getDisplayText();
	}

	/**
	 * Get ExportBioElementId attribute.
	 * 
	 * @return GUID
	 */
	public GUID getExportBioElementId()
	{
		return getMyImpl().getExportBioElementId();
	}

	/**
	 * Get ExportBioInfoIfc object referenced by this one.
	 * 
	 * @return ExportBioInfoIfc
	 */
	public ExportBioInfoIfc getExportBioInfo()
	{
		// Null until the bio info relation has been resolved on the impl.
		return getMyImpl().getExportBioInfo();
	}

	/**
	 * Get ExportElementIfc object referenced by this one.
	 * 
	 * @return ExportElementIfc
	 */
	public ExportElementIfc getExportElement()
	{
		// Null until the export element relation has been resolved on the impl.
		return getMyImpl().getExportElement();
	}

	/**
	 * Get FilterString attribute.
	 * 
	 * @return String
	 */
	public String getFilterString()
	{
		return getMyImpl().getFilterString();
	}

}
