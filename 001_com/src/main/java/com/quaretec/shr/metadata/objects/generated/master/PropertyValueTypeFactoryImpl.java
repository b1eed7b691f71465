/*
 * Builds PropertyValueTypeImpl objects from rows and indexes each one by its name column, so types
 * can be looked up by name as well as by GUID. The name map is filled inside createMetadataObject,
 * so getByPropertyValueTypeName only finds types this factory has already built. Name lookups
 * return the object's stub rather than the impl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertyValueTypeFactoryImpl extends MetadataObjectFactoryImpl
{
    public PropertyValueTypeFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
    }

    public PropertyValueTypeIfc getByID(GUID id)
    {
        return (PropertyValueTypeIfc)super.findByID(id);
    }
    
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) 
    {
        return new PropertyValueTypeFactoryStub(this);  
    }
    
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
    {
        PropertyValueTypeImpl impl = new PropertyValueTypeImpl(accessInfo, row, loadLater);

        // Row column 2 serves as the name key. It is wrapped in a one-element list and passed
        // through createAKCacheKey, just as the lookup does, so both sides build equal keys. If
        // two rows share a name, HashMap.put keeps the later impl.
        ArrayList key0 = new ArrayList();
        key0.add( row.get( 2 ) );
        _map_property_value_type_name.put( createAKCacheKey( key0 ), impl );

        return impl;
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.PROPERTY_VALUE_TYPE;
    }

    // Keyed access
    
	public PropertyValueTypeIfc getByPropertyValueTypeName( String property_value_type_name )
	{
        // The key is built the same way as in createMetadataObject.
        ArrayList keyVals = new ArrayList();
        keyVals.add( property_value_type_name );

		Object obj = _map_property_value_type_name.get( createAKCacheKey(keyVals) );
        // A name never loaded, or null, misses the map and yields null.
        if ( obj != null )
            return (PropertyValueTypeIfc) ((PropertyValueTypeImpl)obj).getStub();
        return null;
	}

    /**
     * Maps createAKCacheKey results to impls. The map is filled only by createMetadataObject.
     */
    private HashMap _map_property_value_type_name = new HashMap();
}
