/*
 * Reads the agent_id field of the current form and sets what the slice_info_slot subform shows: a
 * blank form when no agent id was entered, otherwise a "slice download view" focused on the bean
 * that AgentSliceMenuExtension returns for that agent.
 */
package com.quaretec.shr.slice.extension;

import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.util.exceptions.EpiException;

public class SelectAgentDownloadExtension extends ActionExtensionBase
{

	protected int execute(ActionContext context, ActionResult result)
		throws EpiException
	{
		StateInterface state = context.getState();
		RuntimeFormInterface form = state.getCurrentRuntimeForm();

		RuntimeFormWidgetInterface agentIdWidget =
			form.getFormWidgetByName("agent_id");
		// The cast expects a String widget value, and both null and an empty string lead to the
		// blank branch below.
		String agentId = (String) agentIdWidget.getValue();

		// The cast throws ClassCastException if the current form does not implement the extended
		// interface.
		RuntimeFormExtendedInterface extendedForm =
			(RuntimeFormExtendedInterface) form;

		SlotInterface slot;

		slot = form.getSubSlot("slice_info_slot");

		if ((agentId == null) || (agentId.length() == 0))
		{
			extendedForm.setSpecialFormType(state, slot, null, "blank");
		}
		else
		{
			BioBean bioBean = AgentSliceMenuExtension.getSliceToDownloadBioBean(
				state, agentId);
			extendedForm.setFocus(state, slot, null, bioBean,
				"slice download view");
			RuntimeNormalFormInterface sliceInfoForm =
				(RuntimeNormalFormInterface) state.getRuntimeForm(slot, null);
		}

		// Returns 0 on both branches.
		return 0;

	}

}
