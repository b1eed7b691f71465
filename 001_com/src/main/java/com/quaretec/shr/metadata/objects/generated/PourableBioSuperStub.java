/*
 * Gives a base pourable-bio object in which each accessor declared in PourableBioIfc throws a
 * MetadataException naming that accessor, while getObjectTypeID reports
 * MetadataObjectType.POURABLE_BIO. The class is abstract, so it need not implement members of
 * PouringBioTypeCustom, BioTypeCustom or BioAttributeCustom. A concrete subclass must supply those
 * and override whichever accessors it serves.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioTypeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.PouringBioTypeCustom;
import com.quaretec.shr.util.GUID;

/**
 * Naming the three custom interfaces again adds no members, since PourableBioIfc already extends
 * them.
 */
public abstract class PourableBioSuperStub extends MetadataObjectStub implements com.quaretec.shr.metadata.objects.generated.PourableBioIfc, PouringBioTypeCustom, BioTypeCustom, BioAttributeCustom
{
    public PourableBioSuperStub(MetadataObjectImpl impl) { super(impl); }
    /**
     * These overrides can throw MetadataException only because it is unchecked; the interface
     * methods declare no checked exceptions.
     */
    public AppModuleIfc getAppModule() throws MetadataException  { throw new MetadataException("Metadata method getAppModule not supported in this version"); }
    public GUID getBioAttributeId() throws MetadataException  { throw new MetadataException("Metadata method getBioAttributeId not supported in this version"); }
    public GUID getBioTypeId() throws MetadataException  { throw new MetadataException("Metadata method getBioTypeId not supported in this version"); }
    public GUID getPourableBioId() throws MetadataException  { throw new MetadataException("Metadata method getPourableBioId not supported in this version"); }
    public GUID getPouringBioTypeId() throws MetadataException  { throw new MetadataException("Metadata method getPouringBioTypeId not supported in this version"); }
    public BioClassIfc getPouringBioType() throws MetadataException  { throw new MetadataException("Metadata method getPouringBioType not supported in this version"); }
    public BioClassIfc getBioType() throws MetadataException  { throw new MetadataException("Metadata method getBioType not supported in this version"); }
    public BioAttributeIfc getBioAttribute() throws MetadataException  { throw new MetadataException("Metadata method getBioAttribute not supported in this version"); }
    /**
     * Never throws, so the type can be read from a subclass that overrides no accessor.
     */
    public MetadataObjectType getObjectTypeID() { return MetadataObjectType.POURABLE_BIO; }
}
