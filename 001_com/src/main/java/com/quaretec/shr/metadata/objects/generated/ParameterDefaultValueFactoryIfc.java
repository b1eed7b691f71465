/*
 * Factory contract for ParameterDefaultValue objects; it adds lookup of a single result by
 * parameter GUID.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.util.GUID;

public abstract interface ParameterDefaultValueFactoryIfc extends MetadataObjectFactory {

   public abstract ParameterDefaultValueIfc getByParameterId(GUID parameter_id);
}
