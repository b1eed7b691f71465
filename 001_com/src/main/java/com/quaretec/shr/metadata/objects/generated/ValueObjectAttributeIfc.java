package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Read and property contract for a value object attribute. It adds attribute fields, links to its
 * value object and detail rows, and name, ID and property accessors, some of which may also come
 * from Propertied.
 */
public interface ValueObjectAttributeIfc extends MetadataObject, Propertied {

    AppModuleIfc getAppModule();

    GUID getBioAttributeId();

    Boolean getLockedFlag();

    Integer getMaskedAttribute();

    ValueObjectIfc getValueObject();

    GUID getValueObjectAttributeId();

    String getVoAttribType();

    /**
     * Raw List; the element type is not fixed here.
     */
    List getVoAttributeDetailByValueObjectAttributeId();

    String getVoAttributeName();

    /**
     * The only mutator in this interface; every other member reads.
     */
    void setProperty(String name, Object value);

    String getName();

    Object getProperty(String name);

    /**
     * Raw HashMap, like getAllProperties.
     */
    HashMap getProperties();

    GUID getID();

    Iterator iterateDefinedProperties();

    Iterator iterateAllProperties();

    Parameterized getParameterInfo(String name);

    HashMap getAllProperties();

}
