/*
 * Gives a base parameter object in which each ParameterIfc accessor throws a MetadataException
 * naming that accessor, while getObjectTypeID reports MetadataObjectType.PARAMETER. A concrete
 * subclass overrides the accessors it can answer. Calls to any accessor it leaves alone fail at
 * run time, not at compile time. The impl passed to the constructor goes straight to
 * MetadataObjectStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

public abstract class ParameterSuperStub extends MetadataObjectStub implements com.quaretec.shr.metadata.objects.generated.ParameterIfc
{
    public ParameterSuperStub(MetadataObjectImpl impl) { super(impl); }
    /**
     * ParameterIfc declares these accessors without a throws clause, so MetadataException must be
     * an unchecked exception for these overrides to compile, and callers are not forced to catch
     * it.
     */
    public AppModuleIfc getAppModule() throws MetadataException  { throw new MetadataException("Metadata method getAppModule not supported in this version"); }
    public GUID getCategoryId() throws MetadataException  { throw new MetadataException("Metadata method getCategoryId not supported in this version"); }
    public Boolean getIsRequiredFlag() throws MetadataException  { throw new MetadataException("Metadata method getIsRequiredFlag not supported in this version"); }
    public Integer getMaskedAttributes() throws MetadataException  { throw new MetadataException("Metadata method getMaskedAttributes not supported in this version"); }
    public GUID getObjectId() throws MetadataException  { throw new MetadataException("Metadata method getObjectId not supported in this version"); }
    public ObjectTypeIfc getObjectType() throws MetadataException  { throw new MetadataException("Metadata method getObjectType not supported in this version"); }
    /**
     * The list-returning accessors fail like the scalar ones; no empty list is handed back as a
     * default.
     */
    public List getParameterDefaultValueByParameterId() throws MetadataException  { throw new MetadataException("Metadata method getParameterDefaultValueByParameterId not supported in this version"); }
    public GUID getParameterId() throws MetadataException  { throw new MetadataException("Metadata method getParameterId not supported in this version"); }
    public Integer getParameterListorder() throws MetadataException  { throw new MetadataException("Metadata method getParameterListorder not supported in this version"); }
    public String getParameterName() throws MetadataException  { throw new MetadataException("Metadata method getParameterName not supported in this version"); }
    public List getPropertyValueByParameterId() throws MetadataException  { throw new MetadataException("Metadata method getPropertyValueByParameterId not supported in this version"); }
    public PropertyValueTypeIfc getPropertyValueType() throws MetadataException  { throw new MetadataException("Metadata method getPropertyValueType not supported in this version"); }
    public ObjectTypeIfc getSubObjectType() throws MetadataException  { throw new MetadataException("Metadata method getSubObjectType not supported in this version"); }
    /**
     * The only member here that does not throw, so the object's type can be read from any subclass
     * that keeps this method, even one that overrides no accessor.
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.PARAMETER; }
}
