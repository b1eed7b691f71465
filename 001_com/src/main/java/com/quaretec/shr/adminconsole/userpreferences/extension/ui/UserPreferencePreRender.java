/*
 * Before a user-preference detail form renders, picks a preference handler by the form's exact
 * name and lets it fill the form from the target user's data, passing whether the session user is
 * an admin. The target user comes from UserPreferenceHelper.getUser; if it is null, an error is
 * logged and no handler runs. Device_Sync_Detail gets no handler: on a mobile server its two
 * sub-slots are given the "blank" special form type instead. The method returns 0 on every path
 * that does not throw.
 */
package com.quaretec.shr.adminconsole.userpreferences.extension.ui;

import com.quaretec.shr.adminconsole.userpreferences.extension.helper.UserPreferenceHelper;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeNormalFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class UserPreferencePreRender extends FormExtensionBase
{
    /**
     * One logger shared by all instances; used only when the target user lookup yields null.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(UserPreferencePreRender.class);

    public UserPreferencePreRender()
    {
    }

    /**
     * Returns 0 whether or not a handler ran; EpiException and FormException from the helper,
     * state or handlers propagate to the caller.
     */
    protected int preRenderForm(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException, FormException
    {
        UserPreferenceHelper.isUserAdmin(context.getServiceManager().getUserContext());
        String formName = form.getName();

        //find the logged in user
        UserInterface loggedInUser = null;

        loggedInUser = context.getState().getUser();
        
        //retrieve the target user
        UserDataBio udb = null;

        // The target user may differ from the logged-in user; a null result skips all form
        // handling below.
        udb = UserPreferenceHelper.getUser(context);

        //pick the preference handler for the form, if supported by form
        IUserPreferences iup = null;
        if (null != udb)
        {
            // Names are compared case-sensitively with the constant first, so a null form name
            // matches nothing; an unlisted name leaves iup null and the form renders untouched.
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
            else if ("Device_Sync_Detail".equals(formName))
            {
                // This branch leaves iup null, so no preRender call follows for this form.
                handleMobileMode(context, form);
            }
            else if ("Sales_Home_Screen_Detail".equals(formName))
            {
                iup = new SalesHomeScreenPreferences();
            }
        }
        else
        {
            _log.error("LOG_USERPREFERENCEPRERENDER_5", "Error: targetUser is null.", 0L);
        }

        if (null != iup)
        {
            // The admin flag is queried again here rather than reused, so the handler sees the
            // result of this second call.
            iup.preRender(form, udb, UserPreferenceHelper.isUserAdmin(context.getServiceManager().getUserContext()));
        }

        return 0;
    }

    private void handleMobileMode(UIRenderContext context, RuntimeNormalFormInterface form) throws EpiException
    {
        // Precondition: the runtime form must also implement RuntimeFormExtendedInterface,
        // otherwise this cast throws ClassCastException.
        RuntimeFormExtendedInterface rfe = (RuntimeFormExtendedInterface)form;

        // On a non-mobile server both sub-slots are left as they are.
        if (ConfigService.getInstance().isMobileServer())
        {
            // Both Device_FS and PIM_Sync_FS are set the same way, each with a null third argument
            // and the "blank" form type.
            rfe.setSpecialFormType(context.getState(),
                                   form.getSubSlot("Device_FS"),
                                   null,
                                   "blank");
            rfe.setSpecialFormType(context.getState(),
                                   form.getSubSlot("PIM_Sync_FS"),
                                   null,
                                   "blank");
        }
    }

}
