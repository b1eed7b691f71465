package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiDefaultFactoryLookupSuperStub;

/**
 * A data holder for a MiDefaultFactoryLookup.   This is returned to callers
 * for read access.  It contains access methods for the MiDefaultFactoryLookup's attributes and relations.
 * 
 */
public class MiDefaultFactoryLookupStub extends MiDefaultFactoryLookupSuperStub
{

	/**
	 * The stub constructor.
	 */
	public MiDefaultFactoryLookupStub(MetadataObjectImpl impl)
	{
		super(impl);
	}
	
	/**
	 * obtain this object's implementation (e.g. master) 
	 */
	private MiDefaultFactoryLookupImpl getMyImpl()
	{
		// The cast throws ClassCastException on first use unless the impl given to the constructor
		// is a MiDefaultFactoryLookupImpl.
		return (MiDefaultFactoryLookupImpl)super.getImpl();
	}

	//-------------------------------------------------
	// basic attribute access methods
	//-------------------------------------------------
	public String getMiDefaultFactoryName()
	{
		return getMyImpl().getMiDefaultFactoryName();
	}
	public String getMiMethodParamType()
	{
		return getMyImpl().getMiMethodParamType();
	}

	//-------------------------------------------------
	// relationship access methods
	//-------------------------------------------------

	 public AppModuleIfc getAppModule()
	 {
		 // This reads through on every call, so the stub sees a parent set by addAppModule after
		 // the stub was created.
		 return getMyImpl().getAppModule();
	 }

}
