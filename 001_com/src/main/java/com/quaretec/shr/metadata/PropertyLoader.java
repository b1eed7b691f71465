/*
 * Reads property rows from database views and turns each into a typed value set on a Propertied
 * owner. loadProperties targets objects already held in the Metadata, while loadServiceConfig
 * builds trees of EpnyServiceConfigImpl and attaches them to service instances. Both routes send
 * each row through setPropertyFromRow, which relies on extractValueFromRow to pick a column from
 * the row's base value type. Vector elements are read from vector_value_view into _vectorValues,
 * and loadProperties fills that map before it converts any property row. Encrypted strings are
 * decrypted with a key that is read once from the database and cached in _encryptionKey.
 */
package com.quaretec.shr.metadata;

import com.quaretec.shr.dbl.DBLQueryString;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;
import com.quaretec.shr.metadata.objects.BaseValueTypes;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.metadata.objects.sf.ServiceInstance;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.util.EpnyServiceConfigImpl;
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
import java.util.Map;

/**
  Loads infrastructural metadata (aka properties) into your Metadata object from your database
 */
public class PropertyLoader implements IMetadataConstants {
    public static final boolean USE_OLD_PROPERTIES_SWITCH = false;
    private final MetadataLoader _loader;
    private final Metadata _metadata;

    /**
     * Connection used to read the decryption key; when it is null, the Metadata's own connection
     * is used instead.
     */
    private final Connection _conn;
    /**
     * Maps a vector's property_value_id to its element values, in vector_value_listorder order;
     * rebuilt on each loadVectorValues call.
     */
    private transient Map/*<GUID,List< param value>>*/ _vectorValues;


    /**
     * Constructs a Property loader
     */
    public PropertyLoader(MetadataLoader loader, Metadata metadata) {
        _loader = loader;
        _metadata = metadata;

        _conn = null;
    }

    /**
     * Constructs a Property loader
     */
    public PropertyLoader(MetadataLoader loader, Metadata metadata, Connection conn) {
        _loader = loader;
        _metadata = metadata;

        _conn = conn;
    }

    /**
     * Columns read from property_view. The thirteen positions share their order with S_COLS and
     * VEC_COLS, so extractValueFromRow reads rows from all three views by the same indexes: 1
     * parameter name, 2 base type, 3 to 8 typed values, 11 property value id and 12 property value
     * type name.
     */
    private static final String[] COLS = {
        "property_view.object_id",
        "parameter_name",
        "base_value_type_name",
        "int_value",
        "string_value",
        "date_value",
        "decimal_value",
        "enumerated_value_name",
        "object_value_id",
        "property_view.object_value_type_name",
        "is_vector_flag",
        "property_value_id",
        "property_value_type_name",
    };
    /**
     * Type codes handed to the loader with COLS; each entry pairs with the COLS entry at the same
     * index, so the two arrays change together.
     */
    private static final int[] TYPES = {
        6,
        1,
        1,
        130,
        129,
        133,
        132,
        129,
        134,
        129,
        131,
        6,
        1,
    };
    /**
     * Position of property_value_type_name in COLS, S_COLS and VEC_COLS alike.
     */
    private static final int idxPropertyValueTypeName = 12;

    /**
      Loads all properties (rows whose owning object is not found in the
      Metadata are skipped)
     */
    public void loadProperties() throws EpiException {
        loadProperties(ParameterLoader.getExcludeServicesWhereClause());
    }

    /**
      Loads all properties (rows whose owning object is not found in the
      Metadata are skipped)
     */
    public void loadProperties(String whereClause) throws EpiException {
        // Vector properties are resolved through _vectorValues, so the map is rebuilt before any
        // property row is converted.
        loadVectorValues();

        // Iterates property_view rows filtered by whereClause; column 0 holds the owning object's
        // id.
        for (Iterator it = _loader.loadMetadataIterator(COLS, TYPES, "property_view", whereClause); it.hasNext(); ) {
            List row = (List) it.next();
            GUID guid = (GUID) row.get(0);
            Propertied p = (Propertied) _metadata.lookup(guid, false);
            if (p != null) {
                setPropertyFromRow(p, row);
            }
        }
    }

