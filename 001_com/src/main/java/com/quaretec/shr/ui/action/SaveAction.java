/*
 * Saves the default unit of work, first turning a temporary bio focus into a new bio that becomes
 * the result focus.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

public class SaveAction extends ActionExtensionBase {

    /**
     * Both parameter names are read as booleans defaulting to false and passed straight to
     * saveUOW.
     */
    public static final String SAVE_ALL_TEMP_BIOS = "save all temp bios";
    public static final String UNCOMMITTED_UOW = "uncommited uow";

	/**
	 * This method saves the default unit of work, creating a new bio first
	 * when the focus is a non-empty temporary bio.
	 */
	@SuppressWarnings("deprecation")
	protected int execute(ActionContext context, ActionResult result) throws UserException {
	    
        boolean saveAllTempBios = getParameterBoolean(SAVE_ALL_TEMP_BIOS, false);
        
        boolean uncommittedUOW = getParameterBoolean(UNCOMMITTED_UOW, false);
		
		EpnyState state = (EpnyState)context.getState();
		UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		DataBean currentFocus = result.getFocus();
		
		DataBean newFocus = currentFocus;

		// True when an uncommitted save was already done and the focus is an empty temp bio; that
		// case skips bio creation and just saves.
		boolean isIntDirtyWithEmptyQBEFocus = state.wasUncommitedSaveDone()
			&& currentFocus != null
		 	&& currentFocus.isTempBio()
			&& ((QBEBioBean)currentFocus).isEmpty();
		
		// Any temp-bio focus is expected to be a QBEBioBean, as the casts below require.
		if(currentFocus != null && currentFocus.isTempBio() && !isIntDirtyWithEmptyQBEFocus)
		{
			try {
				// An empty QBE focus returns 1 without saving, keeping the same focus.
				if(((QBEBioBean)currentFocus).isEmpty())
				{
					result.setFocus(currentFocus);
					return 1; // do not submit and continue the interaction on the QBEScreen
				}
				// The new bio is created before saving so that the save includes it.
				newFocus = uowb.getNewBio((QBEBioBean)currentFocus);
				uowb.saveUOW(saveAllTempBios, uncommittedUOW);
			} catch (EpiException ex) {
			    throwUserException(ex, "ERROR_CREATE_NEW_BIO_FROM_TEMP", null);
			}
		} else {
			try {
			    uowb.saveUOW(saveAllTempBios, uncommittedUOW);
			} catch (EpiException ex) {
			    throwUserException(ex, "ERROR_SAVING_UOW", null);
			}
		}

		result.setFocus(newFocus);
		return 0;
	}

}
