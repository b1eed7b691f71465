/*
 * Provides a base pourable-bio factory whose three-GUID lookup throws a MetadataException naming
 * the method for any arguments, nulls included. A subclass must override it to return results. The
 * constructor forwards impl to MetadataObjectFactoryStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

public abstract class PourableBioFactorySuperStub extends MetadataObjectFactoryStub implements com.quaretec.shr.metadata.objects.generated.PourableBioFactoryIfc
{
    public PourableBioFactorySuperStub(MetadataObjectFactoryImpl impl) { super(impl); }
    public PourableBioIfc getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId(GUID pouring_bio_type_id, GUID bio_type_id, GUID bio_attribute_id) throws MetadataException  { throw new MetadataException("Method getByPouringBioTypeIdAndBioTypeIdAndBioAttributeId not supported in this version"); }
}
