package com.quaretec.shr.ui.model;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sf.util.EpnyUserContextImpl;
import com.quaretec.shr.sf.util.variables.ContextVariablesImpl;
import com.quaretec.shr.slm.License;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides information about the authenticated user
 * to the rest of UI component (and possibly other components). It requires
 * the token (received after authentication) to find out various
 * bits of information about the user, including  user preferences.
 */
public class UserBean extends DataBean implements UserInterface{


	static final public String USER_BEAN_VARNAME = "UserBean";
	static final public String USER_TYPE = "user";
    static final public String PORTAL_REQUEST_VARNAME = "portalrequest";

	static final public String MOBILE_12HR_TOKEN = "mobileToken"; /* Actually the authentication token for the mobile session */
	static final public String MASTER_TOKEN = "masterToken";	

	static final public String MASTER_URL = "masterUrl";
	static final public String MOBILE_BASE_URL = "mobileBaseUrl";
	static final public String MOBILE_FULL_URL = "mobileFullUrl";
	
	static final public String TEMP_PASSWORD = "tempPassword";

	static final public String EPNY_SHELL_PREFERENCE = "epnyShellPreferences";
	static final public String EPNY_LIST_COL_WIDTH_PREFERENCE = "epnylistColWidths";
	static final public String EPNY_LIST_COL_ORDER_PREFERENCE = "epnylistColOrder";
	static final public String EPNY_LIST_FILTER_PREFERENCE = "epnylistfilter";
	static final public String EPNY_LIST_COL_HIDDEN_PREFERENCE = "epnylistColHidden";
	static final public String EPNY_LIST_COL_CUSTOM_LABEL_PREFERENCE = "epnylistColCustomLabel";
	static final public String EPNY_LIST_WINDOW_PREFERENCE = "epnylistWindow";
    static final public String EPNY_REMEMBER_LIST_FILTER_PREFERENCE = "remember_last_filter";
    static final public String EPNY_REMEMBER_LIST_POPUP_TABGROUP_PREFERENCE = "remember_last_filter_popups_tabgroups";
    
	private static ILoggerCategory _logger =
        LoggerFactory.getInstance(UserBean.class);

	private static String VALUE_SEPARATOR = ";;;";
	private String name=null;
	private String userName=null;
	private String mobileLoginType = null;
	private BioBean bioBean;
	/**
	 * Written by writeExternal, so every value must be Serializable; set() casts non-preference
	 * values and throws ClassCastException otherwise.
	 */
	private HashMap sessionData = new HashMap();
	// Cached user context, kept across serialization for EJB state
	private EpnyUserContext userCtx;
	
	private String subject = null;

	/**
	 * These transient fields are not written by writeExternal, so they do not survive
	 * serialization of the bean.
	 */
	private transient HashMap requestData = null;
	private transient String password="";
	private transient String locale = null;
	private transient String mobileLogoutType = null;
	
	/**
	 * Keyed by Long product id. Not written by writeExternal, so licenses must be set again after
	 * deserialization.
	 */
	private Map licenseMap = new HashMap();
	
	public boolean isTempBio() {
		return false;
	}

	public boolean isBio() {
		return false;
	}
	
	public boolean isBioCollection() {
		return false;
	}

	/**
	 * Returns the UserName set using setName during the authentication.
	 * @return - The name of the user that is currently set, null if not set.
	 */
	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getMobileLoginType() {
		return mobileLoginType;
	}
	
	public String getMobileLogoutType() {
		return mobileLogoutType;  
	}


	/**
	 * Gets the authentication token for the user.  The token
	 * was set as part of authentication.
	 * @return - The token, returns null if not set.
	 */
	public String getToken() {
		if (getUserContext()!= null) {
            return (String) (getUserContext().getSecurityHandle());
        }
		else {
            return null;
        }
	}



	/**
	 * This init call needs to be executed during creation of UserBean.
	 * @param params
	 */
	public void init(Object[] params) {
		name = "";
		userName = "";
		password = "";
	}

