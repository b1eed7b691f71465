/*
 * Action that restores preference defaults for a target user on the parent of the current form and
 * on each of its sub forms the user may view, then persists the user data once. A handler is
 * chosen per form by exact name, and each one resets values into the same UserDataBio. It returns
 * 1 only when no parent form can be found; a null target user is logged and still returns 0.
 * Compared with the save action, it also handles the parent form itself and recognises
 * Screen_Settings_Detail.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.adminconsole.userpreferences.extension.helper.UserPreferenceHelper;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;

public class UserPreferenceReset extends ActionExtensionBase
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(UserPreferenceReset.class);

    public UserPreferenceReset()
    {
    }

    /**
     * Returns 1 when the parent form is missing, otherwise 0; EpiException from the lookups,
     * handlers or udb.save propagates.
     */
    protected int execute(ActionContext context, ActionResult result)
                   throws EpiException
    {
        UserPreferenceHelper.isUserAdmin(context.getServiceManager().getUserContext());

        String formName;
        StateInterface state = context.getState();

        //get the parent of the current runtime form
        RuntimeFormInterface parentForm = state.getCurrentRuntimeForm();

        // Guards against no current form; the following check then covers both a missing current
        // form and a missing parent.
        if (parentForm != null)
        {
            parentForm = parentForm.getParentForm(state);
        }

        if (parentForm == null)
        {
            UserPreferenceReset._log.error("LOG_USERPREFERENCERESET_NULLPARENTFORM",
                                              "Unable to retrieve parent form for runtime form.", 0L);
            return 1;
        }

        formName = parentForm.getName();

        state.getUser();

        //retrieve the target user
        UserDataBio udb = null;

        udb = UserPreferenceHelper.getUser(context);

        //apply defaults based upon form, if supported by form
        IUserPreferences iup = null;
        if (null != udb)
        {
            //the parent form first, then all of its sub forms
            Iterator subSlots = parentForm.getSubSlotsIterator();
            SlotInterface slotIf = null;
            RuntimeFormInterface targetForm = parentForm;
            boolean isUserAdmin = UserPreferenceHelper.isUserAdmin(context.getServiceManager().getUserContext());
            // The first pass, with isCurrent false, handles parentForm under the name read
            // earlier; each later pass takes the next sub slot. The update clause clears iup
            // before every later pass, including after continue, so a handler is never reapplied
            // to the next form. Example: a parent with sub slots A and B gives three passes,
            // parent then A then B; with no sub slots, exactly one pass runs.
            for (boolean isCurrent = false;
                                (!isCurrent) || (subSlots.hasNext());
                                iup = null)
            {
                if (!isCurrent)
                {
                    isCurrent = true;
                }
                else
                {
                    slotIf = (RuntimeSlot)subSlots.next();
                    // Each sub slot is resolved to its runtime form; targetForm and formName are
                    // overwritten so the dispatch below sees the sub form.
                    targetForm = state.getRuntimeForm(slotIf, null);
                    formName = targetForm.getName();

                    // skip slots the user may not view
                    EpnyServiceManager esm = state.getServiceManager();
                    // Visibility is checked against a GUID built from the slot id, using the
                    // "VIEW" permission.
                    GUID guid = new GUID(((RuntimeSlot)slotIf).getSlotId());

                    boolean slotVisible = esm.hasPermission(guid, "VIEW");
                    if (!slotVisible)
                    {
                        // A sub form the user may not view is neither reset nor counted; the loop
                        // condition is checked again right away.
                        continue;
                    }
                }

                // Device_Sync_Detail has no branch here, so it is skipped like any unlisted name.
                if ("General_Detail".equals(formName))
                {
                    iup = new GeneralPreferences();
                }
                else if ("Regional_Detail".equals(formName))
                {
                    iup = new RegionalPreferences();
                }
                else if ("ExternalDevice_Detail".equals(formName))
                {
                    iup = new ExternalDevicePreferences();
                }
                else if ("Data_Sync_Detail".equals(formName))
                {
                    iup = new DataSyncPreferences();
                }
                else if ("PIM_Sync_Detail".equals(formName))
                {
                    iup = new PIMSyncPreferences();
                }
                else if ("Sales_Home_Screen_Detail".equals(formName))
                {
                    iup = new SalesHomeScreenPreferences();
                }
                else if ("Screen_Settings_Detail".equals(formName))
                {
                    iup = new ScreenSettingsPreferences();
                }

                if (null != iup)
                {
                    // Handlers only modify udb and the form; nothing is stored until the single
                    // save after the loop.
                    iup.reset(targetForm, udb, isUserAdmin);
                }
            }

            // Runs once after every visited form is reset; if a handler throws, this save is not
            // reached.
            udb.save();
        }
        else
        {
            // Unlike the other log calls, this one passes SuggestedCategory.APP_EXTENSION instead
            // of 0L.
            UserPreferenceReset._log.error("LOG_USERPREFERENCERESET_6", "Error: targetUser is null.", SuggestedCategory.APP_EXTENSION);
        }

        return 0;
    }

}
