/*
 * Action that copies the values shown in each viewable sub form of the parent form into the target
 * user's data through a handler chosen by the sub form's exact name, then persists that data once.
 * The parent form itself gets no handler here, only its sub slots. The whole body is wrapped in a
 * catch of Exception, which prints the stack trace and returns 1; every other path, including a
 * null target user, returns 0.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.adminconsole.userpreferences.extension.helper.UserPreferenceHelper;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;

public class UserPreferenceSave extends ActionExtensionBase
{
    private static ILoggerCategory _log = LoggerFactory.getInstance(UserPreferenceSave.class);

    public UserPreferenceSave()
    {
    }

    protected int execute(ActionContext context, ActionResult result)
                   throws EpiException
    {
        // Any exception in this body, including from the form lookups below, is caught at the end
        // and becomes a return of 1 instead of propagating.
        try{
        UserPreferenceHelper.isUserAdmin(context.getServiceManager().getUserContext());

        String formName;
        StateInterface state = context.getState();
        
        //get the parent of the current runtime form
        RuntimeFormInterface parentForm = state.getCurrentRuntimeForm();
        parentForm = parentForm.getParentForm(state);

        formName = null;

        UserInterface loggedInUser = null;

        loggedInUser = context.getState().getUser();

        UserDataBio udb = null;

        udb = UserPreferenceHelper.getUser(context);

        IUserPreferences iup = null;
        if (null != udb)
        {
            // The update clause sets iup to null after each pass, including after continue, so a
            // handler is never carried over to the next sub form.
            for (Iterator subSlots = parentForm.getSubSlotsIterator();
                                subSlots.hasNext();
                                iup = null)
            {
                // The slot is cast to RuntimeSlot here, and again below to read its id.
                SlotInterface slotIf = (RuntimeSlot)subSlots.next();
                RuntimeFormInterface targetForm = state.getRuntimeForm(slotIf, null);
                formName = targetForm.getName();

                // skip slots the user may not view
                EpnyServiceManager esm = state.getServiceManager();
                GUID guid = new GUID(((RuntimeSlot)slotIf).getSlotId());

                // Sub forms without "VIEW" permission for the slot's GUID are skipped and their
                // values are not saved.
                boolean slotVisible = esm.hasPermission(guid, "VIEW");
                if (!slotVisible)
                {
                    continue;
                }


                // Screen_Settings_Detail and Device_Sync_Detail are not listed, so those sub forms
                // are not saved here.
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

                if (null != iup)
                {
                    // The admin flag is queried again for each handler call.
                    iup.save(targetForm, udb, UserPreferenceHelper.isUserAdmin(context.getServiceManager().getUserContext()));
                }
             }
            // A single save persists the changes from every handler; an exception before this
            // point skips it and the method returns 1.
            udb.save();
        }
        else
        {
            // Logged with 0L as the third argument; the method still returns 0.
            UserPreferenceSave._log.error("LOG_USERPREFERENCESAVE_6", "Error: targetUser is null.", 0L);
        }

        return 0;
        }catch(Exception e){e.printStackTrace();return 1;}
    }

}
