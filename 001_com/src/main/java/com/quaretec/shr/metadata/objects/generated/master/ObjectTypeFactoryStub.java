/*
 * Exposes the object-type factory's lookups by forwarding each one to the ObjectTypeFactoryImpl it
 * wraps.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.util.GUID;

public class ObjectTypeFactoryStub  extends ObjectTypeFactorySuperStub
{

	public ObjectTypeFactoryStub(MetadataObjectFactoryImpl impl)	{
		super(impl);
	}		   

	public ObjectTypeIfc getByID(GUID id)	{
		// Calls findByID directly, which gives the same result as ObjectTypeFactoryImpl.getByID,
		// since that method only adds the cast.
		return (ObjectTypeIfc) getMyImpl().findByID(id);
	}		   

	public ObjectTypeIfc getByObjectTypeName(java.lang.String object_type_name)	{
		// The result is already the stub; it is null when the name was never loaded.
		return getMyImpl().getByObjectTypeName(object_type_name);
	}

	
	
	private ObjectTypeFactoryImpl getMyImpl()	{
		return (ObjectTypeFactoryImpl)super.getImpl();
	}

	
}
