/*
 * Builds PropertyValueImpl objects from loaded rows and answers lookups by GUID, by owning object
 * and by property name. Id lookups go through the base factory's findByID. Registration and
 * property queries go to a PropertyFactoryCustomImpl that is built with this factory and is also
 * installed as its only customization. Rows are turned into impls here, but their relations are
 * only queued on loadLater and are not resolved by this factory.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.PropertyFactoryCustomImpl;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.Iterator;

public class PropertyValueFactoryImpl extends MetadataObjectFactoryImpl
{
    public PropertyValueFactoryImpl(AccessConsistencyInfo accessInfo)
    {
        super(accessInfo);
        // Field initializers run after super() returns and before this line, so propertyfactory is
        // already built. The customization list holds exactly that one object.
        FactoryCustomization[] tmpCustList = { propertyfactory };
        _customizationList = tmpCustList;
    }

    public PropertyValueIfc getByID(GUID id)
    {
        return (PropertyValueIfc)super.findByID(id);
    }
    
    protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) 
    {
        // The returned stub wraps this factory instance.
        return new PropertyValueFactoryStub(this);  
    }
    
    public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater)
    {
        // Unlike PropertyValueTypeFactoryImpl, no alternate-key map is filled here. The new impl's
        // constructor appends its relation entries to loadLater.
        PropertyValueImpl impl = new PropertyValueImpl(accessInfo, row, loadLater);

        return impl;
    }
    
    public MetadataObjectType getObjectTypeID()
    {
        return MetadataObjectType.PROPERTY_VALUE;
    }

    // Property lookups are delegated to the shared property customization
    private PropertyFactoryCustomImpl propertyfactory = new PropertyFactoryCustomImpl(this);

    /**
     * Objects must be added here before getProperty or getDefinedProperties can find them, because
     * both read the same customization object.
     */
    public void addToFactory(MetadataObject obj) {
        propertyfactory.addToFactory( obj );
    }

    public PropertyValueIfc getProperty(GUID objectId, String propertyName) {
        return propertyfactory.getProperty( objectId, propertyName );
    }

    public Iterator getDefinedProperties(GUID objectId) {
        return propertyfactory.getDefinedProperties( objectId );
    }
}
