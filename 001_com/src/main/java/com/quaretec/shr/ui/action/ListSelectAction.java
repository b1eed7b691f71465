package com.quaretec.shr.ui.action;

import com.quaretec.shr.util.exceptions.UserException;

/**
 * A click on a row of a list (its listSelectEvent; UIMapper.LIST_SELECT_ACTION): the clicked row's
 * bio, whose ref the page puts into the list's bucket listTagBucket, becomes the focus of the
 * result, which a navigation whose form takes its focus from the extension opens on its form. The
 * row's bio is read as the global settings' list reads it (ListSelectGlobalSetting.getSelectedBio).
 */
public class ListSelectAction extends ListSelectGlobalSetting {

    protected int execute(ActionContext context, ActionResult result) throws UserException {
        result.setFocus(getSelectedBio(context, result));
        return 0;
    }
}
