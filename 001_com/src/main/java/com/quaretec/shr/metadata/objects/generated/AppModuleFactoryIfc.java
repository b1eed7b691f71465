/*
 * Factory contract that finds an application module metadata object by its module name.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 *  AppModule factory interface.
 */
public interface AppModuleFactoryIfc extends MetadataObjectFactory
{
    public AppModuleIfc getByAppModuleName( String  appModuleName );

}
