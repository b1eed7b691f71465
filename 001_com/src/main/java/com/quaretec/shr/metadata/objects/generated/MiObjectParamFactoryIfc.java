/*
 * Factory contract for object-parameter records that also takes on every lookup declared by
 * MiObjectParamFactoryCustom.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.customshared.mi.MiObjectParamFactoryCustom;

public interface MiObjectParamFactoryIfc extends MetadataObjectFactory, MiObjectParamFactoryCustom { }
