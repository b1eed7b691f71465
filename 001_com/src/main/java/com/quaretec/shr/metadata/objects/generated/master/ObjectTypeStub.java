/*
 * Gives read access to an ObjectTypeImpl through the object-type interface by forwarding every
 * getter to the wrapped impl; the stub declares no fields of its own.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeIfc;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class ObjectTypeStub extends ObjectTypeSuperStub
{
	public ObjectTypeStub(MetadataObjectImpl impl)	{
		super(impl);
	}		   

	/**
	 * Casts the impl held by the superclass; a stub built around any other MetadataObjectImpl
	 * throws ClassCastException on its first getter call.
	 */
	private ObjectTypeImpl getMyImpl()	{
		return (ObjectTypeImpl) super.getImpl();
	}

	public AppModuleIfc getAppModule()
	{
		// Returns null until addAppModule has been called on the impl.
		return this.getMyImpl().getAppModule();
	}

	public String getDefaultLabelColName()
	{
		return this.getMyImpl().getDefaultLabelColName();
	}

	public Integer getMaskedAttributes()
	{
		return this.getMyImpl().getMaskedAttributes();
	}

	/**
	 * Returns the impl's own list, so the caller shares that list rather than getting a copy.
	 */
	public List getObjectTypeByParentObjectTypeId()
	{
		return this.getMyImpl().getObjectTypeByParentObjectTypeId();
	}

	public GUID getObjectTypeId()
	{
		return this.getMyImpl().getObjectTypeId();
	}

	public String getObjectTypeName()
	{
		return this.getMyImpl().getObjectTypeName();
	}

	public List getParameterByObjectTypeId()
	{
		return this.getMyImpl().getParameterByObjectTypeId();
	}

	public List getParameterBySubObjectTypeId()
	{
		return this.getMyImpl().getParameterBySubObjectTypeId();
	}

	public ObjectTypeIfc getParentObjectType()
	{
		return this.getMyImpl().getParentObjectType();
	}

	public String getPrimaryKeyName()
	{
		return this.getMyImpl().getPrimaryKeyName();
	}

	public List getPropertyValueByObjectTypeId()
	{
		return this.getMyImpl().getPropertyValueByObjectTypeId();
	}

	public List getPropertyValueByObjectValueType()
	{
		return this.getMyImpl().getPropertyValueByObjectValueType();
	}

	public List getPropertyValueTypeByObjectTypeId()
	{
		return this.getMyImpl().getPropertyValueTypeByObjectTypeId();
	}


	
	
}
