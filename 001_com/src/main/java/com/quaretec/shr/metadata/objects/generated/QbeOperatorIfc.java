/*
 * Declares the accessors of a QBE operator: its id, name and operator type string, plus its app
 * module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

public interface QbeOperatorIfc extends MetadataObject
{
    public AppModuleIfc getAppModule();
    public GUID getQbeOperatorId();
    public String getQbeOperatorName();
    public String getQbeOperatorType();
}
