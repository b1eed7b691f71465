/*
 * Gives read access to a loaded parameter-type lookup entry by forwarding each getter to the
 * wrapped MiMethodParamTypeLookupImpl, which holds the values.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodParamTypeLookupSuperStub;

public class MiMethodParamTypeLookupStub extends MiMethodParamTypeLookupSuperStub
{

	public MiMethodParamTypeLookupStub(MetadataObjectImpl impl)
	{
		super(impl);
	}

	/**
	 * Narrows the impl kept by the superclass; if the stub was built around any other impl type,
	 * this cast throws ClassCastException.
	 */
	private MiMethodParamTypeLookupImpl getMyImpl()
	{
		return (MiMethodParamTypeLookupImpl)super.getImpl();
	}


	public AppModuleIfc getAppModule()
	{
		return getMyImpl().getAppModule();
	}

	public String getMiMethodParamType()
	{
		return getMyImpl().getMiMethodParamType();
	}

}