	/**
	 * Sets up the bio bean if the user logs in.
	 * @throws EpiException
	 */
	private void setupBio() throws EpiException {
		// Looked up only once per bean. If the user has no data bio, bioBean stays null and the
		// lookup is retried on the next call. Requires a user context on the current thread.
		if (bioBean == null) {
			UnitOfWorkBean workingUOW = UnitOfWorkBean.getDefaultUOW(getUIBeanManager());
		    EpnyUserContext ctx = getUserContext();
			Bio userDataBio = ctx.getUserDataBio(workingUOW.getUOW());
			if(userDataBio != null)
				bioBean = workingUOW.getBioBean(userDataBio);
		}
	}


	/**
	 * The User bio will be needed for getting /setting preferences.
	 * This bio is setup on a best effort basis.
	 * @return The currently logged in user's bio.
	 * @throws EpiException
	 */
	public BioBean getUserBio() throws EpiException{
		setupBio();
		return bioBean;
	}

	/**
	 * Returns the user context held by the service manager for the current thread.
	 * Returns NULL if no user is logged in.
	 *
	 * @return
	 */
	public EpnyUserContext getUserContext() {
		return EpnyServiceManagerServer.getInstance().getUserContext();
	}


	/**
	 * Returns the internally stored userContext.
	 * The userContext in the service manager will be the more current one
	 * while the one stored here can be used for the case, when the
	 * service manager uses the userContext from other JVMs.
	 * @return
	 */
	public EpnyUserContext getInternalUserContext() {
		return userCtx;
	}

	/**
	 * Used to set the username
	 * @param name
	 */
	public void setName (String name) {
		this.name = name;
	}

	/**
	 * Used to set the user's login name
	 * @param name
	 */
	public void setUserName(String name) {
		this.userName = name;
	}

	/**
	 * Used to set the password
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Used to set the mobile login type.  mobileLoginType is used by
	 * the epny jsps to determine the login type for display a message
	 * if the login fails. 
	 * @param mobileLoginType
	 */
	public void setMobileLoginType(String mobileLoginType) {
		this.mobileLoginType = mobileLoginType;
	}
	
	/**
	 * Used to set the mobile logout type.  mobileLogoutType is used by
	 * the epny jsps to determine the logout type for display a message
	 * if the logout fails. 
	 * @param mobileLogoutType
	 */
	public void setMobileLogoutType(String mobileLogoutType) {
		this.mobileLogoutType = mobileLogoutType;
	}	

	/**
	 * Sets the user context for anonymous/unknown users.
	 * Used when the user has not yet logged in to the system.
	 * The token needs to be set by an explicit call to setToken
	 */
	public void setAnonymousUserContext(HttpServletRequest request) {
		// The anonymous context must be installed on the service manager before it is read back
		// and cached here.
		EpnyServiceManagerServer.getInstance().setAnonymousUserContext();
		userCtx = EpnyServiceManagerServer.getInstance().getUserContext();
		setLocale(request, userCtx);
	}
	
	
	 /**
     * Determining whether the current user is a guest user 
     * @return True if the user is a guest user
     */
	public boolean isGuestUser() {
       return EpnyServiceManagerServer.getInstance().isAnonymousUser(getUserContext());		
	}

	/**
	 *
	 * @param token
	 */
	public void setToken (HttpServletRequest request, String token){
		setToken(request, token, false, false);
	}

