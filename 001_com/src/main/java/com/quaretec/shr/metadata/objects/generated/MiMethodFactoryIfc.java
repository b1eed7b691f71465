/*
 * Factory contract for method records that also takes on every lookup declared by
 * MiMethodFactoryCustom.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.customshared.mi.MiMethodFactoryCustom;

public interface MiMethodFactoryIfc extends MetadataObjectFactory, MiMethodFactoryCustom { }
