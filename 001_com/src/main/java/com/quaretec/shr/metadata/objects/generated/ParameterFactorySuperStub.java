/*
 * Supplies a base parameter factory in which each lookup throws a MetadataException naming the
 * called method instead of returning data. A concrete subclass must override every lookup it is
 * meant to serve. The constructor passes the framework implementation object to
 * MetadataObjectFactoryStub unchanged.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

public abstract class ParameterFactorySuperStub extends MetadataObjectFactoryStub implements com.quaretec.shr.metadata.objects.generated.ParameterFactoryIfc
{
    public ParameterFactorySuperStub(MetadataObjectFactoryImpl impl) { super(impl); }
    /**
     * No argument is ever read, so null keys and valid keys fail in the same way.
     */
    public ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId(GUID object_type_id, GUID sub_object_type_id, String parameter_name, GUID object_id) throws MetadataException  { throw new MetadataException("Method getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId not supported in this version"); }
    /**
     * Differs from the name-keyed lookup above only in taking an Integer list order as its third
     * key.
     */
    public ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId(GUID object_type_id, GUID sub_object_type_id, Integer parameter_listorder, GUID object_id) throws MetadataException  { throw new MetadataException("Method getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId not supported in this version"); }
    public Iterator getParameters(GUID id) throws MetadataException  { throw new MetadataException("Method getParameters not supported in this version"); }
}
