/*
 * Declares an object that exposes only a QBE operator type string and its app module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;

public interface QbeOperatorTypeLookupIfc extends MetadataObject
{
    public AppModuleIfc getAppModule();
    public String getQbeOperatorType();
}
