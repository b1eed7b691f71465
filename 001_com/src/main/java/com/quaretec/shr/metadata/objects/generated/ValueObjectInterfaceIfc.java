/*
 * Read contract for a link row joining a value object to an interface, with its own ID and module.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

public interface ValueObjectInterfaceIfc extends MetadataObject {

    AppModuleIfc getAppModule();

    InterfaceIfc getInterface();

    ValueObjectIfc getValueObject();

    GUID getValueObjectInterfaceId();

}
