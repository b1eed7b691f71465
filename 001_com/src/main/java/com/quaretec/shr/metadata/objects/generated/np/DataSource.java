/*
 * Gives a data source metadata row its runtime behaviour. init builds the connection factory named
 * by the data source type, and the other methods read named properties through the meta factory's
 * property value factory and convert them to String, Boolean or Integer. On its first request
 * through getLookupTablesHelper, LookupTablesHelper builds in-memory definitions of a "lookup" and
 * a "lookup_text" record set type for this data source, and it caches one text relationship per
 * locale. The connection factory is null until init succeeds and stays null when the data source
 * type is missing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.data.dp.connection.DPConnectionFactory;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.metadata.objects.dm.RelationshipType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.HashMap;

public class DataSource extends DataSourceBase implements IConstants {

    //connection factory
    private DPConnectionFactory _connFactory;

    /**
     * Loads the factory class by name and calls its no-argument constructor. A missing class, an
     * inaccessible or non-instantiable class, or a DPException from the factory's own init is
     * rethrown wrapped in EpiDataError.
     */
    public void init() {
        //initialize connection factory
        DataSourceType dst = getDataSourceType();
        // Without a data source type there is no class name to load, so init prints a notice to
        // standard output and returns, and getConnectionFactory then returns null.
        if (dst == null) {
            System.out.println("<<<< data source init: null data source type for " + getDataSourceName() + "\n" +
                    "     no connection factory created");
            return;
        }
        String className = dst.getConnectionFactoryClassName();
        try {
            Class c = Class.forName(className);
            // The loaded class must implement DPConnectionFactory; otherwise the cast throws
            // ClassCastException, which none of the catch blocks handle, so it propagates
            // unwrapped.
            _connFactory = (DPConnectionFactory) c.newInstance();
            // The field is assigned before the factory's init runs, so if init throws,
            // _connFactory already holds that factory when EpiDataError is raised.
            _connFactory.init(this);
        } catch (ClassNotFoundException ex) {
            throw new EpiDataError(ex);
        } catch (IllegalAccessException ex) {
            throw new EpiDataError(ex);
        } catch (InstantiationException ex) {
            throw new EpiDataError(ex);
        } catch (DPException ex) {
            throw new EpiDataError(ex);
        }
    }

    //lookup tables RecordSetTypes, created on first use
    private LookupTablesHelper _lookupTablesHelper = null;

    /**
     * Exposes, as public fields, the record set types, key field sets and main fields of both
     * generated tables, so callers reach them directly instead of by name.
     */
    public static class LookupTablesHelper {
        public RecordSetType _lookupRS;
        public com.quaretec.shr.metadata.objects.dm.FieldSet _lookupPK;
        public com.quaretec.shr.metadata.objects.dm.FieldSet _lookupFKCodeInt;
        public com.quaretec.shr.metadata.objects.dm.FieldSet _lookupFKCodeString;
        public Field _lookupFieldText;
        public Field _lookupFieldListOrder;
        public Field _lookupFieldCatName;

        public RecordSetType _lookupTextRS;
        public com.quaretec.shr.metadata.objects.dm.FieldSet _lookupTextPK;
        public com.quaretec.shr.metadata.objects.dm.FieldSet _lookupTextFK;
        public Field _lookupTextFieldText;
        public Field _lookupTextFieldLocale;

        /**
         * Holds one RelationshipType per locale, filled by getTextRelationship; the capacity of 5
         * only sizes the initial table.
         */
        protected HashMap _localeToRelationship = new HashMap(5);

        /**
         * Builds the "lookup" and "lookup_text" record set types for the given data source.
         */
        LookupTablesHelper(DataSource ds) {
            Metadata metadata = ds.getMetadata();
            GUID guid = new GUID();
            // One GUID serves as both the id and, through toString, the name of the record set
            // type.
            _lookupRS = new RecordSetType(metadata, guid, guid.toString(), "lookup", ds, false, false, null, null, null, null, null, true, true, 0, true);
            Field pkField = new Field(metadata, "lookup_id", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_GUID"));
            _lookupRS.addField(pkField);
            // Each key set is built after its field is added to the record set; the field is then
            // put into the set and the set is registered on the record set. Primary key sets pass
            // 1 and foreign key sets pass 2 to the FieldSet constructor.
            _lookupPK = new com.quaretec.shr.metadata.objects.dm.FieldSet(metadata, new GUID(), _lookupRS.getName() + "_PK", _lookupRS, 1, false);
            _lookupPK.addField(pkField);
            _lookupRS.addFieldSet(_lookupPK);
            Field codeInt = new Field(metadata, "code_int", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_INT"));
            _lookupRS.addField(codeInt);
            _lookupFKCodeInt = new com.quaretec.shr.metadata.objects.dm.FieldSet(metadata, new GUID(), _lookupRS.getName() + "_FK1", _lookupRS, 2, false);
            _lookupFKCodeInt.addField(codeInt);
            _lookupRS.addFieldSet(_lookupFKCodeInt);
            Field codeStr = new Field(metadata, "code_string", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
            _lookupRS.addField(codeStr);
            // code_int and code_string each get their own set, named with the suffixes _FK1 and
            // _FK2.
            _lookupFKCodeString = new com.quaretec.shr.metadata.objects.dm.FieldSet(metadata, new GUID(), _lookupRS.getName() + "_FK2", _lookupRS, 2, false);
            _lookupFKCodeString.addField(codeStr);
            _lookupRS.addFieldSet(_lookupFKCodeString);
            _lookupFieldText = new Field(metadata, "text_string", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
            _lookupRS.addField(_lookupFieldText);
            _lookupFieldListOrder = new Field(metadata, "listorder", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_INT"));
            _lookupRS.addField(_lookupFieldListOrder);
            _lookupFieldCatName = new Field(metadata, "lookup_category_name", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
            _lookupRS.addField(_lookupFieldCatName);
            Field obs = new Field(metadata, "obsolete_flag", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_INT"));
            _lookupRS.addField(obs);
            // The flag is set after addField; obsolete_flag is the only field marked as a logical
            // delete field, and the helper has no public field for it.
            obs._isLogicalDeleteField = true;

            guid = new GUID();
            // lookup_text is built like lookup but with different boolean arguments to
            // RecordSetType. Its lookup_id field forms the foreign key set that
            // getTextRelationship joins to lookup's primary key.
            _lookupTextRS = new RecordSetType(metadata, guid, guid.toString(), "lookup_text", ds, false, false, null, null, null, null, null, false, false, 0, true);
            Field pk = new Field(metadata, "lookup_text_id", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_GUID"));
            _lookupTextRS.addField(pk);
            _lookupTextPK = new com.quaretec.shr.metadata.objects.dm.FieldSet(metadata, new GUID(), _lookupTextRS.getName() + "_PK", _lookupTextRS, 1, false);
            _lookupTextPK.addField(pk);
            _lookupTextRS.addFieldSet(_lookupTextPK);
            Field fk = new Field(metadata, "lookup_id", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_GUID"));
            _lookupTextRS.addField(fk);
            _lookupTextFK = new com.quaretec.shr.metadata.objects.dm.FieldSet(metadata, new GUID(), _lookupTextRS.getName() + "_FK", _lookupTextRS, 2, false);
            _lookupTextFK.addField(fk);
            _lookupTextRS.addFieldSet(_lookupTextFK);
            _lookupTextFieldText = new Field(metadata, "text_string", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
            _lookupTextRS.addField(_lookupTextFieldText);
            _lookupTextFieldLocale = new Field(metadata, "locale_id", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
            _lookupTextRS.addField(_lookupTextFieldLocale);
        }

        /**
         * Builds a relationship from lookup_text's foreign key to lookup's primary key,
         * constrained so that locale_id equals the locale's name, and caches it per locale. The
         * first call for a locale creates and stores the relationship, and later calls with an
         * equal key return that same object. A null locale misses the cache and then throws
         * NullPointerException at locale.getName().
         */
        public RelationshipType getTextRelationship(EpnyLocale locale) {
            RelationshipType rel = (RelationshipType) _localeToRelationship.get(locale);
            if (rel == null) {
                GUID guid = new GUID();
                rel = new RelationshipType(_lookupRS.getMetadata(), guid, _lookupTextFK, _lookupPK, guid.toString(), true, true, true, false);
                rel.addConstraint(new com.quaretec.shr.metadata.objects.dm.RelationshipConstraint(_lookupTextRS.getMetadata(), new GUID(), _lookupTextFieldLocale,
                                                             locale.getName(), 0, null, true));
                _localeToRelationship.put(locale, rel);
            }
            return rel;
        }
    }

    /**
     * Data source flag masks.
     */
    public static final int MASK_SUPPORTS_DIALOGS = 0x1;   //supports custom dialogs
    public static final int MASK_SUPPORTS_LOOKUPS = 0x2;   //supports looks ups
    public static final int MASK_PRIMARY_DATASOURCE = 0x4;   //is the metadata datasource

    public String getName() {
        // Returns the second element of the row array cast to String; a non-String value there
        // throws ClassCastException.
        return (String) row[1];
    }

    /**
     * Get a particular property of this datasource
     * @param name the unique name of the property
     * @return the property value
     */
    public Object getProperty(String name) {
        return getMetaFactory().getPropertyValueFactory().getProperty(this, name);
    }

    /**
     * Get a particular property of this datasource as a string
     * @param propertyName the property name
     * @return null if there is no such property.
     */
    public String getPropertyAsString(String propertyName) {
        Object o = getProperty(propertyName);
        return (o == null) ? null : o.toString();
    }

    /**
     * These are property keys for getProperty and its typed variants. The literal string is what
     * gets looked up, so for example USE_HEXTORAW_FOR_GUID looks up "UseHexToRawForGUID".
     */
    public static final String CASE_SENSITIVE = "caseSensitive";

    public static final String ACCENT_SENSITIVE = "accentSensitive";

    public static final String WIDTH_SENSITIVE = "widthSensitive";

    public static final String KANA_SENSITIVE = "kanaSensitive";

    public static final String IS_COLUMN_QUOTED = "isColumnQuoted";

    public static final String USE_SQL_NVARCHAR_LIKE_QUERY = "useSQLNVarCharLikeQuery";

    public static final String USE_HEXTORAW_FOR_GUID = "UseHexToRawForGUID";

    /**
     * Method to get a particular property of a datasource as a Boolean
     * @param propertyName the property name
     * @return null if there is no such property.
     */
    public Boolean getPropertyAsBoolean(String propertyName) {
        String propVal = getPropertyAsString(propertyName);
        if (propVal == null) return null;

        // Only "true" in any letter case, or exactly "1", gives true. For example, "TRUE" gives
        // true, "1" gives true, and "yes" or "0" give false.
        return new Boolean(propVal.equalsIgnoreCase("true") || propVal.equals("1"));
    }

    /**
     * Method to get a particular property of a datasource as a Integer
     * @param propertyName the property name
     * @return null if there is no such property or it is not a number
     */
    public Integer getPropertyAsInteger(String propertyName) {
        try {
            String value = getPropertyAsString(propertyName);
            // Integer.valueOf accepts only an optional sign and digits. "42" gives 42, while " 42"
            // or "4.2" throw NumberFormatException and yield null, the same result as a missing
            // property.
            return value == null ? null : Integer.valueOf(value);

        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public java.util.Locale getJavaLocale() {
        CodePage cp = getCodePage();
        // Falls back to the JVM default locale when no code page is set.
        return (cp != null) ? cp.getJavaLocale() : java.util.Locale.getDefault();
    }

    public boolean hasTransactionsImplClass() {
        // True when a transaction methods class is configured, meaning its getter returns a
        // non-null value.
        return (getTransactionMethodsClass() != null);
    }

    /**
     * Get the DPConnectionFactory for this dataSource
     *
     * @return dpconnectionfactory
     * @see DPConnectionFactory
     */
    public DPConnectionFactory getConnectionFactory() {
        return _connFactory;
    }

    /**
     * Get the metadata object
     *
     * @return metadata
     */
    public Metadata getMetadata() {
        return getMetaFactory().getMetadata();
    }

    /**
     * Return whether this datasource is shadow columns enabled.
     * Default is false
     * @return boolean indicating whether shadow columns are enabled
     */
    public boolean shadowColumnsEnabled() {
        // The key read is "shadowColumnEnabled", with a singular "Column" unlike the method name.
        // The value is parsed first by getPropertyAsBoolean, where only "true" or "1" count as
        // true.
        return Algorithms.getBooleanValueFromObjectValue(getPropertyAsBoolean(DataSource.SHADOW_COLUMNS_ENABLED_PROP),
                                                         false);
    }

    public static final String SHADOW_COLUMNS_ENABLED_PROP = "shadowColumnEnabled";

    public HashMap getAllProperties() {
        return getMetaFactory().getPropertyValueFactory().getAllProperties(this);
    }

    public LookupTablesHelper getLookupTablesHelper() {
        // Built on the first call and reused afterwards, so the lookup record set types and the
        // per-locale relationship cache live as long as this data source object.
        if (_lookupTablesHelper == null)
            _lookupTablesHelper = new LookupTablesHelper(this);
        return _lookupTablesHelper;
    }

}
