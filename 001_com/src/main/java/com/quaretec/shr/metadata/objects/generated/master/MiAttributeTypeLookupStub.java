package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiAttributeTypeLookupSuperStub;

/**
 * A data holder for a MiAttributeTypeLookup.   This is returned to callers
 * for read access.  It contains access methods for the MiAttributeTypeLookup's attributes and relations.
 * 
 */
public class MiAttributeTypeLookupStub extends MiAttributeTypeLookupSuperStub
{

	/**
	 * The stub constructor.
	 */
	public MiAttributeTypeLookupStub(MetadataObjectImpl impl)
	{
		super(impl);
	}
	
	/**
	 * obtain this object's implementation (e.g. master) 
	 */
	private MiAttributeTypeLookupImpl getMyImpl()
	{
		// The cast throws ClassCastException on first use unless the impl given to the constructor
		// is a MiAttributeTypeLookupImpl.
		return (MiAttributeTypeLookupImpl)super.getImpl();
	}

	//-------------------------------------------------
	// basic attribute access methods
	//-------------------------------------------------
	public String getMiAttributeType()
	{
		return getMyImpl().getMiAttributeType();
	}

	//-------------------------------------------------
	// relationship access methods
	//-------------------------------------------------

	 public AppModuleIfc getAppModule()
	 {
		 // This reads through on every call, so the stub sees a parent set after it was created.
		 return getMyImpl().getAppModule();
	 }

}