    // Columns read from service_config_view
    private final String[] S_COLS =
        { "object_id", "parameter_name", "base_value_type_name", "int_value", "string_value", "date_value",
          "decimal_value", "enumerated_value_name", "object_value_id",
          "object_value_type_name", "is_vector_flag", "property_value_id",
          "property_value_type_name",
          "parent_service_config_order_id", "allow_multiple_values_flag", "listorder",
          "service_instance_id", "service_config_order_id"
        };
    /**
     * Indexes 13 to 17 extend the shared thirteen-column layout with the tree links
     * loadServiceConfig uses: 13 parent config order id, 14 multi-value flag, 15 list order, 16
     * service instance id and 17 the row's own config order id.
     */
    private static final int[] S_TYPES =
        { 134, //obj_id
          129,  //param_name
          129, //value type name
          130, //int_value
          129, //string_value
          133, //date_value
          132, //decimal_value
          129, //enumerated value
          134, //object value
          129, //object value type name
          131, //is_vector_flag
          134, //property value id
          129, //property value type name
          134, //parent ord id
          3, //allow multiple values flag
          2, //listorder
          6, //service instance id
          6 //service config order id
        };

    /**
     * One adapter is reused for every service_config_view row: loadServiceConfig sets config,
     * multi and bool before each row. Only setProperty does work; the read methods return null or
     * throw.
     */
    private static class ServicePropertied implements Propertied {
        public EpnyServiceConfigImpl config;
        public boolean multi;
        public boolean bool;

        public void setProperty(String propertyName, Object propertyValue) {
            // new Boolean(String) is true only for the text "true", ignoring case, so any other
            // stored text becomes false.
            if (bool) {
                propertyValue = new Boolean((String)propertyValue);
            }
            // Multi-valued parameters build up through addProperty, while single-valued ones are
            // replaced through setProperty.
            if (multi) {
                config.addProperty(propertyName, propertyValue);
            } else {
                config.setProperty(propertyName, propertyValue);
            }
        }

        public Object getProperty(String propertyName) { return null; }
        public Iterator iterateDefinedProperties() { return null; }
        public Iterator iterateAllProperties() { return null; }
        public Parameterized getParameterInfo(String propertyName) { return null; }

        public GUID getID() { return null; }
        public String getName() { return null; }
        public HashMap getProperties() { return null; }
        public HashMap getAllProperties() { return null; }
        public PropertyValueType getPropertyValueType(String propertyName) {
            throw new MetaLoadRuntimeException("EXP_META_LOAD_NOT_SUPPORTED", "Error this method is not supported");
        }
        public Parameter getParameter(String propertyName) {
            throw new MetaLoadRuntimeException("EXP_META_LOAD_NOT_SUPPORTED", "Error this method is not supported");
        }
    }
    /**
     Loads the services config info
     serviceIdList is a list of service guid strings which we want to load
     (if the list is empty then load all of them)
     */