	/**
	 * @param token
	 * @param skipSetupBio
	 */
	public void setToken (HttpServletRequest request, String token, boolean skipSetupBio){
		setToken(request, token, skipSetupBio, false);
	}
	
	
	/**
	 * This method takes care of setting the locale. The logic is as follows
	 * 	1.	The caller has set the locale on the userCtx. i.e the portlet was expected to know the locale
	 * 	2.	The request has locale objects
	 * 	3.	The default locale has been set. i.e there should be a locale marked as default
	 * 			in the installation.
	 * @param request
	 * @param userCtx
	 */
	private void setLocale(HttpServletRequest request, EpnyUserContext userCtx) {
		boolean found = false;
		
		// Order of precedence: a locale already on the context, then the first request locale the
		// context accepts, then the installation default.
		if (userCtx.getLocale(false) == null) {
			Enumeration en = request.getLocales();
			
			if (en != null) {
				boolean found1 = false;
	
				while (en.hasMoreElements()) {
					Locale next = (Locale) en.nextElement();
					String locName = next.toString();
	
					((EpnyUserContextImpl) userCtx).setLocale(locName);
					// A null result means the context did not accept this locale name, so the next
					// one the browser offered is tried.
					if (userCtx.getLocale() != null) {
						found1 = true;
						break;
					}
				}
	
				// When a request locale is accepted, the cached locale field is left unchanged;
				// getLocale reads the thread context first anyway.
				if (found1) {
					found = true;
				}
			}			

			if (!found) {
				EpnyLocale loc = Metadata.getInstance().getDefaultLocale();
				if (loc != null) {
					((EpnyUserContextImpl) userCtx).setLocale(loc.getName());
					locale = loc.getName();
				} else {
					// log something in an installation where the default locale has not been set.
					_logger.fatal("LOG_NO_INST_LOC_DEF", "you need an installed locale with the Default attribute", null);
				}
			}
		} else {
			locale = userCtx.getLocale();
		}
	}

	/**
	 * Should handle the None UI things like logging in
	 * @param token
	 */
	public void setToken (HttpServletRequest request, String token, boolean skipSetupBio,
		                  boolean isPortalRequest ){
		
		// && binds tighter than ||: a new context is created when none is cached, or when a guest
		// now presents a token. Otherwise the thread's existing context is reused.
		if(userCtx == null || isGuestUser() && token != null) {
			userCtx = new EpnyUserContextImpl(true);
			EpnyServiceManagerServer.getInstance().setUserContext(userCtx);
		}
        ContextVariablesImpl cv = (ContextVariablesImpl)
                                          getUserContext().getContextVariables();
		// Starts the per-request variable scope before the handle and locale are applied to this
		// context.
		cv.beginRequest();

		// Set even when token is null; the name and bio steps below are skipped in that case.
		getUserContext().setSecurityHandle(token);
		if(isPortalRequest)
           getUserContext().put(PORTAL_REQUEST_VARNAME, Boolean.TRUE);
		
		// Runs after the context swap above so the locale lands on the context that is actually in
		// use.
		setLocale(request, getUserContext());

		if (token !=null) {
			try {
				this.name = SSOManager.getUserID(token);
			}catch(EpiException ex) {
				// Callers must validate the token first; on failure the name is left empty rather
				// than stale.
				this.name = "";
				Assert.assertCondition(false, "This should NEVER have happened. Call the setToken " +
								"method only after validating the user token. Call validateUser() on EpnyControllerState");
			}
			try {
				// A bio failure is logged and not rethrown, so the login proceeds without
				// preferences.
				if (!skipSetupBio)
					setupBio();
			}catch (EpiException efe) {
				EpiException ex = new EpiException("EXP_SETTING_USR_PREFS",
				"There was an error setting up the user preferences bio for user {0}", SuggestedCategory.UI, efe, new String[] {this.name});
				_logger.error(ex);
			}
		}
	}

	/**
	 * This method returns the roles that are set for this user.
	 * @return The roles set for this user
	 * @throws EpiException
	 */
	public String[] getUserRoles() throws EpiException {
		return (EpnyServiceManagerServer.getInstance().getAllRolesForCurrentUser());
	}


	/**
	 * @return The data type of this bean.
	 */

	public String getDataType() {
		return USER_TYPE;
	}

