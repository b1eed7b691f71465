package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.metadata.framework.FactoryCustomization;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.Iterator;

/**
 *
 * Customization shared by the
 * PropertyFactory classes: looks up
 * property values by the id of the
 * object they belong to and by
 * property name.
 *
 */

public interface PropertyFactoryCustom extends FactoryCustomization {

    /**
     * Returns null when either the object or the property name is unknown.
     */
    public PropertyValueIfc getProperty(GUID objectId, String propertyName);

    /**
     * Returns null when nothing was ever added for the object.
     */
    public Iterator getDefinedProperties(GUID objectId);

}
