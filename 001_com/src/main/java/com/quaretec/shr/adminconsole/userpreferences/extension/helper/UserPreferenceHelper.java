package com.quaretec.shr.adminconsole.userpreferences.extension.helper;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the user preference forms: whether the current user administers preferences, and
 * whose preferences the forms show.
 */
public class UserPreferenceHelper implements IUserPreferenceTemplateConstants
{
    /** the bio of a user's preferences and its user name attribute */
    private static final String USER_DATA_BIO = UserDataBio.USER_DATA_BIO;
    private static final String USER_NAME = "user_name";

    /**
     * True when the user has the administrator profile (ADMIN_PROFILE, matched without case).
     */
    public static boolean isUserAdmin(EpnyUserContext userContext)
    {
        if (userContext == null)
        {
            return false;
        }
        List profiles = userContext.getUserProfiles();
        if (profiles == null)
        {
            return false;
        }
        for (Iterator it = profiles.iterator(); it.hasNext();)
        {
            Object profile = it.next();
            if (profile != null && ADMIN_PROFILE.equalsIgnoreCase(profile.toString()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The user whose preferences are shown: the user of the user_data bio in focus (an
     * administrator editing another user), else the logged in user.
     *
     * @return the user's preferences, or null when there is no such user
     */
    public static UserDataBio getUser(UIRenderContext context) throws EpiException
    {
        DataBean focus = context.getState().getFocus();
        if (focus != null && USER_DATA_BIO.equals(focus.getDataType()))
        {
            Object userName = focus.getValue(USER_NAME);
            if (userName != null)
            {
                return UserDataBio.getUserDataBio(userName.toString());
            }
        }
        return UserDataBio.getUserDataBio();
    }
}
