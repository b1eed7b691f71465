/*
 * Represents one validation rule from the v_rule table and checks values against it.
 * tableProcessOneRow turns each loaded row into a rule holding its id, name and type string.
 * Building a rule that has both a key and a type applies defaults from its VRuleType, so
 * LoadMetadata loads the types first. On the first isValid call the rule picks a Validator from
 * its type string, configured from its properties, and reuses it on later calls.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.validation.DateRangeValidator;
import com.quaretec.shr.util.validation.ExtensionValidator;
import com.quaretec.shr.util.validation.IBRExpressionValidator;
import com.quaretec.shr.util.validation.LengthValidator;
import com.quaretec.shr.util.validation.NotNullValidator;
import com.quaretec.shr.util.validation.NumericRangeValidator;
import com.quaretec.shr.util.validation.StringPatternValidator;
import com.quaretec.shr.util.validation.Validator;

import java.util.TimeZone;

public class VRule extends PropertiedTable  {

    /**
     * Type strings for v_rule_type, each followed by the property names that type reads; several
     * types reuse the same names such as "Min" and "Max", so what a property means depends on the
     * rule's type.
     */
    public static final String V_RULE_TYPE_LENGTH 				   = "LENGTH";
    public static final String LENGTH_MIN 					       = "Min";
    public static final String LENGTH_MAX 					       = "Max";
    public static final String V_RULE_TYPE_NUMERIC_RANGE           = "NUMERIC_RANGE";
    public static final String NUMERIC_RANGE_MAX                   = "Max";
    public static final String NUMERIC_RANGE_IS_MAX_INCLUSIVE      = "Is Max Inclusive";
    public static final String NUMERIC_RANGE_MIN                   = "Min";
    public static final String NUMERIC_RANGE_IS_MIN_INCLUSIVE      = "Is Min Inclusive";
    public static final String V_RULE_TYPE_DATE_RANGE              = "DATE_RANGE";
    public static final String DATE_RANGE_MAX                      = "Max";	    
    public static final String DATE_RANGE_MAX_YEAR                 = "Max Year";
    public static final String DATE_RANGE_MAX_MONTH                = "Max Month";
    public static final String DATE_RANGE_MAX_DAY                  = "Max Day";
    public static final String DATE_RANGE_MAX_HOUR                 = "Max Hour";
    public static final String DATE_RANGE_MAX_MINUTE               = "Max Minute";
    public static final String DATE_RANGE_MAX_SECOND               = "Max Second";
    public static final String DATE_RANGE_IS_MAX_INCLUSIVE         = "Is Max Inclusive";
    public static final String DATE_RANGE_MIN                      = "Min";	    
    public static final String DATE_RANGE_MIN_YEAR                 = "Min Year";
    public static final String DATE_RANGE_MIN_MONTH                = "Min Month";
    public static final String DATE_RANGE_MIN_DAY                  = "Min Day";
    public static final String DATE_RANGE_MIN_HOUR                 = "Min Hour";
    public static final String DATE_RANGE_MIN_MINUTE               = "Min Minute";
    public static final String DATE_RANGE_MIN_SECOND               = "Min Second";
    public static final String DATE_RANGE_IS_MIN_INCLUSIVE         = "Is Min Inclusive"; 
    public static final String V_RULE_TYPE_ALPHA                   = "ALPHA";
    public static final String V_RULE_TYPE_ALPHANUMERIC            = "ALPHANUMERIC";
    public static final String V_RULE_TYPE_NUMERIC                 = "NUMERIC";
    public static final String V_RULE_TYPE_LOWERCASE               = "LOWERCASE";
    public static final String V_RULE_TYPE_UPPERCASE               = "UPPERCASE";
    public static final String V_RULE_TYPE_CONTAINS                = "CONTAINS";
    public static final String VALUE									  = "Value";
    public static final String V_RULE_TYPE_PATTERN                 = "PATTERN";
    public static final String PATTERN									 = "Pattern";
    
    public static final String V_RULE_TYPE_IBR_EXPRESSION			  = "IBR_EXPRESSION";
    public static final String IBR_EXPRESSION							   = "IBR Expression";
    
    public static final String V_RULE_TYPE_NOT_NULL                = "NOT_NULL";
    
    public static final String V_RULE_TYPE_EXTENSION               = "EXTENSION";
    
    /**
     * Rule type string; getValidator compares it against the V_RULE_TYPE_ constants, and any value
     * that matches none of its branches goes to StringPatternValidator.
     */
    private String _type;
    /**
     * Built lazily by getValidator on first use and reused by every later isValid call; nothing
     * here resets it.
     */
    private Validator _validator = null;

    /**
     * Column order matches the row indices cast in tableProcessOneRow: id, name, type.
     */
    private static final TableColumnDescriptor[] G_COLS = {
        new TableColumnDescriptor("v_rule_id",    GUID.class,    true),
        new TableColumnDescriptor("v_rule_name",  String.class,  true),
        new TableColumnDescriptor("v_rule_type",  String.class,  true)
    };

    public VRule(Metadata metadata, GUID key, String name, String type) {
        super(metadata, key, name);
        _type = type;
        // Only rows with both a key and a type get defaults; the prototype made by the private
        // constructor passes nulls and so skips the type lookup.
        if(key != null && type != null) {
            setDefaults((VRuleType) metadata.lookup(type), null);
        }
    }
    public String getType() { return _type; }

    /**
     * Null-filled instance used by LoadMetadata only to run tableEasyLoad.
     */
    private VRule(Metadata metadata) { this(metadata, null, null, null); }
    public String getTableName() { return "v_rule"; }
    public String getTableViewName() { return getTableName(); }
    public TableColumnDescriptor[] getTableColumns() {
        return G_COLS;
    }
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
        throws EpiException, MetadataException
    {
        // Types are loaded first because each rule's constructor looks its type up in metadata to
        // set defaults.
        VRuleType.LoadMetadata(loader, metadata);
        new VRule(metadata).tableEasyLoad(metadata, loader);
    }
    public Table tableProcessOneRow(Metadata metadata, Object[] row) {
        return new VRule(metadata, (GUID) row[0], (String) row[1], (String) row[2]);
    }

    /**
     * Synchronized so that concurrent first calls build a single validator. For LENGTH the "Min"
     * and "Max" properties are cast to Integer, while NUMERIC_RANGE casts the same-named
     * properties to String; DATE_RANGE receives the rule itself and EXTENSION receives its id.
     */
    private synchronized Validator getValidator() {
        if(_validator == null) {
            // A rule built without a type cannot choose a validator.
            Assert.assertCondition(_type != null);
            if(_type.equals(V_RULE_TYPE_LENGTH)) {
                Integer minLen = (Integer) getProperty(LENGTH_MIN);
                Integer maxLen = (Integer) getProperty(LENGTH_MAX);
                _validator = new LengthValidator(minLen, maxLen);
            } else if(_type.equals(V_RULE_TYPE_NUMERIC_RANGE)) {
                String minStr = (String) getProperty(NUMERIC_RANGE_MIN);
                String maxStr = (String) getProperty(NUMERIC_RANGE_MAX);
                // The false argument is the fallback for each inclusive flag, so both flags are
                // read the same way.
                boolean isMinInclusive = Algorithms.getBooleanValueFromObjectValue(getProperty(NUMERIC_RANGE_IS_MIN_INCLUSIVE), false);
                boolean isMaxInclusive = Algorithms.getBooleanValueFromObjectValue(getProperty(NUMERIC_RANGE_IS_MAX_INCLUSIVE), false);
                _validator = new NumericRangeValidator(minStr, isMinInclusive, maxStr, isMaxInclusive);
            } else if(_type.equals(V_RULE_TYPE_DATE_RANGE)) {
                _validator = new DateRangeValidator(this);
            } else if(_type.equals(V_RULE_TYPE_IBR_EXPRESSION)) {
				DBLExpression dbl = (DBLExpression) getProperty(IBR_EXPRESSION);
				_validator = new IBRExpressionValidator(dbl);
            } else if(_type.equals(V_RULE_TYPE_NOT_NULL)) {
                _validator = NotNullValidator.getInstance();
            } else if(_type.equals(V_RULE_TYPE_EXTENSION)) {
                _validator = new ExtensionValidator(getID());
            } else {
				// Every remaining type goes to StringPatternValidator, and only CONTAINS and
				// PATTERN pass a second argument; for example CONTAINS with Value "abc" calls
				// getValidator("CONTAINS", "abc"), while ALPHA passes null.
				_validator = StringPatternValidator.getValidator(_type,
						(_type.equals(V_RULE_TYPE_CONTAINS)) ? ((String) getProperty(VALUE))
						:(_type.equals(V_RULE_TYPE_PATTERN)) ? ((String) getProperty(PATTERN)) : null);
            }
        }
        return _validator;
    }
    
    /**
     * Validates obj, handing the time zone on to the validator, which is built on the first call.
     */
    public boolean isValid(final Object obj, final TimeZone timeZone)
			throws EpiException {
		return getValidator().isValid(obj, timeZone);
	}

}
