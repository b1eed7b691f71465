package com.quaretec.shr.ui.action;

import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * The CastToLowestLevelBioAction is a action extension that casts the bio in the focus of the action result to the lowest level of the bio.
 */
public class CastToLowestLevelBioAction extends ActionExtensionBase {

    /**
     * Operates on the focus bio and casts it to the lowest level bio
     */
    protected int execute(ActionContext context, ActionResult result) throws UserException {
        DataBean bean = result.getFocus();
        // A null focus is not a BioBean either, so it also ends in EXP_FOCUS_NOT_BIO.
        if (bean instanceof BioBean) {
            BioBean bioBean = (BioBean) bean;
            // A bio already at its lowest level is left as is.
            if (!bioBean.isLowestLevel()) {
                try {
                    bioBean.castToLowestLevel();
                } catch (EpiException e) {
                    // The failure is rethrown unchecked with the bio ref attached, so callers see
                    // no UserException.
                    throw new EpiRuntimeException("EXP_CANNOT_CAST_TO_LOWEST_LEVEL", "The bio with ref {0} could not be cast to its lowest level",
                            e, new Object[] { bioBean.getBioRef() });
                }
            }
        } else {
            throw new EpiRuntimeException("EXP_FOCUS_NOT_BIO", "This extension excepts the focus to be a bio bean");
        }
        return 0;
    }

}
