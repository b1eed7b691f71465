/*
 * Stub-side factory for property value types. It forwards id and name lookups to the
 * PropertyValueTypeFactoryImpl held by the superclass.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeFactorySuperStub;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

public class PropertyValueTypeFactoryStub extends PropertyValueTypeFactorySuperStub
{
    public PropertyValueTypeFactoryStub(MetadataObjectFactoryImpl impl)
    {
        super(impl);
    }
    
    public PropertyValueTypeIfc getByID(GUID id)
    {
        // Calls findByID and casts, which matches the impl's getByID.
        return (PropertyValueTypeIfc) getMyImpl().findByID(id);
    }

    private PropertyValueTypeFactoryImpl getMyImpl()
    {
        return (PropertyValueTypeFactoryImpl)super.getImpl();
    }

    // Keyed access
    
	public PropertyValueTypeIfc getByPropertyValueTypeName( String property_value_type_name )
	{
		// Returns the type's stub, or null when no row with that name has been built.
		return getMyImpl().getByPropertyValueTypeName( property_value_type_name );
	}
    
}
