package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.EnumeratedValueIfc;
import com.quaretec.shr.util.GUID;

/**
 * Stub class for EnumeratedValueFactoryImpl
 */
public class EnumeratedValueFactoryStub extends EnumeratedValueFactorySuperStub 
{

	/** 
	 * Constructor for EnumeratedValueFactoryStub
	 * 
	 * @param impl a MetadataObjectFactoryImpl object
	 */
	public EnumeratedValueFactoryStub(MetadataObjectFactoryImpl impl) 
	{
		super(impl);
	}

	/**
	 * Retrieve an EnumeratedValueIfc object by key
	 * 
	 * @param id a GUID object
	 * @return EnumeratedValueIfc
	 */
	public EnumeratedValueIfc getByID(GUID id)
	{
		// Lookup by primary id goes straight to findByID on the wrapped factory. It does not use
		// the alternate-key index.
		return (EnumeratedValueIfc) getMyImpl().findByID(id);
	}

	/**
	 * Retrieve an EnumeratedValueIfc object by key
	 * 
	 * @param property_value_type_id a GUID object
	 * @param enumerated_value_name a String object
	 * @return EnumeratedValueIfc
	 */
	public EnumeratedValueIfc getByPropertyValueTypeIdAndEnumeratedValueName(GUID property_value_type_id, String enumerated_value_name)
	{
		// The result is whatever the factory lookup returns: the object's stub, or null when the
		// pair is not indexed.
		return getMyImpl().getByPropertyValueTypeIdAndEnumeratedValueName(property_value_type_id, enumerated_value_name);
	}

	/**
	 * Returns internal EnumeratedValueFactoryImpl via getImpl. <p>
	 * 
	 * @return EnumeratedValueFactoryImpl
	 */
	private EnumeratedValueFactoryImpl getMyImpl()
	{
		// The cast holds only when this stub wraps an EnumeratedValueFactoryImpl. Any other
		// factory throws ClassCastException on the first lookup.
		return (EnumeratedValueFactoryImpl)super.getImpl();
	}

}
