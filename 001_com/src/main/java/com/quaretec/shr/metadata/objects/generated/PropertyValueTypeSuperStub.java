/*
 * Gives a base property-value-type object in which each PropertyValueTypeIfc accessor throws a
 * MetadataException naming that accessor, and whose getObjectTypeID reports
 * MetadataObjectType.PROPERTY_VALUE_TYPE. A concrete subclass overrides the accessors it serves.
 * The constructor forwards impl to MetadataObjectStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class PropertyValueTypeSuperStub extends MetadataObjectStub implements com.quaretec.shr.metadata.objects.generated.PropertyValueTypeIfc
{
    public PropertyValueTypeSuperStub(MetadataObjectImpl impl) { super(impl); }
    /**
     * The interface declares these methods without checked exceptions, so MetadataException must
     * be unchecked for the overrides to compile.
     */
    public AppModuleIfc getAppModule() throws MetadataException  { throw new MetadataException("Metadata method getAppModule not supported in this version"); }
    /**
     * Both base-value-type getters throw, so neither the element type nor the plain type is
     * available unless a subclass overrides it.
     */
    public BaseValueTypeIfc getArrayElemBaseValueType() throws MetadataException  { throw new MetadataException("Metadata method getArrayElemBaseValueType not supported in this version"); }
    public BaseValueTypeIfc getBaseValueType() throws MetadataException  { throw new MetadataException("Metadata method getBaseValueType not supported in this version"); }
    public List getEnumeratedValueByPropertyValueTypeId() throws MetadataException  { throw new MetadataException("Metadata method getEnumeratedValueByPropertyValueTypeId not supported in this version"); }
    public ObjectTypeIfc getObjectType() throws MetadataException  { throw new MetadataException("Metadata method getObjectType not supported in this version"); }
    public List getParameterByPropertyValueTypeId() throws MetadataException  { throw new MetadataException("Metadata method getParameterByPropertyValueTypeId not supported in this version"); }
    public GUID getPropertyValueTypeId() throws MetadataException  { throw new MetadataException("Metadata method getPropertyValueTypeId not supported in this version"); }
    public String getPropertyValueTypeName() throws MetadataException  { throw new MetadataException("Metadata method getPropertyValueTypeName not supported in this version"); }
    /**
     * Never throws; the type is known without any accessor being overridden.
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.PROPERTY_VALUE_TYPE; }
}
