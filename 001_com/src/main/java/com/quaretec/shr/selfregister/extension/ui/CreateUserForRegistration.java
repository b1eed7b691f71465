/*
 * Login action extension that builds a user_data record from the login identity and its SSO
 * attributes when no e_user bio exists. The SelfRegisterMode global constant decides the outcome.
 * A missing or empty value stops processing with 1. "automatic" saves the record at once and
 * navigates into the application. Any other value leaves the record unsaved as the focus and
 * navigates to the prompt page. getUserDefaults returns a positional array that createNewUser
 * copies into fields.
 */
package com.quaretec.shr.selfregister.extension.ui;

import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;
import com.quaretec.shr.selfregister.extension.helper.ISelfRegisterConstants;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Extension that creates a new user.
 * @see com.quaretec.shr.selfregister.extension.ui.CheckUserData 
 */
public class CreateUserForRegistration extends com.quaretec.shr.ui.action.ActionExtensionBase 
	implements ISelfRegisterConstants
{

	private static com.calravio.cs.logging.Log m_log =
		com.calravio.cs.logging.LogFactory.getLog(CreateUserForRegistration.class.getName());

	private java.lang.String sso_user_name = null;

	protected int execute(com.quaretec.shr.ui.action.ActionContext context, com.quaretec.shr.ui.action.ActionResult result) throws com.quaretec.shr.util.exceptions.EpiException
	{
		com.quaretec.shr.data.bio.Bio e_user = null;
		String regMode =
			context.getServiceManager().getGlobalConstantString(REGISTRATIONMODE);
			
		com.quaretec.shr.ui.state.StateInterface state = context.getState();
		com.quaretec.shr.ui.model.data.UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
		
		e_user = context.getAppUserBio(E_USER);
		// Users who already exist pass through untouched, returning 0.
		if (e_user == null)
		{
			// Unlike CheckGlobalRegistrationVariable, a missing mode is not treated as restricted
			// here; returning 1 cancels further processing.
			if(regMode == null || regMode.length() < 1)
			{
				m_log.debug("Could not find registrationMode global setting, Cancelling further processing");
				return 1;
			}
			else if(regMode.equalsIgnoreCase(REGISTRATION_AUTOMATIC))
			{
				createNewUser(state, uowb, result,true);
				NavigateToApp(state, context, result);
			}
			else							
			{
				// Every non-empty mode other than automatic, including restricted, ends here with
				// an unsaved record for the prompt page.
				createNewUser(state, uowb, result, false);
				context.setNavigation(REGISTRATION_PROMPT);
			}
			
		}
		return 0;
	}
	
	private void createNewUser(StateInterface state, UnitOfWorkBean uowb, ActionResult result, boolean automatic) throws EpiException
	{
		String[] defaults;
    	try{
    		defaults = getUserDefaults(state, uowb);  		
	    	QBEBioBean newUser = uowb.getQBEBioWithDefaults(USER_DATA);
			newUser.setValue(USER_NAME, defaults[0]);
			newUser.setValue(FULL_NAME, defaults[1]);
			newUser.setValue(LOCALE_ID, defaults[3]);
			newUser.setValue(ACTIVE_STATUS_LKP, defaults[2]);      
			newUser.setValue(EMAIL_ADDRESS,defaults[5]);
			if(automatic)
			{
				// In automatic mode the QBE bean becomes a real bio and the unit of work is saved
				// before focus moves to it. In prompt mode the unsaved QBE bean itself gets focus.
				BioBean finalNewAgent = uowb.getNewBio(newUser);
				uowb.saveUOW(true);            
				result.setFocus(finalNewAgent);
			}
			else
			{
				result.setFocus(newUser);
			}
			
			EpnyUserContext userContext = state.getServiceManager().getUserContext(); 
			userContext.clearAgentBioCache();
				        
    	}
    	catch(Exception e){ 
 		// Any failure is logged and passed on to execute, so no navigation is set.
 		m_log.debug(e.getMessage());
 		// EpiExceptions propagate unchanged, and any other failure is wrapped in an unchecked
 		// exception, so both abort execute before any navigation is set.
 		if (e instanceof EpiException)
 			throw (EpiException) e;
 		throw new RuntimeException(e);
    	}
    }
	
	/**
	 * Returns six values in a fixed order: login name, full name, active status, locale, user type
	 * and email. createNewUser reads them by index.
	 */
	private String[] getUserDefaults(StateInterface state, UnitOfWorkBean uowb) throws Exception
    {
    	String user_id = state.getUser().getName();
    	String full_name = null;
    	String localeId = null;
    	String localeName = null;  
    	String email_address = null;
    	
    	com.quaretec.shr.sso.UserAttributes ua = SSOManager.getComponentRegistry().getUserAttributes();
    	java.util.Hashtable ht_attr = ua.getUserAttributes(user_id,ua.getUserAttributeNames());
    	// Full name comes from the SSO FullName attribute. Failing that, it comes from
    	// fully_qualified_id of the first matching sso_user row, and last from the login ID
    	// itself.
    	if(ht_attr.containsKey("com.quaretec.User.FullName"))
    		full_name = (String)ht_attr.get("com.quaretec.User.FullName");
    	else
    	{
    		m_log.debug("Could not retrieve the user name");
    		full_name = null; 	
    		com.quaretec.shr.data.bio.Query query = new com.quaretec.shr.data.bio.Query("sso_user","sso_user.sso_user_name='" +QueryHelper.escape(user_id)+"'",null);
    		com.quaretec.shr.data.bio.BioCollection bc = uowb.getBioCollectionBean(query);

    		if(bc.size() > 0)
    		{
    			com.quaretec.shr.data.bio.Bio ebio = bc.elementAt(0);
    			full_name = ebio.get("fully_qualified_id").toString(); 	
    		}
    		else  // not present in bio
    		{
    			// distinguished names end the first value at the first comma, if any
    			int nameEnd = user_id.indexOf(",") != -1 ? user_id.indexOf(",") : user_id.length();
    			// Example: "cn=admin,ou=staff" gives "admin". "uid=jdoe" has no comma, so nameEnd
    			// is the full length and the result is "jdoe".
    			if(user_id.startsWith("cn="))
    			{
    				full_name = user_id.substring(3,nameEnd);
    			}
    			else if(user_id.startsWith("uid="))
    			{
    				full_name = user_id.substring(4,nameEnd);
    			}
    			else if(user_id.indexOf("\\") != -1) // Windows
    			{
    				// Everything after the first backslash is kept; for example, "corp\jdoe" gives
    				// "jdoe".
    				full_name = user_id.substring(user_id.indexOf("\\")+1);
    			}
    			else
    				full_name = user_id; 
			}	
    	}
    	// Locale falls back from the SSO attribute to the request's language, then the user's
    	// locale name, then the state's locale name.
    	if(ht_attr.containsKey("com.quaretec.User.Locale"))
    		localeId = (String)ht_attr.get("com.quaretec.User.Locale");
    	else
    	{
    		m_log.debug("Could not retrieve the user name");
    		if (localeId == null)
    			localeId = state.getRequest().getLocale().getLanguage();
    		if (localeId == null)
    		localeId = state.getUser().getLocale().getName();
    		if (localeId == null) 		
    			localeId = state.getLocale().getName() ;
    	}
    	com.quaretec.shr.util.GUID activeStatus = new com.quaretec.shr.util.GUID(ApplicationUtil.getLookupIDFromValue("user_data", "active_status_lkp", "active"));
    	com.quaretec.shr.util.GUID userType = new com.quaretec.shr.util.GUID(ApplicationUtil.getLookupIDFromValue("user_data", "user_type_lkp", "user_data"));
    	// Email stays null when the SSO attribute is absent.
    	if(ht_attr.containsKey("com.quaretec.User.Email"))
    		email_address = (String)ht_attr.get("com.quaretec.User.Email");
		String[] defaults = {user_id,full_name,activeStatus.getStringForInsert(),localeId,userType.getStringForInsert(),email_address};
    	return defaults;
    }
    
    /**
     * Navigation defaults to the application name. For the sales or service application, a launch
     * preference equal to "blank" switches to its blank home page; for example, app "Sales" with
     * preference "Blank" gives "sales blank home".
     */
    private void NavigateToApp(StateInterface state, ActionContext context, ActionResult result) throws EpiException
    {
    	// Launch to the appropriate blank home page
    	com.quaretec.shr.ui.state.EpnyState ES = (com.quaretec.shr.ui.state.EpnyState) context.getState();
		String app = ES.getApplicationName();
		String nav = ES.getApplicationName(); 
		if(app.equalsIgnoreCase(SALES))
		{	
			Object salesModuleStartup = state.getUser().getPreference(LAUNCH_PREFERENCE_SALES);
			if (salesModuleStartup!=null && salesModuleStartup.toString().equalsIgnoreCase(BLANK))
				nav = SALES_BLANK_HOME;
		}
		if(app.equalsIgnoreCase(SERVICE))
		{	
			Object serviceModuleStartup = state.getUser().getPreference(LAUNCH_PREFERENCE_SERVICE);
			if (serviceModuleStartup!=null && serviceModuleStartup.toString().equalsIgnoreCase(BLANK))
				nav = SERVICE_BLANK_HOME;
		}
		context.setNavigation(nav);
    }

}
