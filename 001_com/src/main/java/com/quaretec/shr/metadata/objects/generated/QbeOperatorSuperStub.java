/*
 * Gives a base QBE operator object whose four accessors each throw a MetadataException naming that
 * accessor, while getObjectTypeID reports MetadataObjectType.QBE_OPERATOR; concrete subclasses
 * override what they serve.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.util.GUID;

public abstract class QbeOperatorSuperStub extends MetadataObjectStub implements com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc
{
    public QbeOperatorSuperStub(MetadataObjectImpl impl) { super(impl); }
    /**
     * QbeOperatorIfc declares no checked exceptions, so MetadataException must be unchecked for
     * these overrides to compile.
     */
    public AppModuleIfc getAppModule() throws MetadataException  { throw new MetadataException("Metadata method getAppModule not supported in this version"); }
    public GUID getQbeOperatorId() throws MetadataException  { throw new MetadataException("Metadata method getQbeOperatorId not supported in this version"); }
    public String getQbeOperatorName() throws MetadataException  { throw new MetadataException("Metadata method getQbeOperatorName not supported in this version"); }
    public String getQbeOperatorType() throws MetadataException  { throw new MetadataException("Metadata method getQbeOperatorType not supported in this version"); }
    /**
     * Never throws, so the type is readable from any subclass that keeps this method.
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.QBE_OPERATOR; }
}
