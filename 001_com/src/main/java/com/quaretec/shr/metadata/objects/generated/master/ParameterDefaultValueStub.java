/*
 * Presents a ParameterDefaultValueImpl through its interface by passing each getter to the wrapped
 * impl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueSuperStub;
import com.quaretec.shr.metadata.objects.generated.ParameterIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.util.GUID;

public class ParameterDefaultValueStub extends ParameterDefaultValueSuperStub
{
	public ParameterDefaultValueStub(MetadataObjectImpl impl)	{
		super(impl);
	}		   

	/**
	 * Casts the superclass's impl; wrapping a different impl type throws ClassCastException on the
	 * first getter call.
	 */
	private ParameterDefaultValueImpl getMyImpl()	{
		return (ParameterDefaultValueImpl) super.getImpl();
	}

	public AppModuleIfc getAppModule()
	{
		// Each link getter returns null until the impl's matching add method has been called.
		return this.getMyImpl().getAppModule();
	}

	public ParameterIfc getParameter()
	{
		return this.getMyImpl().getParameter();
	}

	public GUID getParameterDefaultValueId()
	{
		return this.getMyImpl().getParameterDefaultValueId();
	}

	public PropertyValueIfc getPropertyValue()
	{
		return this.getMyImpl().getPropertyValue();
	}


	
	
}
