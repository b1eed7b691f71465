package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * The DeleteBioAction is an action extension that deletes the bio bean, i.e., the bio that is the focus in the action result.
 */
public class DeleteBioAction extends ActionExtensionBase {

    /**
     * The parameter passed to the unit of work save as its uncommitted flag.
     */
    public static final String UNCOMMITTED_UOW = "uncommited uow";

    /**
     * Deletes the focus bio and saves the default unit of work. A null or temporary focus skips
     * both.
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException {

        boolean uncommittedUOW = getParameterBoolean(UNCOMMITTED_UOW, false);

        StateInterface state = context.getState();
        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        DataBean currentFocus = result.getFocus();
        // The hook at the end runs even when nothing was deleted or saved.
        if (currentFocus != null && !currentFocus.isTempBio()) {

            // A focus that is not a BioBean is not deleted, but the unit of work is still saved.
            if (currentFocus instanceof BioBean) {
                try {
                    ((BioBean) currentFocus).deleteBio();
                }
                catch (EpiException ex) {
                    // Delete and save failures are both reported under ERROR_DELETING_BIO.
                    throwUserException(ex, "ERROR_DELETING_BIO", null);
                }
            }

            try {
                // Deletion counts only once the save succeeds. The second flag comes from the
                // "uncommited uow" parameter.
                uowb.saveUOW(false, uncommittedUOW);
            }
            catch (EpiException ex) {
                throwUserException(ex, "ERROR_DELETING_BIO", null);
            }
        }

        // if there is a requirement to set the focus after delete to be something else,
        // sub classes will define this method and do the needful here.
        setFocusAfterDelete(context, result);
        return 0;
    }

    /**
     * This method is a hook that sub classes would use. At this point in time, the focus of the action result holds the then deleted focus bio.
     * Subclasses might want to change this or leave it as is.
     * 
     * @param context
     *            the action context
     * @param result
     *            the action result.
     */
    protected void setFocusAfterDelete(ActionContext context, ActionResult result) {
        // deliberately no implementation
    }
}