    public void loadServiceConfig() throws EpiException{
        // An empty list means no service filter, so every service's config is loaded.
        loadServiceConfig(new ArrayList(1));
    }
    public void loadServiceConfig(ArrayList serviceIdList) throws EpiException{
        ServicePropertied dummy = new ServicePropertied();
        // Maps a parent key to its config: the service instance id for top-level configs,
        // otherwise the parent's service_config_order_id.
        Map configMap = new HashMap(5001);
        // Rows come sorted by listorder, so multi-valued properties and sub configs are added in
        // that order.
        List rows = _loader.loadMetadata(S_COLS, S_TYPES, "service_config_view", ServiceInstance.createClusterPartitionFilter(), new String[]{"listorder"});
        Iterator i = rows.iterator();
        while (i.hasNext()) {
            List row = (List)i.next();
            GUID parent = (GUID)row.get(13);
            // A row with no parent config order id belongs directly to the service, so the service
            // instance id becomes its key. For example, parent null with service S puts the
            // property into the config stored under S.
            boolean toplevel = parent == null;
            if (toplevel) {
                parent = (GUID)row.get(16);
            }
            boolean hasProperty = row.get(12) != null;
            dummy.multi = ((Boolean)row.get(14)).booleanValue();
            dummy.config = (EpnyServiceConfigImpl)configMap.get(parent);
            // Only a property value type name of BOOLEAN turns on string-to-Boolean conversion for
            // this row.
            dummy.bool = "BOOLEAN".equals((String)row.get(12));
            // The first row for a key creates the config; for a top-level key, that config is also
            // attached to the service instance.
            if (dummy.config == null) {
                dummy.config = new EpnyServiceConfigImpl();
                configMap.put(parent, dummy.config);
                if (toplevel) {
                    GUID g =(GUID)row.get(16);
                    //serviceIdList holds service guids as strings
                    if((serviceIdList.size()>0) && !serviceIdList.contains(g.toString())) {
                        continue;
                    }
                    // Falls back to a general lookup by id when getService has no entry; a service
                    // found by neither keeps its config unattached.
                    ServiceInstance si = _metadata.getService(g);
                    if (si==null) {
                        si = (ServiceInstance)_metadata.lookup(g, false);
                    }
                    if (si != null) {
                        si.setConfig(dummy.config);
                    }
                }
            }
            // Rows with no property value type set no property, but they have still created or
            // reused the config above.
            if (hasProperty) {
                setPropertyFromRow(dummy, row);
            }
        }


        //attach each sub config to its parent config
        Iterator i1 = rows.iterator();
        // Second pass, run after every config exists: each row whose own config order id (column
        // 17) keys a config is linked as a sub config of its parent's config, named by the row's
        // parameter name.
        while (i1.hasNext()) {
            List row = (List)i1.next();
            GUID g =(GUID)row.get(16);
            // Same service filter as the first pass; an empty list admits every row.
            if((!(serviceIdList.size()>0)) || serviceIdList.contains(g.toString())) {

                EpnyServiceConfigImpl c = (EpnyServiceConfigImpl)configMap.get(row.get(17));
                // A config exists under a row's own order id only if some row named it as parent,
                // so rows that no other row points to are skipped.
                if (c == null) {
                    continue;
                }
                GUID parent = (GUID)row.get(13);
                if (parent == null) {
                    parent = (GUID)row.get(16);
                }

                // The first pass mapped a config under every row's parent key, so c2 is present
                // here.
                EpnyServiceConfigImpl c2 = (EpnyServiceConfigImpl)configMap.get(parent);
                // Column 14 chooses between adding to a list of same-named sub configs and
                // replacing a single one.
                if (((Boolean)row.get(14)).booleanValue()) {
                    c2.addSubConfig((String)row.get(1), c);
                } else {
                    c2.setSubConfig((String)row.get(1), c);
                }
            }
        }
    }
    // Columns read from vector_value_view
    private final String[] VEC_COLS =
        { "property_value_id",
          "parameter_name",
          "base_value_type_name",
          "int_value",
          "string_value",
          "date_value",
          "decimal_value",
          "enumerated_value_name",
          "object_value_id",
          "object_value_type_name",
          "is_vector_flag",
          "property_value_id",
          "property_value_type_name",
        };
    /**
     * Columns 0 and 11 both read property_value_id: column 0 groups elements by their vector, and
     * column 11 keeps the shared layout that extractValueFromRow reads.
     */
    private final int[] VEC_TYPES =
        { 6,
          1,
          1,
          130,
          129,
          133,
          132,
          129,
          134,
          129,
          131,
          6,
          1,
        };

    /**
     * Each element row is converted by extractValueFromRow and appended under its vector's
     * property_value_id.
     */
    private void loadVectorValues() throws EpiException {
        _vectorValues = new HashMap();
        List rows =
            _loader.loadMetadata(
                                       VEC_COLS,
                                       VEC_TYPES,
                                       "vector_value_view",
                                       new String[] { "vector_value_listorder" });
        for (Iterator i = rows.iterator(); i.hasNext(); ) {
            List row = (List) i.next();
            GUID id = (GUID) row.get(0);
            // The list is created at the first element for an id; later elements append, keeping
            // the view's order.
            List vals = (List) _vectorValues.get(id);
            if (vals == null) {
                vals = new ArrayList();
                _vectorValues.put(id, vals);
            }
            vals.add(extractValueFromRow(row));
        }
    }