	public LocaleInterface getLocale() {
		String locale = this.locale;
		// The thread's context wins over the field cached during login.
		if (getUserContext() != null) {
			locale = getUserContext().getLocale();
		}
		return MetaDataAccess.getInstance().getLocale(locale);
	}


	/**
	 * This methods sets session level attributes for the Epiphany application
	 * @param key - The name of the session variable
	 * @param object - The value that is being set
	 */
	public void setSessionAttribute(String key, Serializable object) {
		sessionData.put(key, object);
	}

	/**
	 * This method returns the value that is set for the said key under session attributes
	 * @param key - The key for which the value is requested
	 * @return
	 */
	public Serializable getSessionAttribute(String key) {
		return (Serializable)sessionData.get(key);
	}
	/**
	 * This methods removes session level attributes for the Epiphany application
	 * @param key - The name of the session variable
	 */
	public void removeSessionAttribute(String key) {
		sessionData.remove(key);
	}

	/**
	 * This methods sets the provided value and name in request scope
	 * @param key - The key for the object set
	 * @param object - The object that is being set
	 */
	public void setRequestAttribute(String key, Object object) {
		if (requestData == null)
			requestData = new HashMap();
		requestData.put(key, object);
	}

	/**
	 * Get the request attribute for the given key
	 * @param key - The key whose value is requested
	 * @return
	 */
	public Object getRequestAttribute(String key) {
		if (requestData == null)
			return null;
		return requestData.get(key);

	}

	public Object get(String key) {
		return getSessionAttribute(key);
	}


	public void set(String key, Object val)
	{
		// Column width and order keys are persisted as user preferences, everything else as session attributes
		if(key.startsWith(EPNY_LIST_COL_WIDTH_PREFERENCE) || key.startsWith(EPNY_LIST_COL_ORDER_PREFERENCE)){
			try{
				String prefName = "epnyShellPreferences";
				if(key.startsWith(EPNY_LIST_COL_ORDER_PREFERENCE ))
					prefName = EPNY_LIST_COL_ORDER_PREFERENCE ;
				else if(key.startsWith(EPNY_LIST_COL_WIDTH_PREFERENCE )){
					prefName = EPNY_LIST_COL_WIDTH_PREFERENCE ;
				}
				setPreference(prefName, key, val);
			}catch(DataBeanException e){
				//TODO - see if this needs to be translatable text
				 _logger.warn("EXP_SETTING_USR_PREFS", "There was an error setting up the user preferences bio for user {0}",
						 		SuggestedCategory.UI, e, new String[] {name});
			}
			return;
		}
		setSessionAttribute(key, (Serializable)val);
	}


	/**
	 * Gets the user preference for the current user, as set in the user bio
	 * @param preference - The name of the preference
	 * @throws DataBeanException
	 */
	 public Object getPreference(String preference) throws DataBeanException {
		if (getUserContext() != null)
			return getUserContext().getPreference(preference);
		return null;
	}

	/**
	 * Gets the user preference for the current user, as set in the user bio
	 * @param preference - The name of the preference
	 * @param objectName - The name of the object for which the preference needs
     *                     to be retrieved
	 * @throws DataBeanException
	 */
	public Object getPreference(String preference, String objectName) throws DataBeanException {
      // We will do a check here to see if the preference name starts with epnyShellPreference
      // if it does, we need to convert the string in the user bio to an ArrayList
		Object retVal = null;
		if (getUserContext() != null)
		{
		  retVal = getUserContext().getPreference(preference, objectName);
		  // Values under these prefixes come back as an ArrayList of strings; a missing value
		  // stays null.
		  if(preference.startsWith(EPNY_SHELL_PREFERENCE ) || preference.startsWith(EPNY_LIST_COL_WIDTH_PREFERENCE )
				  || preference.startsWith(EPNY_LIST_COL_ORDER_PREFERENCE ) || preference.startsWith(EPNY_LIST_COL_HIDDEN_PREFERENCE )
				  	|| preference.startsWith(EPNY_LIST_COL_CUSTOM_LABEL_PREFERENCE)){
			  retVal = deserializePreference((String)retVal);

		  }
		}
		return retVal;
	}

