package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueSuperStub;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.List;

/**
 * Stub class for EnumeratedValueImpl.
 */
public class EnumeratedValueStub extends EnumeratedValueSuperStub 
{

	/** 
	 * Constructor for EnumeratedValueStub
	 * 
	 * @param impl a EnumeratedValueImpl object. This is passed down to EnumeratedValueSuperStub for internal storage.
	 */
	public EnumeratedValueStub(MetadataObjectImpl impl) 
	{
		// Every getter below reads through to this impl at call time, so the values follow the
		// impl's current state.
		super(impl);
	}

	/**
	 * Returns internal EnumeratedValueImpl via getImpl. <p>
	 * 
	 * @return EnumeratedValueImpl
	 */
	private EnumeratedValueImpl getMyImpl()
	{
		// The constructor accepts any MetadataObjectImpl. An impl of another type fails only here,
		// with ClassCastException on the first getter call.
		return (EnumeratedValueImpl)super.getImpl();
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
	 * Get EnumeratedValueId attribute.
	 * 
	 * @return GUID
	 */
	public GUID getEnumeratedValueId()
	{
		return getMyImpl().getEnumeratedValueId();
	}

	/**
	 * Get EnumeratedValueName attribute.
	 * 
	 * @return String
	 */
	public String getEnumeratedValueName()
	{
		return getMyImpl().getEnumeratedValueName();
	}

	/**
	 * Get EnumSubcategory attribute.
	 * 
	 * @return Integer
	 */
	public Integer getEnumSubcategory()
	{
		return getMyImpl().getEnumSubcategory();
	}

	/**
	 * Get the list of property value by enumerated value id.
	 * 
	 * @return List
	 */
	public List getPropertyValueByEnumeratedValueId()
	{
		// Returns the impl's own list, not a copy.
		return getMyImpl().getPropertyValueByEnumeratedValueId();
	}

	/**
	 * Get PropertyValueTypeIfc object referenced by this one.
	 * 
	 * @return PropertyValueTypeIfc
	 */
	public PropertyValueTypeIfc getPropertyValueType()
	{
		// Null until the property value type relation has been resolved on the impl.
		return getMyImpl().getPropertyValueType();
	}

}
