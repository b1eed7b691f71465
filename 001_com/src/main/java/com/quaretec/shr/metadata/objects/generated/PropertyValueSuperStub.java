/*
 * Gives a base property-value object in which each PropertyValueIfc accessor, typed value getters
 * included, throws a MetadataException naming that accessor, and getObjectTypeID reports
 * MetadataObjectType.PROPERTY_VALUE. A concrete subclass overrides the getters it can answer.
 * Asking an unoverridden getter for its value fails instead of returning null, so an unsupported
 * getter is told apart from a null value by the exception.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

import java.util.Date;
import java.util.List;

public abstract class PropertyValueSuperStub extends MetadataObjectStub implements com.quaretec.shr.metadata.objects.generated.PropertyValueIfc
{
    /**
     * Hands impl unchanged to MetadataObjectStub; this class keeps no state of its own.
     */
    public PropertyValueSuperStub(MetadataObjectImpl impl) { super(impl); }
    /**
     * The interface declares no checked exceptions, so MetadataException must be unchecked for
     * these overrides to compile, and callers are not made to catch it.
     */
    public AppModuleIfc getAppModule() throws MetadataException  { throw new MetadataException("Metadata method getAppModule not supported in this version"); }
    public Date getDateValue() throws MetadataException  { throw new MetadataException("Metadata method getDateValue not supported in this version"); }
    public Double getDecimalValue() throws MetadataException  { throw new MetadataException("Metadata method getDecimalValue not supported in this version"); }
    public String getDisplayText() throws MetadataException  { throw new MetadataException("Metadata method getDisplayText not supported in this version"); }
    public EnumeratedValueIfc getEnumeratedValue() throws MetadataException  { throw new MetadataException("Metadata method getEnumeratedValue not supported in this version"); }
    public Integer getIntValue() throws MetadataException  { throw new MetadataException("Metadata method getIntValue not supported in this version"); }
    /**
     * The vector flag fails like the rest, so on a subclass that leaves it unoverridden a caller
     * cannot use it to choose between scalar and vector getters.
     */
    public Boolean getIsVectorFlag() throws MetadataException  { throw new MetadataException("Metadata method getIsVectorFlag not supported in this version"); }
    public GUID getObjectId() throws MetadataException  { throw new MetadataException("Metadata method getObjectId not supported in this version"); }
    public ObjectTypeIfc getObjectType() throws MetadataException  { throw new MetadataException("Metadata method getObjectType not supported in this version"); }
    public GUID getObjectValueId() throws MetadataException  { throw new MetadataException("Metadata method getObjectValueId not supported in this version"); }
    public ObjectTypeIfc getObjectValueType() throws MetadataException  { throw new MetadataException("Metadata method getObjectValueType not supported in this version"); }
    public ParameterIfc getParameter() throws MetadataException  { throw new MetadataException("Metadata method getParameter not supported in this version"); }
    public List getParameterDefaultValueByPropertyValueId() throws MetadataException  { throw new MetadataException("Metadata method getParameterDefaultValueByPropertyValueId not supported in this version"); }
    public GUID getPropertyValueId() throws MetadataException  { throw new MetadataException("Metadata method getPropertyValueId not supported in this version"); }
    public String getStringValue() throws MetadataException  { throw new MetadataException("Metadata method getStringValue not supported in this version"); }
    /**
     * Both vector-list getters throw; neither returns an empty list as a default.
     */
    public List getVectorValueByPropertyValueId() throws MetadataException  { throw new MetadataException("Metadata method getVectorValueByPropertyValueId not supported in this version"); }
    public List getVectorValueByVectorElementId() throws MetadataException  { throw new MetadataException("Metadata method getVectorValueByVectorElementId not supported in this version"); }
    /**
     * The one member that never throws, so a type check works on any subclass that keeps this
     * method, even one overriding no accessor.
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.PROPERTY_VALUE; }
}
