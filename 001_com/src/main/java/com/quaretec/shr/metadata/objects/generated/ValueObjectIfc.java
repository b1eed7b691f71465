/*
 * Read contract for a value object: its ID, names, class and package, flags, module, and lists of
 * its attributes and interfaces.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.util.GUID;

import java.util.List;

public interface ValueObjectIfc extends MetadataObject {

    AppModuleIfc getAppModule();

    GUID getBioClassId();

    String getClassName();

    Boolean getLockedFlag();

    Integer getMaskedAttribute();

    String getPackageName();

    /**
     * Raw List of linked attributes.
     */
    List getValueObjectAttributeByValueObjectId();

    GUID getValueObjectId();

    /**
     * Raw List of linked interface rows.
     */
    List getValueObjectInterfaceByValueObjectId();

    String getValueObjectName();

    String getVoType();

}
