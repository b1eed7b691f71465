package com.quaretec.shr.ui.view.customization;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.UserInterface;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.text.MessageFormat;

/**
 *  This class should be used to insert a proper message in form caption based on user's
 *  full name. If no user data exists, an error depending on the self-registration mode is raised.
 */
public class WelcomeCaptionPreRender extends FormWidgetExtensionBase {
	
	public static final String DISCONNECTED_LABEL_KEY = "TXT_DISCONNECTED_USER";
	public static final String REGISTRATIONMODE = "SelfRegisterMode";
	public static final String REGISTRATION_AUTOMATIC = "automatic";
	public static final String REGISTRATION_PROMPT = "prompt";
	public static final String REGISTRATION_RESTRICTED = "restricted";
	
	/**
	 * Appends the user's full name and a disconnected marker to the widget's "label" text. Old
	 * requests leave the label as it is.
	 */
	protected int execute(StateInterface state, RuntimeFormWidgetInterface widget)
	throws EpiException
	{
	    // The cast requires the state to be an EpnyControllerState.
	    boolean oldReq = ((EpnyControllerState) state).isOldRequest();
	
	    if (oldReq)
	    {
	        return 0;
	    }

	    UserInterface user = state.getUser();
	    LocaleInterface locale = user.getLocale();

	    // construct the message to display
	    String disconnectedUsrStr = " ";
        // The marker defaults to a single space, so the second placeholder renders blank on
        // non-mobile servers and for connected users.
        if (ConfigService.getInstance().isMobileServer())
        {
            // get the mobile request type - anything other than CONNECTED or CONNECTEDSYNC is disconnected
            String mobileRequestType = state.getUser().getMobileLoginType();
            // A null login type counts as disconnected.
            if ( (! "CONNECTED".equals(mobileRequestType))  && (! "CONNECTEDSYNC".equals(mobileRequestType)) )
            {
                // use the locale of the user context
                String localeStr = ((UserBean)user).getUserContext().getLocale();
                // Without a user context locale the marker stays a single space.
                if (localeStr != null)
                {
                    EpnyLocale epnyLocale = Metadata.getInstance().getLocale(localeStr);
                    disconnectedUsrStr = Metadata.getInstance().getLabelLookup().
                        getTextMessage(DISCONNECTED_LABEL_KEY, epnyLocale);
                }
            }
        }
	    
	    String strMsg = widget.getLabel("label", locale);
	    // The label is passed as a MessageFormat argument, so quotes or braces in it are kept as
	    // text. With label "Welcome", name "X" and the default marker, the result is "Welcome X
	    // ", with two trailing spaces.
	    String[] arguments = new String[] { getUserName(state), disconnectedUsrStr, strMsg};
	    MessageFormat mf = new MessageFormat("{2} {0} {1}");
	    mf.setLocale(locale.getJavaLocale());
	    StringBuffer result = new StringBuffer();
	    mf.format(arguments, result, null);
	    // update the current widget with the new parsed string
	    widget.setLabel("label", result.toString());
	    return 0;
	}
	
	private String getUserName(StateInterface state) throws EpiException {
		String name = null;
	    // get user from the context and display full_name
	    // if user data does not exist - raise an error based on the self-registration mode
        Bio bio = state.getServiceManager().getUserContext().getUserDataBio(state.getDefaultUnitOfWork().getUOW()); 
		String errorString = null;
		if(bio != null){
			name = (String)bio.get("full_name");
		}
		else {
		
        	String regMode = state.getServiceManager().getGlobalConstantString(
            REGISTRATIONMODE);
        	// A missing constant gives ERROR_NO_AGENT_DATA. Matching ignores case, and any
        	// unrecognized value, "prompt" included, gives the prompt error.
        	if (null == regMode) {
            	errorString = "ERROR_NO_AGENT_DATA";
        	} else if (REGISTRATION_AUTOMATIC.equalsIgnoreCase(regMode)) {
            	errorString = "ERROR_WELCOME_AUTOMATIC_REGISTRATION";
        	} else if (REGISTRATION_RESTRICTED.equalsIgnoreCase(regMode)) {
            	errorString = "ERROR_WELCOME_RESTRICTED";
        	} else {
             	errorString = "ERROR_WELCOME_PROMPT";
        	}
        	// When there is no user data bio this always throws, so the caption is never formatted
        	// without a user name.
        	throw new FormException(errorString, null);
        }
		return name;
	}
}
