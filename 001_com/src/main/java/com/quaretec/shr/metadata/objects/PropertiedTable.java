/*
 * A table whose named properties come from one of two sources. When a BaseMetaObject is attached,
 * reads go to the meta factory's property value and parameter factories. Otherwise values live in
 * a lazily created PropertiedHelper layered over up to two Parameterized default sets. The string
 * conversion methods look up each property's base value type code and map values to and from text,
 * resolving GUID strings to metadata objects.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.util.BioAttributeFormatter;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PropertiedTable extends Table implements Propertied {
    public PropertiedTable(Metadata metadata, String name) {
        super(metadata, name);
    }

    public PropertiedTable(Metadata metadata, GUID key, String name) {
        super(metadata, key, name);
    }

    public PropertiedTable(Metadata metadata, String name,
            Parameterized defaults) {
        super(metadata, name);
        _defaults = defaults;
    }

    public PropertiedTable(Metadata metadata, GUID key, String name,
            Parameterized defaults) {
        super(metadata, key, name);
        _defaults = defaults;
    }

    public PropertiedTable(Metadata metadata, String name,
            Parameterized defaults, Parameterized defaults2) {
        super(metadata, name);
        _defaults = defaults;
        _defaults2 = defaults2;
    }

    public PropertiedTable(Metadata metadata, GUID key, String name,
            Parameterized defaults, Parameterized defaults2) {
        super(metadata, key, name);
        _defaults = defaults;
        _defaults2 = defaults2;
    }

    public PropertiedTable(BaseMetaObject obj, String name) {
        super(obj, name);
    }

    /**
     * Lets subclasses attach both default sets after construction; passing null clears a set.
     */
    protected void setDefaults(Parameterized defaults, Parameterized defaults2) {
        _defaults = defaults;
        _defaults2 = defaults2;
    }

    /**
     * Stays null until the first write or the first request for all properties; null means nothing
     * has been set.
     */
    private PropertiedHelper _props = null;

    // defaults - during resolving Subclass objects can set their definition
    // classes
    private Parameterized _defaults = null;

    private Parameterized _defaults2 = null;

    /**
     * The helper calls this and getDefaults2 each time it falls back to or merges defaults.
     */
    public Parameterized getDefaults() {
        return _defaults;
    }

    public Parameterized getDefaults2() {
        return _defaults2;
    }

    /**
     * set property using string propertyValue, GUID(s) are resolved
     * 
     * @param propertyName
     * @param propertyValue
     * @throws EpiException
     */
    public void setPropertyAsString(String propertyName, String propertyValue)
            throws EpiException {
        // The name must be declared by one of the default sets and no BaseMetaObject may be
        // attached, since getParameterInfo returns null otherwise.
        Parameterized param = getParameterInfo(propertyName);
        PropertyValueType pvt = param.getParameterDataType(propertyName);
        int bvt = BaseValueTypes.getCodeByPK(pvt.getBaseValueTypeID());
        setProperty(propertyName, convertFromString(propertyValue, bvt));
    }

    /**
     * set property using list of string propertyValues
     * 
     * @param propertyName
     * @param propertyValues
     * @throws EpiException
     */
    public void setPropertyAsString(String propertyName, List propertyValues)
            throws EpiException {
        Parameterized param = getParameterInfo(propertyName);
        PropertyValueType pvt = param.getParameterDataType(propertyName);
        // The list form requires a vector type, and each element is converted using the vector
        // element's base value type code rather than the vector's own.
        Assert.assertCondition(pvt.isVectorType());
        int bvt = BaseValueTypes.getCodeByPK(pvt.getVectorElemBaseValueTypeID());
        List result = new LinkedList();
        // Elements are converted one by one in their original order; a null element stays null.
        for (int i = 0; i < propertyValues.size(); i++) {
            result.add(convertFromString((String) propertyValues.get(i), bvt));
        }
        setProperty(propertyName, result);
    }

    /**
     * return proper object type for set property, performs lookup on objects
     * with baseValueType table, e.g. organization
     * 
     * @param propertyValue
     * @param baseValueTypeCode
     * @return obj
     * @throws EpiException
     */
    private Object convertFromString(String propertyValue, int baseValueTypeCode)
            throws EpiException {
        // A null string gives null whatever the type code.
        if (propertyValue == null) {
            return null;
        }
        Object result = null;
        GUID id;
        switch (baseValueTypeCode) {
        // Codes 0, 1 and 7 keep the text unchanged.
        case 0:
        case 1:
            result = propertyValue;
            break;
        case 2:
            // Parses whole numbers, so "12" gives 12; text such as "1.5" throws
            // NumberFormatException, which is not wrapped in EpiException.
            result = Integer.valueOf(propertyValue);
            break;
        case 3:
            try {
                // Uses the same UI date format that convertToString uses to format dates, so the
                // two round-trip.
                result = BioAttributeFormatter.getUIDateFormat().parse(
                    propertyValue);
            } catch (ParseException pe) {
                throw new EpiException("EXC_DATE_FORMAT",
                    "Incorectly formated date. " + propertyValue, pe);
            }
            break;
        case 4:
            result = new Double(propertyValue);
            break;
        case 6:
            // The text is parsed as a GUID and resolved to the metadata object, and the assertion
            // requires the lookup to find one, so the object is stored rather than its id.
            id = new GUID(propertyValue);
            result = getMetadata().lookup(id);
            Assert.assertCondition(result != null,
                "could not look up object with id " + id);
            break;
        case 7:
            result = propertyValue;
            break;
        // Any code not listed above fails the assertion.
        default:
            result = null;
            Assert.assertCondition(false);
        }
        return result;
    }

    /**
     * get property, propertyValue as string
     * 
     * @param propertyName
     * @return String propertyValue
     */
    public String getPropertyAsString(String propertyName) {
        BaseMetaObject base = getBaseMetaObject();
        // With a BaseMetaObject the code comes from the factory's property value type; otherwise
        // it comes from whichever default set declares the name.
        int bvt = 0;
        if (base != null) {
            com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = base.getMetaFactory()
                .getPropertyValueFactory().getPropertyValueType(base,
                    propertyName);
            bvt = pvt.getBaseValueType().getTypeCode();
        } else {
            Parameterized param = getParameterInfo(propertyName);
            PropertyValueType pvt = param.getParameterDataType(propertyName);
            bvt = BaseValueTypes.getCodeByPK(pvt.getBaseValueTypeID());
        }

        // The value goes through getProperty, so defaults apply when nothing was set.
        return convertToString(getProperty(propertyName), bvt);
    }

    /**
     * get property, propertyValues (list) as strings
     * 
     * @param propertyName
     * @return List of String propertyValues
     */
    public List getPropertyAsStringList(String propertyName) {
        BaseMetaObject base = getBaseMetaObject();
        int bvt = 0;
        if (base != null) {
            com.quaretec.shr.metadata.objects.generated.np.PropertyValueType pvt = base.getMetaFactory()
                .getPropertyValueFactory().getPropertyValueType(base,
                    propertyName);
            bvt = pvt.getBaseValueType().getTypeCode();
        } else {
            Parameterized param = getParameterInfo(propertyName);
            PropertyValueType pvt = param.getParameterDataType(propertyName);
            Assert.assertCondition(pvt.isVectorType());
            bvt = BaseValueTypes.getCodeByPK(pvt.getVectorElemBaseValueTypeID());
        }

        List result = new LinkedList();
        // The stored value must be a List, otherwise the cast fails.
        List propertyValues = (List) getProperty(propertyName);
        for (int i = 0; i < propertyValues.size(); i++) {
            result.add(convertToString(propertyValues.get(i), bvt));
        }

        return result;
    }

    /**
     * convert a property to string, e.g. for display
     * 
     * @param propertyValue
     * @param baseValueTypeCode
     * @return String value
     */
    private String convertToString(Object propertyValue, int baseValueTypeCode) {
        if (propertyValue == null) {
            return null;
        }
        switch (baseValueTypeCode) {
        // Code 3 expects a Date. Code 6 expects a Table and gives its id, which reverses
        // convertFromString: id text, then lookup, then Table, then id text. Other codes use
        // toString, so an Integer 12 gives "12".
        case 3:
            return BioAttributeFormatter.getUIDateFormat().format(
                (Date) propertyValue);
        case 6:
            return ((Table) propertyValue).getID().toString();
        default:
            return propertyValue.toString();
        }
    }

    /**
     * Checked again under the lock so that concurrent first calls share one helper.
     */
    private synchronized void createPropertiedHelper() {
        if (_props != null) {
            return;
        }
        _props = new PropertiedHelper(this);
    }

    /**
     * set property, if metadata has been loaded, then _allProperties are
     * realized
     * 
     * @param propertyName
     * @param propertyValue
     */
    public void setProperty(String propertyName, Object propertyValue) {
        // Writes always go to the local helper, even when a BaseMetaObject is attached.
        if (_props == null) {
            createPropertiedHelper();
        }
        _props.setProperty(propertyName, propertyValue, getMetadata());
    }

    /**
     * get property
     * 
     * @param propertyName
     * @return property value
     */
    public Object getProperty(String propertyName) {
        BaseMetaObject base = getBaseMetaObject();
        Object o = null;
        // When _base is set, the factory's value is returned even if null, and no defaults are
        // consulted.
        if (_base != null) {
            o = _base.getMetaFactory().getPropertyValueFactory().getProperty(
                _base, propertyName);
            return o;
        }
        if (_props != null) {
            o = _props.getProperty(propertyName);
        }
        // Explicit value, then _defaults, then _defaults2. The helper already applies this order,
        // so these checks only add a fallback when no helper exists yet.
        if (o == null && _defaults != null) {
            o = _defaults.getDefaultValue(propertyName);
        }
        if (o == null && _defaults2 != null) {
            o = _defaults2.getDefaultValue(propertyName);
        }

        if (base != null) {
            return o != null ? o : o;
        } else {
            return o;
        }
    }

    /**
     * return iterator of set properties
     * 
     * @return Iterator
     */
    public Iterator iterateDefinedProperties() {
        // This only prints a trace; the names still come from the local helper.
        if (getBaseMetaObject() != null) {
            System.out.println(getObjectTypeName() + ": iterateDefinedProperties");
        }
        if (_props == null) {
            // Returns an empty iterator without creating a helper.
            return new HashMap().keySet().iterator();
        }
        return _props.iterateDefinedProperties();
    }

    /**
     * return parameterized, used for looking up property info if new style
     * property return null.
     * 
     * @param propertyName
     * @return parameterized or null
     */
    public Parameterized getParameterInfo(String propertyName) {
        BaseMetaObject base = getBaseMetaObject();
        // Only objects without a BaseMetaObject get parameter info here; the first default set
        // that declares the name wins, otherwise null.
        if (base == null) {
            if (_defaults != null
                    && _defaults.getParameterDataType(propertyName) != null) {
                return _defaults;
            }
            if (_defaults2 != null
                    && _defaults2.getParameterDataType(propertyName) != null) {
                return _defaults2;
            }

        }
        return null;
    }

    /**
     * returns the HashMap of the properties the app has set
     * 
     * @return HashMap
     */
    public HashMap getProperties() {
        BaseMetaObject base = getBaseMetaObject();
        if (base != null) {
            return base.getMetaFactory().getPropertyValueFactory().getProperties(
                base);
        }
        // The new map is not stored, so putting entries into it sets no properties.
        if (_props == null) {
            return new HashMap();
        }
        return _props.getProperties();
    }

    /**
     * return iterator over the names of the app's _props + all defaults
     * 
     * @return Iterator
     */
    public Iterator iterateAllProperties() {
        BaseMetaObject base = getBaseMetaObject();
        if (base != null) {
            return getAllProperties().keySet().iterator();
        }
        if (_props == null) {
            createPropertiedHelper();
        }
        return _props.iterateAllProperties();
    }

    /**
     * returns the app's _props + all defaults in a new private HashMap
     * _allProps, returns actual _props if no defaults used
     * 
     * @return HashMap
     */
    public HashMap getAllProperties() {
        BaseMetaObject base = getBaseMetaObject();
        if (base != null) {
            return base.getMetaFactory().getPropertyValueFactory().getAllProperties(
                base);
        }
        // Nothing is set and no defaults exist, so an empty map is returned without creating a
        // helper.
        if (_props == null && _defaults == null && _defaults2 == null) {
            return new HashMap();
        }
        // The helper is created even with no explicit values, so the merged map can still hold the
        // defaults.
        if (_props == null) {
            createPropertiedHelper();
        }
        return _props.getAllProperties();
    }

    /**
     * get parameter for paramName
     * 
     * @param paramName
     * @return input or output paramter
     */
    public Parameter getParameter(String paramName) {
        BaseMetaObject base = getBaseMetaObject();
        if (base != null) {
            return base.getMetaFactory().getParameterFactory().getParameter(
                base, paramName);
        }
        // Without an attached object, one is fetched from storage by the lowercased object type
        // name and the factory's primary key, using this object's id string. The result is not
        // cached, so each call queries again.
        String table = getObjectTypeName().toLowerCase();
        Metadata metadata = getMetadata();
        BaseFactory factory = metadata.getMetaFactory().getFactory(table);
        base = (BaseMetaObject) metadata.getMetaFactory().getStorageManager().queryMeta(
            table, factory.getPK(), new Object[] { getID().toString() });
        return (getMetadata().getMetaFactory().getParameterFactory().getParameter(
            base, paramName));
    }

    /**
     * get property value type for paramName
     * 
     * @param paramName
     * @return propertyValueType
     */
    public PropertyValueType getPropertyValueType(String paramName) {
        BaseMetaObject base = getBaseMetaObject();
        if (base != null) {
            // getWrapper turns the factory's generated type into this package's PropertyValueType
            // so both paths return the same type.
            return base.getMetaFactory().getPropertyValueFactory().getPropertyValueType(
                base, paramName).getWrapper();
        }
        // Falls back to whichever default set declares the name, or null if neither does.
        Parameterized p = getParameterInfo(paramName);
        if (p != null) {
            return p.getParameterDataType(paramName);
        }
        return null;
    }
}
