/*
 * Exposes a loaded method definition through a stub that keeps no state of its own. Every getter,
 * including the MiMethodCustom operations for parameter lists, related record-set types and input
 * data fields, forwards to the wrapped MiMethodImpl obtained from the superclass. Callers
 * therefore see whatever the impl holds at call time, and each list, set or map returned is the
 * object the impl hands back.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.mi.MiMethodCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.MiMethodSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MiMethodStub extends MiMethodSuperStub implements MiMethodCustom
{

	public MiMethodStub(MetadataObjectImpl impl)
	{
		super(impl);
	}

	/**
	 * Narrowing cast of the superclass's impl that every accessor below goes through, so this stub
	 * must be constructed around a MiMethodImpl or each call fails with ClassCastException.
	 */
	private MiMethodImpl getMyImpl()
	{
		return (MiMethodImpl)super.getImpl();
	}


	public AppModuleIfc getAppModule()
	{
		return getMyImpl().getAppModule();
	}

	public String getDescription()
	{
		return getMyImpl().getDescription();
	}

	public GUID getEaiMiproviderId()
	{
		return getMyImpl().getEaiMiproviderId();
	}

	public Integer getMaskedAttribute()
	{
		return getMyImpl().getMaskedAttribute();
	}

	public String getMethodName()
	{
		return getMyImpl().getMethodName();
	}

	public GUID getMiMethodId()
	{
		return getMyImpl().getMiMethodId();
	}

	/**
	 * Collections of related objects that point back to this method, returned as raw lists
	 * straight from the impl.
	 */
	public List getMiMethodParamByMiMethodId()
	{
		return getMyImpl().getMiMethodParamByMiMethodId();
	}

	public List getMiOutputDefaultDefByMiMethodId()
	{
		return getMyImpl().getMiOutputDefaultDefByMiMethodId();
	}

	public Integer getMiPriority()
	{
		return getMyImpl().getMiPriority();
	}

	public String getOutputCollectionConverter()
	{
		return getMyImpl().getOutputCollectionConverter();
	}

	public String getServiceName()
	{
		return getMyImpl().getServiceName();
	}

	public ArrayList getInputParams()
	{
		return getMyImpl().getInputParams();
	}

	public ArrayList getOutputParams()
	{
		return getMyImpl().getOutputParams();
	}

	public ArrayList getLeafObjectParams()
	{
		return getMyImpl().getLeafObjectParams();
	}

	/**
	 * The metadata argument is passed through unchanged; the stub adds no filtering or caching of
	 * the resulting array.
	 */
	public String[] getRelatedRecordSetTypes(Metadata metadata)
	{
		return getMyImpl().getRelatedRecordSetTypes(metadata);
	}

	public HashMap getInputDataFields()
	{
		return getMyImpl().getInputDataFields();
	}

	/**
	 * Answers by asking the impl on every call, so the result follows the impl's current state.
	 */
	public boolean hasQueryWindow()
	{
		return getMyImpl().hasQueryWindow();
	}

	public HashSet getRequiredInputDataFields()
	{
		return getMyImpl().getRequiredInputDataFields();
	}

}
