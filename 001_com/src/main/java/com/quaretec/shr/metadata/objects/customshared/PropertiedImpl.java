/*
 * Answers property questions for one metadata object by going through the metadata access layer of
 * that object's application. getProperty asks the property-value factory for the value stored
 * under the object's id and the property name, then getPropertyValue turns it into a typed Java
 * value chosen by its base value type code. Values of code 8 are decrypted with a key read once
 * from value_lookup and cached per instance in _encryptionKey. Most other interface methods return
 * null, do nothing, or throw a not-supported exception. A static map, filled when the class loads,
 * links form and attribute_domain type ids to their default type ids.
 */
package com.quaretec.shr.metadata.objects.customshared;

import com.quaretec.shr.dbl.DBLQueryString;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.CustomizationImpl;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;
import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.ObjectTypeFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.PropertyValueIfc;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.sql.SQLFactory;
import com.quaretec.shr.util.sql.SQLUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PropertiedImpl extends CustomizationImpl implements Propertied {

    public PropertiedImpl(MetadataObject obj) {
        super(obj);
    }

    /**
     * Of the methods here, only iterateDefinedProperties and getProperty consult the
     * property-value factory.
     */
    public HashMap getAllProperties() {
        return null;
    }

    public Iterator iterateAllProperties() {
        return null;
    }

    /**
     * Not supported.
     *
     * @throws MetaLoadRuntimeException always
     */
    public PropertyValueType getPropertyValueType(String propertyName) {
        throw new MetaLoadRuntimeException("EXP_META_LOAD_NOT_SUPPORTED", "Error this method is not supported");
    }

    /**
     * Throws the same not-supported runtime exception as getPropertyValueType.
     */
    public Parameter getParameter(String propertyName) {
        throw new MetaLoadRuntimeException("EXP_META_LOAD_NOT_SUPPORTED", "Error this method is not supported");
    }

    /**
     * The arguments are ignored, so calling this changes nothing.
     */
    public void setProperty(String propertyName, Object propertyValue) {
    }

    public GUID getID() {
        return null;
    }

    public String getName() {
        return null;
    }

    public HashMap getProperties() {
        return null;
    }

    public Iterator iterateDefinedProperties() {
        // The factory comes from the access manager of this object's own application, and the
        // lookup uses this object's id.
        PropertyValueFactoryIfc factory = (PropertyValueFactoryIfc) MetadataAccessFactory.getAccessManager(this.getMetadataObject().getApplicationName()).getFactory(MetadataObjectType.PROPERTY_VALUE);
        return factory.getDefinedProperties(super.getMetadataObject().getId());
    }

    public Parameterized getParameterInfo(String propertyName) {
        return null;
    }

    /**
     * Maps a source type id to a list of destination type ids; getDefaultTypes gives null for a
     * source that was never registered.
     */
    private static HashMap defaultTypes = new HashMap();
    static {
        setDefaultTypes(new GUID("form"), new GUID("form_type"));
        setDefaultTypes(new GUID("attribute_domain"), new GUID("attribute_domain_type"));
    }

    private static List getDefaultTypes(GUID srcType) {
        return (List) defaultTypes.get(srcType);
    }

    private static void setDefaultTypes(GUID srcType, GUID destType) {
        Object o = defaultTypes.get(srcType);
        // The list is created on first use, so a second call for the same source appends to the
        // same list.
        if (o == null) {
            o = new ArrayList();
            defaultTypes.put(srcType, o);
        }
        ((List) o).add(destType);
    }

    /**
     * Returns the value of the named property of this object.
     *
     * @return the property value, or null if the property is not defined
     *         or its value could not be read
     */
    public Object getProperty(String propertyName) {
        // Obtained outside the try so the finally block can call remove on every exit path.
        MetadataAccessManager mam = MetadataAccessFactory.getAccessManager(this.getMetadataObject().getApplicationName());
        try {
            PropertyValueFactoryIfc factory = (PropertyValueFactoryIfc) mam.getFactory(MetadataObjectType.PROPERTY_VALUE);
            GUID objId = super.getMetadataObject().getId();
            PropertyValueIfc prop = factory.getProperty(objId, propertyName);
            if (prop != null) {
                Object propertyValue = getPropertyValue(prop);
                return propertyValue;
            } else {
                return null;
            }

        } catch (EpiException e) {
            // Any EpiException, such as an unknown type code or a failed decryption, gives null,
            // the same answer as an undefined property; runtime exceptions still propagate.
            return null;
        } finally {
            // Runs after the return value has been computed, also when the catch returns null.
            mam.remove();
        }
    }

    private GUID getObjectTypeID(MetadataAccessManager mam) {
        ObjectTypeFactoryIfc objFact = (ObjectTypeFactoryIfc) mam.getFactory(MetadataObjectType.OBJECT_TYPE);
        String objectTypeName = super.getMetadataObject().getObjectTypeID().toString();
        return objFact.getByObjectTypeName(objectTypeName).getId();
    }

    private Metadata getMetadata() {
        return Metadata.getInstance(this.getMetadataObject().getApplicationName());
    }

    private void loadEncryptionKeyIfNeeded() throws EpiException {
        // Only the first call per instance reads the database; later calls reuse the cached key.
        if (_encryptionKey != null) {
            return;
        }
        _encryptionKey = loadEncryptionKey(getMetadata().getConnection());
    }

    static String loadEncryptionKey(Connection conn) throws EpiException {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            String sql = "select value from value_lookup";
            // Only the first column of the first row of value_lookup is used.
            String result = SQLUtils.getFirstColumnFirstRowString(stmt, sql);
            // encryption key is required
            Assert.assertCondition(result != null);
            return result;
        } catch (SQLException ex) {
            throw new EpiException("EXP_PROPLOADER_FAILEDTOGETVALUELOOKUP",
                    "Failed to get value lookup", ex);
        } finally {
            // The statement is closed whether the query succeeds or throws; the connection is left
            // open here.
            SQLFactory.safeClose(stmt);
        }
    }

    private String decryptValue(String s) throws EpiException {
        // The key is loaded before the empty check, so even a null or empty value triggers the
        // first key read.
        this.loadEncryptionKeyIfNeeded();
        // Null and empty strings are returned unchanged without decryption.
        if (s != null && !"".equals(s)) {
            try {
                s = Cipher.decrypt(s, _encryptionKey);
            } catch (Exception ex) {
                // Any failure inside Cipher.decrypt is wrapped in one EpiException.
                throw new EpiException("EXP_PROPERTYLOADER_FAILEDTODECPWD", "Failed to decrypt password", ex);
            }
        }
        return s;
    }
    private String _encryptionKey;
    /*
     * This method returns the typecast and fully loaded property value from the
     * PropertyValueIfc
     */

    private Object getPropertyValue(PropertyValueIfc pv) throws EpiException {

        // The parameter name is used only to recognise the Lookup Value case below.
        String paramName = pv.getParameter().getParameterName();
        int type = BaseValueTypes.getCodeByPK(pv
                .getParameter()
                .getPropertyValueType()
                .getBaseValueType()
                .getBaseValueTypeId());
        // a query string property value type is returned as a DBLQueryString
        // rather than a String
        String propertyValueType = pv.getParameter().getPropertyValueType().getPropertyValueTypeName();
        // A QUERY_STRING value type is checked before the switch, so it wins over whatever base
        // type code it has.
        if ("QUERY_STRING".equals(propertyValueType)) {
            return new DBLQueryString(pv.getStringValue());
        }

        // For example, codes 0 and 1 give the raw string, 2 the int value and 4 the decimal value,
        // while 5 and 9 give null.
        switch (type) {
            case 0:
            case 1:
                return pv.getStringValue();
            case 2:
                return pv.getIntValue();
            case 3:
                return pv.getDateValue();
            case 4:
                return pv.getDecimalValue();
            case 5:
            case 9:
                return null;
            case 6:
                GUID id = pv.getObjectValueId();
                String objType = pv.getObjectValueType().getObjectTypeName();

                // A null object reference leaves the switch by the break and reaches the exception
                // below.
                if (id != null) {
                    if ("dbl_statement".equals(objType)) {
                        return getMetadata().getDBLObject(id);
                    } else if (objType == null && "Lookup Value".equals(paramName)) {
                        return id;
                    } else {
                        // Other objects are resolved by type name and the id's text in upper case.
                        return getMetadata().lookup(objType, id.toString().toUpperCase());
                    }
                }
                break;
            case 7:
                // Enumerated values come back as the enumerated value's name, not the enumerated
                // object itself.
                return pv.getEnumeratedValue().getEnumeratedValueName();
            case 8:
                return decryptValue(pv.getStringValue());
            default:
                break;

        }
        // unknown or unhandled value type
        throw new EpiException("EXP_PROPERTY_VALUE)FORMAT_EXCEPTION",
                "Unknown property_value_type {0}",
                new Object[]{new Integer(type)});

    }
}
