package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * A click on a row of a list (its listSelectEvent; UIMapper.LIST_SELECT_ACTION): the clicked row's
 * bio, whose ref the page puts into the list's bucket listTagBucket, becomes the focus of the
 * result, which a navigation whose form takes its focus from the extension opens on its form.
 */
public class ListSelectAction extends ActionExtensionBase {

    protected int execute(ActionContext context, ActionResult result) throws UserException {
        StateInterface state = context.getState();
        BioRef bioRef = BioRef.createBioRefFromString(state.getBucketValueString("listTagBucket"));
        try {
            result.setFocus(state.getDefaultUnitOfWork().getBioBean(bioRef));
        } catch (BioNotFoundException bioEx) {
            _logger.error(bioEx);
            throw new FormException("ERROR_GET_SEL_BIO_LIST", null);
        }
        return 0;
    }
}
