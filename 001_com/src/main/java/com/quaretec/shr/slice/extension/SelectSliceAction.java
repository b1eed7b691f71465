/*
 * Looks up the agent id for the logged-in user and sets that agent's slice-to-download bio bean as
 * the action's focus. Any EpiException on the way is logged and turned into a FormException keyed
 * ERROR_GET_SLICE_BIO.
 */
package com.quaretec.shr.slice.extension;

import com.quaretec.shr.slice.SliceUtils;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Sets the focus to the slice to download for the current user's agent.
 */
public class SelectSliceAction extends ActionExtensionBase
{
    protected int execute(ActionContext context, ActionResult result) throws UserException
    {
        StateInterface state= context.getState();

        try
        {
            // The agent id is resolved through the temporary unit of work, matched on the user's
            // login name.
            String agent_id = SliceUtils.getAgentId(state.getTempUnitOfWork().getUOW(),state.getUser().getName());
            BioBean bio = AgentSliceMenuExtension.getSliceToDownloadBioBean(state, agent_id);
            result.setFocus(bio);
        }
        catch(EpiException e)
        {
            _logger.error(e);
            throw new FormException("ERROR_GET_SLICE_BIO", "Could get slice bio ", null);
        }
        // Only reached on success; failures leave through the FormException.
        return 0; 
    }
}