	/**
	 * Gets the user preference that is an integer
	 * @param preferenceName
	 * @throws DataBeanException
	 * @return integer preference
	 */
	public Integer getPreferenceInteger(String preferenceName) throws DataBeanException {
		Object o = getPreference(preferenceName);
		// A non-numeric string throws NumberFormatException; a non-String value gives null.
		if (o instanceof String)
			return new Integer((String) o);

		return null;
	}

	/**
	 * Gets the user preference that is a string
	 * @param preferenceName
	 * @throws DataBeanException
	 * @return string preference
	 */
	public String getPreferenceString(String preferenceName) throws DataBeanException {
		Object o = getPreference(preferenceName);
		if (o instanceof String)
			return (String) o;

		return null;
	}

	/**
	 * Sets the user preference to be persisted for this user
	 * @param preference
	 * @param value
	 * @throws DataBeanException
	 */
	final public void setPreference(String preference, Object value)
		throws DataBeanException {
		// value must not be null. Preferences are saved only when the context's setPreference
		// returns true.
		if ((getUserContext() != null) && getUserContext().setPreference(preference, value.toString())) {

			try {

				getUserContext().savePreferences();

			} catch (EpiException e) {
				throw new DataBeanException(e);
			}
		}
	}

	/**
	 * Sets the user preference to be persisted for this user
	 * @param preference
	 * @param objectName - The name of the object for which the preference needs to be set.
	 * @param value
	 * @throws DataBeanException
	 */
	final public void setPreference(String preference, String objectName, Object value)
		throws DataBeanException {

		if ((getUserContext() != null)) {
			// A null value is passed on as null rather than the string "null".
			String strSave = (value != null) ? value.toString() : null;

			// Only these prefixes are encoded here. Hidden-column and custom-label values are
			// stored with toString, so to read back through getPreference they must already be in
			// the count;;;value form.
			if (preference.startsWith(EPNY_SHELL_PREFERENCE)
					|| preference.startsWith(EPNY_LIST_COL_WIDTH_PREFERENCE )
					|| preference.startsWith(EPNY_LIST_COL_ORDER_PREFERENCE )
			) {
				strSave = serializePreference((ArrayList) value);
			}


			if (getUserContext().setPreference(preference, objectName, strSave)) {
				try {

					getUserContext().savePreferences();

				} catch (EpiException e) {
					throw new DataBeanException(e);
				}
			}
		}
	}

	/**
	 * Sets a user preference that is of type String
	 * @param preference
	 * @param value
	 * @throws DataBeanException
	 */
	public void setPreferenceString(String preference, String value)
		throws DataBeanException {
		setPreference(preference, value);
	}

	/**
	 * Sets a user preference that is of type integer
	 * @param preference
	 * @param value
	 * @throws DataBeanException
	 */
	public void setPreferenceInteger(String preference, Integer value)
		throws DataBeanException {
		setPreference(preference, value);
	}

	/**
	 * Refreshes the cached user context from the service manager.
	 */
	public void saveUserContext() {
		// refresh the reference
		userCtx = EpnyServiceManagerServer.getInstance().getUserContext();
	}

	/**
	 * This method is called when the user performs a logout.
	 * Clear the userbean as though the user is logging in for the first time.
	 */
	public void clear(){
		// name and userName are kept. The thread's context is reset before the cached reference is
		// dropped.
		password="";
		bioBean = null;
		sessionData = new HashMap();
		requestData =null;
		EpnyServiceManagerServer.getInstance().resetUserContext();
		userCtx=null;
		licenseMap.clear();
	}

