/*
 * Action that reads a serialized bio reference from the current form's bioRefBucket and loads that
 * bio from the default unit of work. When a bio is loaded, it becomes the focus and navigation
 * goes to Summary Nav. Otherwise navigation goes to No summary nav and the focus is left
 * unchanged.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class PopupInteraction extends ActionExtensionBase { 
    public static final String NO_SUMMARY_NAV = "No summary nav", 
                               SUMMARY_NAV = "Summary Nav";
    
    protected static ILoggerCategory _log = LoggerFactory.getInstance( PopupInteraction.class);
    
    protected static long LOGCAT = 0;
    
    protected int execute(ActionContext context, ActionResult result) throws UserException
    {        
        RuntimeForm rf = (RuntimeForm)context.getState().getCurrentRuntimeForm();
        String bioRef = null;
        Bucket bioRefBucket = rf.getBucket ("bioRefBucket");
        DataBean focus = null;
        
        // A missing bucket or a null bucket value both leave bioRef null, which leads to the
        // no-summary navigation.
        if (bioRefBucket != null) {
            bioRef = (String) bioRefBucket.getValue();
        }
        
        if (bioRef != null) {
            UnitOfWorkBean uowb = context.getState ().getDefaultUnitOfWork ();
            BioRef ref = BioRef.createBioRefFromString (bioRef);
            
            try {
                focus = uowb.getBioBean (ref);
            } catch (Exception ex) {
                throw new EpiRuntimeException ("EXP_PUSH_INTERACTION_BIO_REF"
                    , "Error while trying to get a bioref for the interaction", SuggestedCategory.PUSH, ex);
            }
        }
        
        // focus is also null when getBioBean returns null, so the fallback covers both a missing
        // reference and a bio that was not loaded.
        if (focus == null) {
            context.setNavigation (NO_SUMMARY_NAV);
        } else {
            result.setFocus (focus);
            context.setNavigation (SUMMARY_NAV);
        }
        
        return 0;
    }

}
