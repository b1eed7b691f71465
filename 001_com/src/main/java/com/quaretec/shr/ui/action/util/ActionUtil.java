/*
 * Finds the runtime form shown in a slot and, through getFormFocus, that form's focus. A form slot
 * is searched in the form tree below a given start form via BaseNavigator. Any other slot is
 * looked up as a screen slot of the current screen. If either lookup fails, an EpiException naming
 * the slot is thrown. The runtime id of the found slot and the form number for the tab identifier
 * then select the form from the controller state. getInstance serves one shared instance that
 * holds no state.
 */
package com.quaretec.shr.ui.action.util;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.ui.action.BaseNavigator;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class ActionUtil {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static ActionUtil actionUtil = new ActionUtil();
    
    private ActionUtil() {}
    
    public static ActionUtil getInstance() {
        return actionUtil;
    }
    
    /**
     * Returns null only when getForm yields no form; a slot that cannot be found surfaces as an
     * EpiException, not as null.
     */
    public DataBean getFormFocus(EpnyControllerState state,
            RuntimeFormInterface startForm,
            Slot slot, TabIdentifier tabIdentifier) throws EpiException {
        RuntimeForm targetForm = getForm(state,
                           startForm, slot,
                           tabIdentifier);
        if (targetForm != null) {
            return targetForm.getFocus();
        }
        return null;
    }
    
    public RuntimeForm getForm(EpnyControllerState state,
            RuntimeFormInterface startForm,
            Slot slot, TabIdentifier tabIdentifier) throws EpiException {
        RuntimeSlot rs = null;
        if (slot instanceof FormSlot) {
            // startForm is cast to RuntimeForm, so form-slot lookups need a RuntimeForm start
            // node; the slot id is matched by its string form.
            rs = BaseNavigator.getRuntimeSlot(
                    (RuntimeForm)startForm,
                    slot.getID().toString(),
                    state);
            if (rs == null) {
                // Cannot find this slot
                // Error condition
                throw new EpiException("EXP_NO_FS_FOUND",
                    "Cannot access form slot [{0}] from the form [{1}] in the form tree",
                    SuggestedCategory.UI,
                    new String[] {slot.getName(),startForm.getName()});
            }
        } else {
            // Screen slots ignore startForm and are looked up only in the current screen.
            rs = state.getRuntimeScreenSlot(
                    state.getCurrentScreen(),
                    slot.getID().toString());
            if (rs == null) {
                // Cannot find this slot
                // Error condition
                throw new EpiException("EXP_NO_SS_FOUND",
                    "Cannot access screen slot [{0}] from the current screen [{1}]",
                    SuggestedCategory.UI,
                    new String[] {slot.getName(),state.getCurrentScreen()});
            }
        }
        // Both branches throw when no slot is found, so rs is set here; the tab identifier picks
        // which form number of the slot is fetched.
        if (rs != null) {
               RuntimeForm targetForm =
                    state.getForm(rs.getRuntimeId(),
                            rs.getFormNumber(tabIdentifier));
                return targetForm;
        }
        return null;
    }

}
