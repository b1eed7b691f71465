/*
 * Declares the property-value factory; it adds no methods of its own and takes all its members
 * from MetadataObjectFactory and PropertyFactoryCustom.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.customshared.PropertyFactoryCustom;

public interface PropertyValueFactoryIfc extends MetadataObjectFactory, PropertyFactoryCustom
{
}
