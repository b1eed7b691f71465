/*
 * Represents a default value metadata object: an id, a name and a type string that names a
 * DefaultValueType. LoadMetadata loads the types first, then drives tableEasyLoad through a
 * placeholder instance. tableProcessOneRow builds one object per row, and its constructor looks up
 * the type and applies that type's defaults. evaluate calls initEvaluator, which sets nothing, so
 * _isConstant stays false and _evaluator stays null, and evaluate returns null.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.defaults.DefaultEvaluator;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class DefaultValue extends PropertiedTable {
    /**
     * Each DEFAULT_VALUE_TYPE_ constant is a type key, followed in this listing by the display
     * strings grouped with it.
     */
    public static final String 	DEFAULT_VALUE_TYPE_STRING_CONSTANT  = "STRING_CONSTANT" ; //$NON-NLS-1$
    public static final String	STRING_VALUE						= "String Value"; //$NON-NLS-1$
    
    public static final String 	DEFAULT_VALUE_TYPE_INTEGER_CONSTANT	= "INTEGER_CONSTANT" ; //$NON-NLS-1$
    public static final String	INTEGER_VALUE						= "Integer Value"; //$NON-NLS-1$
    
    public static final String 	DEFAULT_VALUE_TYPE_DECIMAL_CONSTANT	= "DECIMAL_CONSTANT" ; //$NON-NLS-1$
    public static final String	DECIMAL_VALUE						= "Decimal Value"; //$NON-NLS-1$

    public static final String 	DEFAULT_VALUE_TYPE_DATE				= "DATE" ; //$NON-NLS-1$
    public static final String	DATE_TYPE							= "Date Type"; //$NON-NLS-1$
    public static final String	YEAR								= "Year"; //$NON-NLS-1$
    public static final String	MONTH								= "Month"; //$NON-NLS-1$
    public static final String	DAY									= "Day"; //$NON-NLS-1$
    public static final String	HOUR								= "Hour"; //$NON-NLS-1$
    public static final String	MINUTE								= "Minute"; //$NON-NLS-1$
    public static final String	SECOND								= "Second"; //$NON-NLS-1$
    public static final String	TIMEZONE							= "Time Zone"; //$NON-NLS-1$
    
    public static final String 	DEFAULT_VALUE_TYPE_USER_BIO       	= "USER_BIO" ; //$NON-NLS-1$
    public static final String	ATTRIBUTE_PATH						= "Attribute Path"; //$NON-NLS-1$

    public static final String 	DEFAULT_VALUE_TYPE_BIO_ATTRIBUTE	= "VALUE_FROM_BIO_ATTRIBUTE" ; //$NON-NLS-1$
    public static final String	BIO_TYPE							= "Bio Class"; //$NON-NLS-1$
    public static final String	QUERY_EXPRESSION					= "Query Expression"; //$NON-NLS-1$

    public static final String 	DEFAULT_VALUE_TYPE_USER_PREFERENCE	= "USER_PREFERENCE" ; //$NON-NLS-1$
    public static final String	USER_PREFERENCE						= "User Preference"; //$NON-NLS-1$

    public static final String 	DEFAULT_VALUE_TYPE_SEQUENCE			= "SEQUENCE" ; //$NON-NLS-1$
    public static final String	MINIMUM_DIGITS						= "Minimum Digits"; //$NON-NLS-1$
    public static final String	USE_PREFIX							= "Use Prefix"; //$NON-NLS-1$

    public static final String 	DEFAULT_VALUE_TYPE_LOOKUP_ATTRIBUTE_DOMAIN_VALUE
    																= "LOOKUP_ATTRIBUTE_DOMAIN_VALUE" ; //$NON-NLS-1$
    public static final String	LOOKUP_ATTRIBUTE_DOMAIN				= "Lookup Attribute Domain"; //$NON-NLS-1$
    public static final String	LOOKUP_VALUE						= "Lookup Value"; //$NON-NLS-1$

    /**
     * This holds the text read from the default_value_type column, which is also the key passed to
     * metadata.lookup in the constructor.
     */
    private String _type;

    private transient boolean _isInitialized;

    /**
     * When _isConstant is true, this object is returned as is. Being transient, these fields are
     * skipped by Java serialization and come back as false and null afterwards.
     */
    private transient Object _evaluator; // may be a constant, or DefaultEvaluator

    private transient boolean _isConstant;


    public DefaultValue(Metadata metadata, GUID id, String name, String type) {
        super(metadata, id, name);
        _type = type;
        _isInitialized = false;
        // The placeholder, with a null id, skips the lookup. The cast requires that
        // DefaultValueType.LoadMetadata has already registered the type under this name.
        if (id != null && type != null) {
            setDefaults((DefaultValueType) metadata.lookup(type), null);
        }
    }


    // no evaluator is set up, so evaluate yields null
    private synchronized void initEvaluator() throws EpiException {
    }


    /**
     * evaluate is not synchronized.
     *
     * @param ctxt
     * @return Object
     * @throws EpiException
     */
    public Object evaluate(DefaultEvaluatorContext ctxt) throws EpiException {
        // This runs before every read of the evaluator fields, from an unsynchronized method.
        initEvaluator();
        if (_isConstant) return _evaluator;

        // A DefaultEvaluator is only run when a context is given. With a null ctxt, the
        // evaluator's toString is returned instead of its evaluated value.
        if (ctxt != null && _evaluator instanceof DefaultEvaluator) {
            return ((DefaultEvaluator)_evaluator).evaluate(ctxt);
        } else {
            // When no evaluator is set, the result is null.
            return _evaluator != null? _evaluator.toString() : null;
        }
    }


    public String getType() {
        return _type;
    }


    /**
     * This placeholder has no id or type, so the constructor skips setDefaults; it is used only as
     * the receiver of tableEasyLoad.
     */
    private DefaultValue(Metadata metadata) {
        this(metadata, null , null, null);
    }

    public String getTableName() {
      return "default_value"; //$NON-NLS-1$
    }
    
    /**
     * Column order matches the row[0..2] casts in tableProcessOneRow.
     */
    private static final Table.TableColumnDescriptor[] G_COLS = new Table.TableColumnDescriptor[] {
        new Table.TableColumnDescriptor ("default_value_id", GUID.class, true), //$NON-NLS-1$
        new Table.TableColumnDescriptor ("default_value_name", String.class, true), //$NON-NLS-1$
        new Table.TableColumnDescriptor ("default_value_type", String.class, true)}; //$NON-NLS-1$
    public TableColumnDescriptor[] getTableColumns() {
      return G_COLS ;
    }
   
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException, MetadataException {
        //  the types are loaded first, as the default values look them up.
        DefaultValueType.LoadMetadata(loader, metadata);

        // The placeholder drives the generic load, and each row comes back through
        // tableProcessOneRow.
        new DefaultValue(metadata).tableEasyLoad(metadata, loader);
    }

    public Table tableProcessOneRow(Metadata metadata, Object[] row) {
        // No add call to the metadata is made here; the new object is only returned to the caller
        // of this method.
        return new DefaultValue(metadata, (GUID)row[0], (String)row[1], (String)row[2]);
    }	
    
}
