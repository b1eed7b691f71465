/*
 * Returns the value the referenced bio attribute held before the current event, or null when no
 * such value can exist. Evaluation first asks the static helper whether the event or bean rules
 * out a previous value, then checks the argument, then guards against a missing saved-attribute
 * map on category 1 code 4. The walk is delegated to the DBLBioReference with an
 * OldValueLeafStrategyImpl built from the context and the saved map.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;
import java.util.Map;

/**
* This function returns the old value of the bio attribute referenced by its
* argument (the value before an update or other event occurred).
*<p><code>BioAttributeOldValue( AppointmentJan2::MyMeasurement )</code>
*/
public class BioAttributeOldValue extends DBLFunction implements DBLFunction.DBLInlineFunction {
    
    public BioAttributeOldValue(Metadata metadataID, GUID id, String internalName,
    String dblReturnType, List args, String dblFunctionName) {
        super(metadataID, id, internalName, args, dblFunctionName);
    }       

    public Object evaluate(DBLContext context) throws EpiException {                
                
        // This runs before the argument checks, so a malformed argument still yields null for
        // these events or beans.
        if ( bioAttributeTriviallyHasNoPreviousValue(context) )
            return null;
            
        if (getNumArguments() == 0) {
            return null;
        }                                                
                
        DBLExpression expr = getMetadata().getDBLExpression(getArgument(0));                                               
        
        if (!(expr instanceof DBLBioReference)) {
            return null;
        }
        
        // Read once and handed to the leaf strategy as-is; outside the guarded case it may be
        // null.
        Map savedBioAttrs = context.getSavedBioAttrs();
        if(context.getEventCat() == 1 && savedBioAttrs == null &&
        context.getEventCode() == 4) {              
            EpiException e = new EpiException("EXP_IBR_OLDVALUE_NOTINITIALIZED",
                        "EpiExtension error: There is an EpiExtension registered on a Bio AfterUpdate event.  The "+
                        "EpiBioExtension should be registered on the Bio event category instead of just the event for "+
                        "the Has Bio Attribute Changed function to work.",
                        new String[0]);
            _log.error(e);
            throw e;
        }    
        
        return ((DBLBioReference) expr).evaluate(context,
            new DBLBioReference.OldValueLeafStrategyImpl(context, savedBioAttrs));         
    }    

    /**
     * Returns true when the current bio event or bean cannot have a previous attribute value.
     */    
    static boolean bioAttributeTriviallyHasNoPreviousValue(DBLContext context) {
        // Event category 1 with codes 3, 0, 5 or 2 yields true; 5 and 2 are also the codes
        // BioAttributeHasChanged treats as changing every attribute.
        if (context.getEventCat() == 1 && (context.getEventCode() == 3 || context.getEventCode() == 0
                || context.getEventCode() == 5 || context.getEventCode() == 2)) {
            return true;
        }

        // A QBEBioBean in the context yields true whatever the event, so the walk is skipped.
        if ( context.getDataBean() instanceof QBEBioBean )
            return true;

        return false;	
    }
}
