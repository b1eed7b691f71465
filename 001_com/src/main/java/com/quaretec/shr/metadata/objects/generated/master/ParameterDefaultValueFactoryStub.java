/*
 * Forwards the parameter-default-value factory lookups to the ParameterDefaultValueFactoryImpl it
 * wraps.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ParameterDefaultValueIfc;
import com.quaretec.shr.util.GUID;

public class ParameterDefaultValueFactoryStub  extends ParameterDefaultValueFactorySuperStub
{

	public ParameterDefaultValueFactoryStub(MetadataObjectFactoryImpl impl)	{
		super(impl);
	}		   

	public ParameterDefaultValueIfc getByID(GUID id)	{
		// Goes straight to findByID, which gives the same result as the impl's getByID, since that
		// method only adds the cast.
		return (ParameterDefaultValueIfc) getMyImpl().findByID(id);
	}		   

	public ParameterDefaultValueIfc getByParameterId(GUID parameter_id)	{
		// The impl already converts the cached object to its stub; the result is null when nothing
		// is found.
		return getMyImpl().getByParameterId(parameter_id);
	}

	
	
	private ParameterDefaultValueFactoryImpl getMyImpl()	{
		return (ParameterDefaultValueFactoryImpl)super.getImpl();
	}

	
}