	/**
	 * This method will take the ArrayList and convert it to a string.
	 * The values are written after the size, separated by VALUE_SEPARATOR.
	 * @param value
	 */
	protected String serializePreference(ArrayList value){
        // Example: [a, b] gives "2;;;a;;;b"; an empty list gives "0"; null gives null.
        String retVal = null;
        if(value!=null){
            StringBuffer serializedValue = new StringBuffer(64);
            //Start with the size to make deserialization easy
            serializedValue.append(value.size());

            for(int i=0;i<value.size();i++){
                serializedValue.append(VALUE_SEPARATOR);
                serializedValue.append(value.get(i).toString());
            }
            retVal = serializedValue.toString();
        }
		return retVal;
	}

	/**
	 * This method will read the stored string from the user bio and convert it to an ArrayList
	 * of values
	 * @param value
	 */
	public ArrayList deserializePreference(String value)
	{
        // Example: "2;;;a;;;b" gives [a, b]. The leading count is not checked against the values
        // read.
        ArrayList retVal = null;
        if(value!=null){
            String[] tokens = value.split(Pattern.quote(VALUE_SEPARATOR), -1);
            //Skip the size of the values, just usful for making serialization easy
            ArrayList values = new ArrayList();
            for (int i = 1; i < tokens.length; i++) {
                values.add(tokens[i]);
            }
            retVal = values;
        }
		return retVal;
	}	
	
	/**
	 * Returns proxy instance of UserInterface (via InvocationHandler) that
	 * should be used when accessing UserBean.
	 *
	 * @return UserInterface
	 **/
	public UserInterface getProxyInstance()
	{
		// Callers holding the proxy can reach only the methods declared on UserInterface.
		InvocationHandler handler = new UserBeanProxy(this);
		return (UserInterface)Proxy.newProxyInstance(
			UserBean.class.getClassLoader(),
			new Class[] { UserInterface.class }, handler);
	}
	
	/**
	 * Loads persistent instance var. data for UserBean.
	 *
	 * @throws IOException, ClassNotFoundException
	 **/
	 public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	 {
	 	// Must read fields in exactly the order writeExternal writes them, with the superclass
	 	// state last.
	 	bioBean = (BioBean) EpiSerializer.readObject(in);
	 	mobileLoginType = (String) EpiSerializer.readObject(in);
	 	name = (String) EpiSerializer.readObject(in);
	 	userName = (String) EpiSerializer.readObject(in);
	 	sessionData = (HashMap) EpiSerializer.readObject(in);	 	
	 	userCtx = (EpnyUserContextImpl) EpiSerializer.readObject(in);
	 	super.readExternal(in);
	}
	
	/**
	 * Saves persistent instance var. data in UserBean.
	 *
	 * @throws IOException
	 **/	 
	public void writeExternal(ObjectOutput out) throws IOException
	{
		EpiSerializer.writeObject(out, bioBean);
		EpiSerializer.writeObject(out, mobileLoginType);
		EpiSerializer.writeObject(out, name);
		EpiSerializer.writeObject(out, userName);
		EpiSerializer.writeObject(out, sessionData);
		
		if (userCtx != null) {
		// The user preferences are invalidated before the context is written
		((EpnyUserContextImpl)userCtx).invalidateUserPreferences();
		
        //Make these atomic
        ContextVariablesImpl cv = (ContextVariablesImpl)
                                          userCtx.getContextVariables();
        // Job process variables are removed while the context is written and put back afterwards,
        // so they are never serialized. Code that also locks cv never sees them missing.
        synchronized(cv){
            Map map = cv.getAndClearJobProcessVariables();
            EpiSerializer.writeObject(out, userCtx);
            cv.resetJobProcessVariables(map);
	
        }
	
		} else {
			EpiSerializer.writeObject(out, userCtx);
		}
		// Superclass state goes last, matching readExternal.
		super.writeExternal(out);
	}

