/*
 * Gives read access to a loaded map definition: each getter forwards to the wrapped
 * MiObjectParamMapDefImpl, so callers see the impl's fields, including links that stay null until
 * relations are applied.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapDefSuperStub;
import com.quaretec.shr.metadata.objects.generated.MiObjectParamMapIfc;
import com.quaretec.shr.util.GUID;

public class MiObjectParamMapDefStub extends MiObjectParamMapDefSuperStub
{

	public MiObjectParamMapDefStub(MetadataObjectImpl impl)
	{
		super(impl);
	}

	/**
	 * Narrows the superclass's impl; every getter depends on the stub wrapping a
	 * MiObjectParamMapDefImpl.
	 */
	private MiObjectParamMapDefImpl getMyImpl()
	{
		return (MiObjectParamMapDefImpl)super.getImpl();
	}


	/**
	 * Returns null if the app-module relation has not yet been applied to the impl.
	 */
	public AppModuleIfc getAppModule()
	{
		return getMyImpl().getAppModule();
	}

	public GUID getDataRecordsetId()
	{
		return getMyImpl().getDataRecordsetId();
	}

	public Integer getListOrder()
	{
		return getMyImpl().getListOrder();
	}

	public MiObjectParamMapIfc getMiObjectParamMap()
	{
		return getMyImpl().getMiObjectParamMap();
	}

	public GUID getMiObjectParamMapDefId()
	{
		return getMyImpl().getMiObjectParamMapDefId();
	}

	public GUID getRelationshipId()
	{
		return getMyImpl().getRelationshipId();
	}

}
