/*
 * Factory base whose only lookup, getByAppModuleName, throws MetadataException instead of
 * searching, leaving subclasses to override it; the constructor just hands the implementation to
 * MetadataObjectFactoryStub.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;

public abstract class AppModuleFactorySuperStub extends MetadataObjectFactoryStub implements AppModuleFactoryIfc
{
    public AppModuleFactorySuperStub( MetadataObjectFactoryImpl  impl ) { super(impl);}
    public  AppModuleIfc   getByAppModuleName( String app_module_name ) throws MetadataException { throw new MetadataException("Method getByAppModuleName not supported in this version"); }
}