	/**
	 * Set the license
	 *
	 * @param license Product license
	 */
	public void setLicense(License license) {
		
		if(license != null) {
			
			// A product id of -1 is not stored in the map, but the license is still passed to the
			// context below, as is a null license.
			long productId = license.getProductId();

			if(productId != -1) {
				licenseMap.put(new Long(productId), license);
			}
		}
		
		//sets license into the userctx here
		((EpnyUserContextImpl)getUserContext()).setLicense(license);
	}

	/**
	 * Get the license
	 *
	 * @param productId  product id to be retrieved
	 */
	public License getLicense(Long productId) {
		License license = null;
		
		if(productId != null) {
			license = (License) licenseMap.get(productId);
		}

		return license;
	}	

	/**
	 * Gets the license map.
	 */	
	public Map getLicenseMap() {
		return licenseMap;
	}
	
	/**
	 * Get the license as an encoded string
	 *
	 * @return String Encoded license string
	 */
	public String[] getLicensesAsStringArray() {
		
		StringBuffer licenseString = new StringBuffer();
		
		if(licenseMap != null) {			
			Iterator iter = licenseMap.values().iterator();
			
			while(iter.hasNext()) {
				License license = (License)iter.next();	
				
				if(license != null) {					
					
					// See if we have to append a separator
					if(licenseString.length() != 0) {
						licenseString.append("##");
					}
					
					// Each license is written as name|token|expiration|creation time in millis,
					// with "##" between licenses.
					licenseString.append(license.getProductName()).append("|")
					.append(license.getToken()).append("|")
					.append(license.getExpirationTimeInSeconds()).append("|")
					.append(license.getCreationDate().getTime());
				}
			}
		}
				
		// Break the string in to multiple chunks of at most 2048 characters
		int MAX_COOKIE_SIZE = 2048;
		int length = licenseString.length();
		// Ceiling division. Example: 5000 characters gives 3 chunks of 2048, 2048 and 904. An
		// empty map gives a zero-length array.
		int count = length/MAX_COOKIE_SIZE;
		
		if(length%MAX_COOKIE_SIZE != 0) {
			count++;
		}
		
		String[] licenseStrings = new String[count];
		
		for(int i = 0; i < count; i ++) {				
			
			int end = Math.min(length, (i+1)*MAX_COOKIE_SIZE);
			licenseStrings[i] = (licenseString.substring(i*MAX_COOKIE_SIZE, end));
		}
		
		return licenseStrings;
	}
	
	/**
	 * Removes the license from the map
	 */
	public void removeLicense(Long productId) {
		
		// Remove from the map as well
		if(productId != null) {
			// The context removal below runs even when productId is null.
			licenseMap.remove(productId);
		}

		((EpnyUserContextImpl)getUserContext()).removeLicense(productId);
	}		

	public void setSubject(String subject) {
		// Kept both here and on the context; getSubject returns only the local copy.
		this.subject = subject;
		((EpnyUserContextImpl)getUserContext()).setSubject(subject);
	}
	
	public String getSubject() {
		return this.subject;
	}
	
	public void setUserAttributeMap() throws EpiException {
		Hashtable userAttributeList = null;
		// Copies the current user's attributes from the service manager into the thread's context.
		userAttributeList = EpnyServiceManagerServer.getInstance().getAllAttributeValuesForCurrentUser();
		((EpnyUserContextImpl)getUserContext()).setUserAttributesMap(userAttributeList);
	}

	/**
	 * InvocationHandler implementation that delegates method invocations on UserInterface interface
	 * to a UserBean instance.
	 *
	 **/
	public static class UserBeanProxy implements InvocationHandler
	{
		private UserBean _userBean;
	
		/**
		 * Creates new instance of UserBeanProxy.
		 *
		 * @param userBean UserBean to which all method invocations are to be delegated.
		 */
		public UserBeanProxy(UserBean userBean)
		{
			_userBean = userBean;
		}
	
		/**
		 * Delegates method call to _userBean instance.
		 *
		 **/
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			// Exceptions thrown by the bean reach the proxy caller unwrapped, as declared.
			try {
				return method.invoke(_userBean, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
