package com.quaretec.shr.util.defaults;

import com.quaretec.shr.data.util.SequenceGenerator;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValue;
import com.quaretec.shr.metadata.objects.generated.np.DefaultValueTypeLookup;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

/**
 * Supplies a generated sequence value as a default, keyed by a sequence type name taken from the
 * kind of table being defaulted.
 */
public class SequenceDefaultEvaluator implements DefaultEvaluator {

    /**
     * Enable/disable debug mode for this evaluator
     */
    public static boolean _debug = false;

    /**
     * In debug mode, a dummy sequence is returned instead of calling the sequence
     * generator. This value indicates what int will be appended to "DEBUG" to create
     * a unique sequence.
     */
    private static int _debugNext = 1;


    private int _minimumDigits = 0;


    private boolean _usePrefix = false;

    private static final ILoggerCategory _log = LoggerFactory.getInstance(SequenceDefaultEvaluator.class);

    private static final long LOGCAT = SuggestedCategory.DATA_MAPPING;


    /**
     * Creates a new instance of SequenceDefaultEvaluator
     * @param minimumDigits The minimum number of digits passed to the sequence generator.
     * @param usePrefix Indicates whether the prefix value associated with the entity
     * should be used as a prefix in the created sequence.
     */
    SequenceDefaultEvaluator(int minimumDigits, boolean usePrefix) {
        _minimumDigits = minimumDigits;
        _usePrefix = usePrefix;
    }

    public Object evaluate(DefaultEvaluatorContext ctxt) throws EpiException {
		boolean isBIODefaultSeqSet = false;
        // Type 0 always generates a value; any other type does so only when the attribute's own
        // default is a sequence, and otherwise yields null.
        if (ctxt.getEvaluationType() != 0) {
			isBIODefaultSeqSet = getIsBIODefaultSeqSet(ctxt);
			if (!isBIODefaultSeqSet){
				return null;
        }
		}


        // get the equivalent ATTRIBUTE_TYPE object name if we are looking at a DM field
        // if we are in debug mode, then a dummy sequence will be generated
        // if we are not in debug mode, then the sequence generator will be called

        Table table = ctxt.getTable();

        // Bio attributes are keyed by their bio's primary key record set type, and DM fields by
        // their own record set type.
        String sequenceType = null;
        if (table instanceof AttributeType) {
            AttributeType at = (AttributeType)table;
            sequenceType = at.getBioType().getPrimaryKeyRecordSetType().getName();
        }
        else if (table instanceof Field) {
            Field field = (Field)table;
            sequenceType = field.getRecordSetType().getName();
        }
        else if (table instanceof FormWidget) {
            FormWidget formWidget = (FormWidget)table;
            BioDisplayAttribute bda = formWidget.getBioDisplayAttribute();
            if (bda != null) {
                sequenceType = bda.getAttributeType().getBioType().getPrimaryKeyRecordSetType().getName();
            }
            else {
                // Widgets with no bio display attribute use the form name, so all of them on one
                // form share one sequence.
                sequenceType = formWidget.getForm().getName();
            }
        }
        else {
            // For example, object type name "X" and name "Y" give the key "X.Y".
            sequenceType = table.getObjectTypeName() + "." + table.getName();
        }

        if (_log.isDebugEnabled()) _log.debug("LOG_SEQ_DEFAULT_ENTER",
        "Evaluating sequence default for object type name {0}.", LOGCAT, new Object[]{sequenceType});

        Object retval = null;
        if (!_debug) {
            // This is true only for a nonzero evaluation type that passed the check, and then the
            // context's unit of work is passed on.
            if (isBIODefaultSeqSet)
            	retval = SequenceGenerator.getNext(sequenceType, _minimumDigits, _usePrefix, ctxt.getUnitOfWork());
			else
            	retval = SequenceGenerator.getNext(sequenceType, _minimumDigits, _usePrefix);
        }
        else {
            // The counter is static and shared by every instance, giving "DEBUG1", "DEBUG2" and so
            // on across all sequence types.
            retval = "DEBUG" + _debugNext++;
        }

        if (_log.isDebugEnabled()) _log.debug("LOG_SEQ_DEFAULT_EXIT",
        "Evaluated user preference default for object type name {0}. The value is {1}.", LOGCAT, new Object[]{sequenceType, retval});

        return retval;
    }

    /**
     * For example, minimumDigits 6 with usePrefix true gives "Sequence(6, true)".
     */
    public String toString() {
        return "Sequence(" + _minimumDigits + ", " + _usePrefix + ")";
    }
    
    /**
     * True only when the table is a FieldMappedAttributeType whose "Default Value" property has
     * type "SEQUENCE". A failed cast or a missing property ends in the catch and returns false.
     */
    private boolean getIsBIODefaultSeqSet(DefaultEvaluatorContext ctxt) {
	    HashMap attrTypeProp=null;
	    boolean isBIODefaultSeqSet = false;
        try{
            attrTypeProp = ((FieldMappedAttributeType)ctxt.getTable()).getAllProperties();
            if(attrTypeProp!=null){
                DefaultValue defReference =(DefaultValue)attrTypeProp.get("Default Value");
                String defSeqCommon = "";
                DefaultValueTypeLookup defvallookup = defReference.getDefaultValueType();
                defSeqCommon = defvallookup.getDefaultValueType();			
                if(defSeqCommon.equals("SEQUENCE")){
                   isBIODefaultSeqSet = true;			
                }
            }
        }catch(Exception e){
            // anything missing or of another type means no sequence default
        }
        return isBIODefaultSeqSet;
    }
}
