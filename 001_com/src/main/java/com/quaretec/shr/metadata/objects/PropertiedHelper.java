/*
 * Keeps the property values the application sets on one PropertiedTable and layers them over that
 * table's two default sets. Single reads fall back from explicit values to the first defaults and
 * then to the second. The merged map of everything is built lazily once, and after metadata is
 * loaded setProperty keeps it in step with each write. Both default sets are read from the owning
 * table on every call.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;

import java.util.HashMap;
import java.util.Iterator;

public final class PropertiedHelper {
    public PropertiedHelper(PropertiedTable propertiedTable) {
        _propertiedTable = propertiedTable;
    }

    /**
     * May be null, in which case both default getters return null and the helper acts as a plain
     * map of set values.
     */
    private PropertiedTable _propertiedTable = null;

    // HashMap of values the app has set
    private final HashMap _props = new HashMap(10);

    // returns actual _props if no defaults used
    private HashMap _allProps = null;

    private Parameterized getDefault() {
        return _propertiedTable == null ? null
            : _propertiedTable.getDefaults();
    }

    private Parameterized getDefault2() {
        return _propertiedTable == null ? null
            : _propertiedTable.getDefaults2();
    }

    // returns the HashMap of the properties the app has set
    public HashMap getProperties() {
        return _props;
    }

    // returns the app's _props + all defaults in a new private HashMap _allProps
    public HashMap getAllProperties() {
        makeSureAllPropertiesOK();
        return _allProps;
    }

    private synchronized void makeSureAllPropertiesOK() {
        if (_allProps != null) {
            return;
        }
        // With no defaults, _allProps becomes the same map as _props, so later writes show up in
        // both without copying.
        if (getDefault() == null && getDefault2() == null) {
            _allProps = _props;
            return;
        }
        HashMap localAllProps = new HashMap(5);
        // The second defaults go in first and the first defaults overwrite them. For example, if
        // defaults2 gives color=red and defaults gives color=blue, the merged value is blue, the
        // same order getProperty uses.
        if (getDefault2() != null) {
            Iterator iter = getDefault2().iterateParameterNames();
            while (iter.hasNext()) {
                String propertyName = (String) iter.next();
                Object propertyValue = getDefault2().getDefaultValue(
                    propertyName);
                localAllProps.put(propertyName, propertyValue);
            }
        }
        if (getDefault() != null) {
            Iterator iter = getDefault().iterateParameterNames();
            while (iter.hasNext()) {
                String propertyName = (String) iter.next();
                Object propertyValue = getDefault().getDefaultValue(
                    propertyName);
                localAllProps.put(propertyName, propertyValue);
            }
        }
        // must add the app's _props last, otherwise defaults will
        // obliterate the app's settings
        Iterator iter = _props.keySet().iterator();
        while (iter.hasNext()) {
            String propertyName = (String) iter.next();
            Object propertyValue = _props.get(propertyName);
            localAllProps.put(propertyName, propertyValue);
        }
        // The map is published only once it is fully built; the method is synchronized so
        // concurrent first calls build it once.
        _allProps = localAllProps;
    }

    public void setProperty(String propertyName, Object propertyValue,
            Metadata metadata) {

        // once metadata is loaded, keep _allProps in step with _props
        if (metadata.isLoaded()) {
            // After load, the merged map is built before the write and then updated too; before
            // load, only _props changes and a later build picks it up.
            makeSureAllPropertiesOK();
            _props.put(propertyName, propertyValue);
            // Skipped when the two maps are the same object, because the put above already reached
            // it.
            if (_allProps != null && _allProps != _props) {
                _allProps.put(propertyName, propertyValue);
            }
        } else {
            _props.put(propertyName, propertyValue);
        }
    }

    public Object getProperty(String propertyName) {
        Object o = null;
        // A stored null counts as unset, so the lookup falls through to the defaults.
        o = _props.get(propertyName);
        if (o != null) {
            return o;
        }
        if (getDefault() != null) {
            o = getDefault().getDefaultValue(propertyName);
        }
        if (o != null) {
            return o;
        }
        if (getDefault2() != null) {
            return getDefault2().getDefaultValue(propertyName);
        }
        return null;
    }

    /**
     * Lists only names the application set, never names that come only from defaults.
     */
    public Iterator iterateDefinedProperties() {
        return _props.keySet().iterator();
    }

    public Iterator iterateAllProperties() {
        makeSureAllPropertiesOK();
        // Includes default names even when the application never set them.
        return _allProps.keySet().iterator();
    }
}
