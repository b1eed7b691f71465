/*
 * Reports as a Boolean whether the bio attribute named by the first argument has changed, or
 * returns null when there is no argument or it is not a DBLBioReference. Checks run in a fixed
 * order: argument presence, then the missing-saved-attributes guard, then the event shortcut, and
 * only then the reference walk. The reference walks its own path and calls back into an anonymous
 * LeafStrategy, whose overloads decide per target kind: Bio, HelperBio or DataBean. The context's
 * saved-attribute map is read at each callback and, when present, takes precedence for Bio and
 * HelperBio.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;
import java.util.Map;

/**
* This function returns whether the bio attribute referenced by its
* argument has changed.  The argument to this function must be a DBL
* bio reference; otherwise null is returned.
*/
public class BioAttributeHasChanged extends DBLFunction implements DBLFunction.DBLInlineFunction {

    public BioAttributeHasChanged(Metadata metadataID, GUID id, String internalName,
    String dblReturnType, List args, String dblFunctionName) {
        super(metadataID, id, internalName, args, dblFunctionName);
    }       
    
    public Object evaluate(final DBLContext context) throws EpiException {                
        
        // With no argument there is nothing to inspect, so null rather than FALSE is returned.
        if (getNumArguments() == 0) {
            return null;
        }                                                
                
        // The argument is looked up as an expression by its stored ID instead of being evaluated,
        // because it must be walked with the custom leaf strategy below.
        DBLExpression expr = getMetadata().getDBLExpression(getArgument(0));                                               
        
        if (!(expr instanceof DBLBioReference)) {
            return null;
        }
        
        // Event category 1 with code 4 is the case the error message names as a Bio AfterUpdate
        // event; this check precedes the shortcut below, so a missing saved map there always
        // fails.
        if (context.getSavedBioAttrs() == null &&  context.getEventCat() == 1 &&
            context.getEventCode() == 4) {                           
            // On a bio after-update event without saved attributes there is
            // nothing to compare against.
            
            EpiException e = new EpiException("EXP_IBR_HASCHANGED_NOTINITIALIZED",
                                  "EpiExtension error: There is an EpiExtension registered on a Bio AfterUpdate event.  The "+
                                  "EpiBioExtension should be registered on the Bio event category instead of just the event "+
                                  "for the Has Bio Attribute Changed function to work.  BioRef was: {0}",
                                  new String[] {String.valueOf(context.getBio().getBioRef())});
            // The error is logged and then thrown, so the caller receives it as an EpiException.
            _log.error(e);
            throw e;                                                                                           
        }
        
        // for these bio events every attribute counts as changed
        if (context.getEventCat() == 1 &&
            (context.getEventCode() == 5 || context.getEventCode() == 2)) {
            // Returned before the reference is walked, so the argument's path is never resolved
            // for these events.
            return Boolean.TRUE;
        }
                                        
        return ((DBLBioReference) expr).evaluate(context, new DBLBioReference.LeafStrategy() {

            public Object get(Bio b, String currAttrName, String attrPath) throws EpiException {       
                // The map is keyed by full attribute path, not leaf name, and only key presence
                // counts: if "A::B" is a key the result is TRUE, whatever value was saved.
                Map m = context.getSavedBioAttrs();
                if ( m != null )
                    return m.containsKey(attrPath) ? Boolean.TRUE : Boolean.FALSE;                
                // Without a saved map, a Bio defers to HasChanged using the leaf attribute name.
                return HasChanged.hasChanged(b,currAttrName);
            }

            public Object get(HelperBio b, String currAttrName, String attrPath) throws EpiException {   
                Map m = context.getSavedBioAttrs();
                if ( m != null )
                    return m.containsKey(attrPath) ? Boolean.TRUE : Boolean.FALSE;                
                // A HelperBio has no fallback check, so without a saved map it always counts as
                // unchanged.
                return Boolean.FALSE;
            }

            public Object get(DataBean b, String currAttrName, String attrPath) throws EpiException {
                // a QBE bean counts an attribute as changed when it holds a value
                if ( b instanceof QBEBioBean ) {
                    // A QBEBioBean holding a non-null value for the attribute yields TRUE; a null
                    // value yields FALSE.
                    return ((QBEBioBean) b).get(currAttrName) != null ? Boolean.TRUE : Boolean.FALSE;
                }
                else if ( b instanceof Bio ) {
                    return HasChanged.hasChanged((Bio) b, currAttrName);
                }
                else {
                    // Unknown bean types are logged rather than thrown, so evaluation carries on
                    // with FALSE.
                    EpiException e = new EpiException("EXP_IBR_HASCHANGED_UNKNOWNBEAN",
                        "EpiExtension error: Unsupported Bean Type was checked by the Has Bio Attribute Changed "+
                        "function.  Class name is {0}.  Returning false.",
                        new String[] {b.getClass().getName()});
                    DBLExpression._log.error(e);
                    return Boolean.FALSE;    
                }
            }
        });
    }

    
    
}
