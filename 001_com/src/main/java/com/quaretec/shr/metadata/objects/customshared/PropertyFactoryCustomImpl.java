/*
 * Keeps property values in a two-level map, object id to parameter name to value. addToFactory
 * fills it, and getProperty and getDefinedProperties read from it.
 */
package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.metadata.framework.FactoryCustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Factory customization that keeps property
 * values grouped by the id of the object they
 * belong to; a later value with the same
 * property name replaces the earlier one.
 *
 */

public class PropertyFactoryCustomImpl extends FactoryCustomizationImpl implements PropertyFactoryCustom {

    // keyed by ObjectId, then property_name
    private HashMap _propsByObjectId = new HashMap();

    public PropertyFactoryCustomImpl(MetadataObjectFactory factory) {
        super(factory);
    }

    public void addToFactory(MetadataObject obj) {
        PropertyValueIfc pv = (PropertyValueIfc) obj;
        Object hash = _propsByObjectId.get(pv.getObjectId());

        // The inner map is created on the first value seen for an object id.
        if (hash == null) {
            hash = new HashMap();
            _propsByObjectId.put(pv.getObjectId(), hash);
        }
        // A value without a parameter is not stored, but its object still gets an inner map, so
        // getDefinedProperties then returns an empty iterator instead of null.
        if (pv.getParameter() != null) {
            ((HashMap) hash).put(pv.getParameter().getParameterName(), pv);
        }
    }

    public PropertyValueIfc getProperty(GUID objectId, String propertyName) {
        Object obj = _propsByObjectId.get(objectId);
        // Null means either the object id is unknown or it has no value under that name.
        if (obj != null) {
            HashMap h = (HashMap) obj;
            return (PropertyValueIfc) h.get(propertyName);
        } else {
            return null;
        }
    }

    public Iterator getDefinedProperties(GUID objectId) {
        Object hash = _propsByObjectId.get(objectId);
        if (hash != null) {
            return ((HashMap) hash).values().iterator();
        } else {
            // Null, not an empty iterator, when no value was ever added for this id.
            return null;
        }
    }
}