    /**
     * Picks the value column from the base type code looked up from column 2; a property value
     * type of QUERY_STRING overrides the base type.
     */
    private Object extractValueFromRow(List row) throws EpiException {
        final String paramName = (String) row.get(1);
        int type = BaseValueTypes.getCodeByName((String) row.get(2));
        String propertyValueType = (String)row.get(idxPropertyValueTypeName);
        if ("QUERY_STRING".equals(propertyValueType)) {
            // If it's a query string, we don't care what type it says otherwise.  We're going to stick it in a DBLQueryString object
            return new DBLQueryString((String) row.get(4));
        }
        // Codes 0 and 1 read string_value, 2 int_value, 3 date_value, 4 decimal_value, 7
        // enumerated_value_name and 8 a decrypted string_value.
        switch (type) {
            case 0 :
            case 1 :
                // If it's a string, stick it there
                return row.get(4);
            case 2 :
                return row.get(3);
            case 3 :
                return row.get(5);
            case 4 :
                return row.get(6);
            case 5 :
            case 9 :
                // Returns the element list collected under this row's property_value_id, or null
                // if loadVectorValues found no elements for it.
                return _vectorValues.get(row.get(11));
            case 6 :
                // Object references resolve by the object type in column 9: dbl_statement ids go
                // to getDBLObject, an untyped Lookup Value returns the bare GUID, and anything
                // else is looked up by type and id string.
                GUID id = (GUID) row.get(8);
                String objType = (String) row.get(9);
                if (id != null) {
                    if("dbl_statement".equals(objType)) {
                        return _metadata.getDBLObject(id);
                    } else if(objType==null && "Lookup Value".equals(paramName)) {
                        return id;
                    }
                    Object value;
                    value = _metadata.lookup(objType, id.toString(), false);
                    return value;
                }
                break;
            case 7 :
                return row.get(7);
            case 8 :
                return decryptValue((String) row.get(4));
        }
        // Reached whenever the switch returns nothing; the message carries the code and the
        // parameter name.
        throw new EpiException(
            "EXP_EXTRACT_PROPERTY_ERROR_2",
            "Property type code {0} not known for property {1}",
            new Object[] { new Integer(type), paramName });
    }

    private void setPropertyFromRow(Propertied owner, List row)  throws EpiException {
        String paramName = (String) row.get(1);
        // The row is converted before setProperty is called, so an extraction exception leaves the
        // owner unchanged.
        owner.setProperty(paramName, extractValueFromRow(row));
    }

    private String decryptValue(String s) throws EpiException {
        // The key is loaded even for null or empty input, which is returned unchanged without
        // decrypting.
        loadEncryptionKeyIfNeeded();
        if (s != null && !"".equals(s)) {
            try {
                s = Cipher.decrypt(s, _encryptionKey);
            } catch (Exception Ex) {
                // Any decryption failure is wrapped, with the original cause attached.
                throw new EpiException("EXP_PROPERTYLOADER_FAILEDTODECPWD", "Failed to decrypt password", Ex);
            }
        }
        return s;
    }

    /**
     * Read once per loader and reused for every later decryption.
     */
    private String _encryptionKey; // cache

    private void loadEncryptionKeyIfNeeded() throws EpiException {
        if (null != _encryptionKey) {
            return;
        }
        if (_conn == null) {
            _encryptionKey = loadEncryptionKey(_metadata.getConnection());
        } else {
            _encryptionKey = loadEncryptionKey(_conn);
        }
    }


    /**
     * Reads the first column of the first row of value_lookup, asserts it is non-null, and closes
     * the statement whether or not the query succeeds; only SQLException is wrapped as
     * EpiException.
     */
    static String loadEncryptionKey(Connection conn) throws EpiException {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            String sql = "select value from value_lookup";
            String result = SQLUtils.getFirstColumnFirstRowString(stmt, sql);
            Assert.assertCondition(result != null);
            return result;
        } catch (SQLException ex) {
            throw new EpiException("EXP_PROPLOADER_FAILEDTOGETVALUELOOKUP", "Failed to get value lookup", ex);
        } finally {
            SQLFactory.safeClose(stmt);

        }
    }
}
// Local Variables:
// mode: java
// c-basic-offset: 4
// End:
