/*
 * Factory base in which both lookups, by ActiveX name and by class ID, throw MetadataException
 * instead of returning a control, so a lookup works only once a subclass overrides it.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class ActivexControlFactorySuperStub extends MetadataObjectFactoryStub implements ActivexControlFactoryIfc
{
    /**
     * Keeps no state of its own; the implementation goes straight to MetadataObjectFactoryStub.
     */
    public ActivexControlFactorySuperStub( MetadataObjectFactoryImpl  impl ) { super(impl);}
    public  ActivexControlIfc   getByActivexName( String activex_name ) throws MetadataException { throw new MetadataException("Method getByActivexName not supported in this version"); }
     public  ActivexControlIfc   getByClassId( String class_id ) throws MetadataException { throw new MetadataException("Method getByClassId not supported in this version"); }
}
