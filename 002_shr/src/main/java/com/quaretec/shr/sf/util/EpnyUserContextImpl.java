package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.variables.ContextVariables;
import com.quaretec.shr.sf.util.variables.ContextVariablesImpl;
import com.quaretec.shr.slm.License;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * An EpnyUserContext holds the environment for a valid user session.
 * 
 */
public class EpnyUserContextImpl extends HashMap 
                                 implements EpnyUserContext
{

	private Serializable _token;
	private String _userName;
	private boolean _userDataBioHelperInitialized = false;
	private Serializable subject;
	private Hashtable userAttributesMap = new Hashtable();
	
	private HashMap licenseMap = new HashMap();
	
	private transient static ILoggerCategory _logger = null;
	private transient static boolean _inServerProcess = false;
	
    private ServerSecret   _preAuthenticationSecret;
    private ServerSecret   _superUserSecret;
    private ServerSecret   _anonymousUserSecret;
    private String         _delegatedUserId;


    private UserDataBio  _userDataBioHelper = null;
    private BioRef _appUserBioRef = null;
    private ServiceModes _serviceModes = new ServiceModes();
    private String       _locale;

    private String _applicationName;
    private ContextVariables _contextVariables;
        
    // Used to determine if this user context originated in a framework agent context.
    // If so, the cached roles check on deserialization is skipped.
    // When set, the instance var will contain the following marker, which will be
    // compared to the static '_UIFrameworkContextMarker' marker below.  That marker
    // is set through setUIFrameworkIdentifier.
    private String _isUIFrameworkContext = null;
    
    private static transient String _UIFrameworkContextMarker = null;

    static {
    	// Check to see if this class is loaded in a server process, indicated by
    	// the 'epny.serverprocess' system prop set to 'true'.
    	String inServerProcess = System.getProperty("epny.serverprocess");
    	if (inServerProcess != null && inServerProcess.equals("true")) {
    		_logger = LoggerFactory.getInstance(EpnyUserContextImpl.class);
    		_inServerProcess = true;
    	}
    	
    }

    public EpnyUserContextImpl()
    {
    }
    
    /*
     * Constructor for UIFramework. UIFramework needs to differentiate 
     * the client server standard context.
     */
    public EpnyUserContextImpl(boolean a_UIFrameworkContext)
    {
        if(a_UIFrameworkContext == true)
        {
            _isUIFrameworkContext = _UIFrameworkContextMarker;
        }
    }

    /**
     * Get the user's locale.  If a locale preference cannot be found for a user, the default
     * locale is returned.
     * Equivalent to getLocale(true).
     * 
     * @return user's locale or default locale if user has none set.
     * @see com.quaretec.shr.sf.util.EpnyUserContext#getLocale(boolean)
     */
    public String getLocale() 
    {       
    	return getLocale(true);
    }
    
    /**
     * Get the user's locale.  If a locale preference cannot be found for a user, the default
     * locale is returned when requested, otherwise null.
     * 
     * @param useDefaultLocaleIfNoneFound - boolean flag indicating whether to
     * return the default locale if none is found for the user.
     * @return String containing the user's locale or null.
     */
    public String getLocale(boolean useDefaultLocaleIfNoneFound)
    {
        String locale = null;
        UserDataBio udb = getUserDataBioHelper();
        
        if (udb != null) {
            locale = udb.getLocale();
        }
        else {
            locale = _locale;
        }
        
        if (locale == null && useDefaultLocaleIfNoneFound)
        {
           if (_logger != null)
               _logger.debug(
                       "LOG_USER_CONTEXT_NO_LOCALE_RETURNING_DEFAULT",
                       "There was no locale found in the user context, returning the default locale",
                       SuggestedCategory.SERVICE_FRAMEWORK);
            
            locale = Metadata.getInstance().getDefaultLocale().getName();
        }
            
        return locale;
    }

    /**
     * This method will set the user's locale. Without a user data bio, the requested locale must be
     * installed or a parent of an installed locale to be set; otherwise the locale will not be set.
     * @param locale the user's locale
     */
    public void setLocale(String locale)
    {
        UserDataBio udb = getUserDataBioHelper();
        if (udb != null) {
            udb.setLocale(locale);
        }
        else {
            EpnyLocale userPrefLoc = Metadata.getInstance().getRealLocale(locale);
            if (userPrefLoc != null && userPrefLoc.isInstalledOrParent())
                _locale = userPrefLoc.getName();
        }
        
    }
    
    /**
     * @see com.quaretec.shr.sf.util.EpnyUserContext#setPreference(String, String)
     */
    public boolean setPreference(String preferenceName, String prefValue)
    {
        return setPreference(preferenceName, null, prefValue);
    }


   /**
    * @see com.quaretec.shr.sf.util.EpnyUserContext#setPreference(String, String, String)
    */
   public boolean setPreference(String preferenceName, String app,String prefValue)
   {
	   boolean retVal = false;
	   
	   UserDataBio udb = getUserDataBioHelper();
	   if(udb != null)
	   {
		   retVal = udb.setPreference(preferenceName, app,prefValue);
	   }
	   
	   return retVal;
   }

    /**
     * @see com.quaretec.shr.sf.util.EpnyUserContext#getPreference(String)
     */
    public String getPreference(String preferenceName)
    {

        String val = null;

        UserDataBio udb = getUserDataBioHelper();

        if (udb != null)
        {
            val = udb.getPreference(preferenceName);
        }

        return val;
    }
    
    /**
     * @see com.quaretec.shr.sf.util.EpnyUserContext#getPreference(String, String)
     */
    public String getPreference(String preferenceName, String app)
    {

        String val = null;

        UserDataBio udb = getUserDataBioHelper();

        if (udb != null)
        {
            val = udb.getPreference(preferenceName,app);
        }

        return val;
    }

    /**
     * Sets the service modes
     *
     * @param serviceCode The service type
     * @param mode       The mode to set the service to
     */
    public void setServiceMode(int serviceCode, boolean mode)
    {

        if (_serviceModes != null)
        {
            _serviceModes.setServiceMode(serviceCode, mode);
        }
    }

    /**
     * Checks to see if a service is set.
     *
     * @param serviceCode The service type
     */
    public boolean isServiceModeSet(int serviceCode)
    {

        boolean retVal = false;

        if (_serviceModes != null)
        {
            retVal = _serviceModes.isServiceModeSet(serviceCode);
        }

        return retVal;

    }

    /**
     * @see com.quaretec.shr.sf.util.EpnyBaseUserContext#getSecurityHandle()
     */
	public synchronized Serializable getSecurityHandle()
    {
		return _token;
	}
	
	public synchronized String getUserName() {
		return _userName;
	}
	
	
	/**
     * @see com.quaretec.shr.sf.util.EpnyBaseUserContext#setSecurityHandle(Serializable)
     */
	public synchronized void setSecurityHandle(Serializable token)
    {
		if (token != null && (!token.equals(_token))) {
			String userNameForToken = EpnyServiceManagerFactory.getInstance().getUserContextManager().getUserName(token);
			if (_token == null || getUserName() == null || (!getUserName().equals(userNameForToken))) {
				invalidateUserDataBio();
			}
			_token = token;
			_userName = userNameForToken;
			if (!_userDataBioHelperInitialized) {
				getUserDataBioHelper();
			}
		}
	}

	protected void setPreAuthenticated(ServerSecret s) {
		_preAuthenticationSecret  = s;
	}
	
	protected ServerSecret getPreAuthenticationSecret() {
		return _preAuthenticationSecret;
	}
	
	protected void setSuperUser(ServerSecret s) {
		_superUserSecret  = s;
	}
	
	protected ServerSecret getSuperUserSecret() {
		return _superUserSecret;
	}
	
	protected void setAnonymousUser(ServerSecret s) {
		_anonymousUserSecret  = s;
	}
	
	protected ServerSecret getAnonymousUserSecret() {
		return _anonymousUserSecret;
	}
	
	public void setDelegatedUserId(String userId) {
		_delegatedUserId = userId;
	}
	
	public boolean isDelegatedUser() {
		return _delegatedUserId != null;
	}
	
	public String getDelegatedUserId() {
		return _delegatedUserId;
	}
	

    /**
     * @see com.quaretec.shr.sf.util.EpnyUserContext#savePreferences()
     */
    public void savePreferences() throws EpiException
    {        
        UserDataBio udb = getUserDataBioHelper();
        
        if (udb != null)
        {         
            udb.save();
        }
    }
    
    /**
     * @see com.quaretec.shr.sf.util.EpnyUserContext#reloadPreferences()
     */
    public void reloadPreferences() throws EpiException {
    	invalidateUserDataBio();
    }

    /**
     * Drops the cached user data bio, if one was loaded.
     */
    public synchronized void invalidateUserPreferences() {
    	if (_userDataBioHelperInitialized && _userDataBioHelper != null) {
    		_userDataBioHelper = null;
    		_userDataBioHelperInitialized = false;
    	}
    }

    /**
     * Drops the cached user data bio so it is loaded again on next access.
     */
    public synchronized void invalidateUserDataBio() {
    	_userDataBioHelperInitialized = false;
    	_userDataBioHelper = null;
    }

    /**
     * @see com.quaretec.shr.sf.util.EpnyUserContext#getApplication()
     */
    public String getApplication()
    {
        return _applicationName;
    }

   /**
    * @see com.quaretec.shr.sf.util.EpnyUserContext#setApplication(String)
    */
   public void setApplication(String appName) 
   {
       _applicationName = appName;
   }    
    
    /**
     * Get the list of user profiles
     *
     * @return java.util.List
     */
   public List getUserProfiles()
    {
        List profiles = null;
        EpnyRolesForUser erfu =
           (EpnyServiceManagerServer.getInstance()).
               getUserContextManager().getRoleListForUser(_userName);
        
        if (erfu != null)
        {
            profiles = erfu.getProfileNameList();
        }
        
        return profiles;
    }

    /**
     * Get the list of user profile identifiers.
     *
     * @return java.util.List
     */
    public List getUserProfileIDs()
    {
        List profiles = null;
        EpnyRolesForUser erfu =
           (EpnyServiceManagerServer.getInstance()).
               getUserContextManager().getRoleListForUser(_userName);
        
        if (erfu != null)
        {
           profiles = erfu.getProfileIDList();
        }
        
        return profiles;

    }

    synchronized UserDataBio getUserDataBioHelper()
    {
    	//First, check if user data bio has been initialized yet
    	if (!_userDataBioHelperInitialized) {
    		String userName = getUserName();
    		
    		// We also need to watch for the case where a user is not associated with
    		//  a token
    		if (userName != null && userName.trim().length() != 0) {
                EpnyUserContext ctx = EpnyServiceManagerFactory.getInstance().getUserContext();
                EpnyServiceManagerFactory.getInstance().getUserContextManager().setUserContext(this);
                try {
                    _userDataBioHelper = UserDataBio.getUserDataBio(userName);
                }
                catch(EpiException e) {
                    if (_logger != null)
                        _logger.warn("EXP_EPNY_USER_CTXT_GET_USER_DATA_BIO", "Error getting user data bio for {0}.", e, new Object[] {userName});
                }
                finally {
                    EpnyServiceManagerFactory.getInstance().getUserContextManager().setUserContext(ctx);
                }
            }
    		// Remember that we've already tried to initialize the Bio
    		_userDataBioHelperInitialized = true;
        
    	}
    	return (_userDataBioHelper);       

   }
    
    /**
     * Get the user's agent bio, e.g. the properties saved on the bio in the user's
     * agent bio link.  This method will return user info for the delegated user
     * if the agent is in delegation mode.
     *
     * @param uow - UnitOfWork to associate any returned bio objects to
     * @return Bio object containing user's agent information
     */
    public Bio getAgentUserBio(UnitOfWork uow) {
        if(_delegatedUserId == null) {  // Not delegated
            return getAppUserBio(uow, "agent_user");
        }
        else {
            try {
                Bio userDataBio = UserDataBio.getUserData(uow, _delegatedUserId, false);
                Bio appUserBio = null;
                if(userDataBio != null) {
                    appUserBio = userDataBio.getBio("agent_user");
                }
                return appUserBio;
            }
            catch(EpiException e) {
                return null;
            }
        }
    }

    /**
     * 
     * Returns the user data bio, for the delegated user if in delegation mode.
     *
     * @param uow - UnitOfWork to associate any returned bio objects to
     * @return Bio object containing the user's data
     */
    public Bio getUserDataBio(UnitOfWork uow) {
    	String userName = null;
        if(_delegatedUserId == null) {  // Not delegated
            userName = this._userName;
        	
        }
        else {
        	userName = this._delegatedUserId;
        }
        try {
        	Bio userDataBio = UserDataBio.getUserData(uow, userName, false);
        	return userDataBio;
        }
        catch(EpiException e) {
            return null;
        }
    }

    
    
    public Bio getAppUserBio(UnitOfWork uow, String appAttributeName)
    {
    	            try {
                Bio userDataBio = UserDataBio.getUserData(uow, _userName, false);
                Bio appUserBio = null;
                if(userDataBio != null) {
                    appUserBio = userDataBio.getBio(appAttributeName);
                }
                return appUserBio;
            }
            catch(EpiException e) {
                return null;
            }        
    }
    
    /**
     * 
     * Removes the agent user bio from the weak bio cache.
     * This should be called anytime during an agent session where the agent bio has changed.
     * Changes to an agent bio during a session can cause the agent bio to be destroyed out 
     * of the weak bio cache.
     *
     */
    public void clearAgentBioCache() {
    	clearUserBioCache();
}

    
    public void clearUserBioCache() {
    	_userDataBioHelperInitialized = false;
        UserDataBio.clearUserDataCache(_userName);  
    }
      
    
    public synchronized ContextVariables getContextVariables() {
        if(_contextVariables == null) {
            _contextVariables = new ContextVariablesImpl();
        }
        return _contextVariables;
    }

    /** 
     * Read this serialized object into an EpnyUserContextObject. 
     * If this object is within the server and the context object is not within UI Framework
     * call, then verify the cached roles hash of this context. 
     * 
     * @param a_inputStream
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream a_inputStream) throws IOException, ClassNotFoundException {
    	a_inputStream.defaultReadObject();
    	if(_inServerProcess == true){
    		// Contexts carrying the UI framework marker skip the roles check
            if( _isUIFrameworkContext == null || !_isUIFrameworkContext.equals(_UIFrameworkContextMarker)) {
                    EpnyServiceManagerServer.getInstance().getUserContextManager().verifyCachedRolesHash(this);
            }
    	}
    }
    
    /** 
     * Sets the marker that identifies user contexts created by the UI framework.
     * 
     * @param a_UIFrameworkId
     */
    public static void setUIFrameworkIdentifier(String a_UIFrameworkId)
    {
    	_UIFrameworkContextMarker = a_UIFrameworkId;
    }

	/**
	* Caches the license under its product id, unless it has no product id.
	*/
   public void setLicense(License l) {
       if (l != null) {
           long productId = l.getProductId();
           if (productId != -1L)
           {
              licenseMap.put(new Long(productId),l);
           }
       }
   }
	   
   
   /**
	* Gets the user or application license for the input product id.
	* The value returned is cached in this context.
	*
	* @param productId The id of the Epiphany product
	* @returns Serializable The return value cast as License Object
	*/
   public Serializable getLicense(Long productId){
	   License l = null;
	   if (productId != null) {
		  l = (License)licenseMap.get(productId);
	   }
	   return l;
   }

   public void removeLicense(Long productId) {
        if(productId!=null){
              licenseMap.remove(productId);
        }
    }

   public void setSubject(String aSubject) {
       this.subject = aSubject;
   }
   
   public Serializable getSubject() {
       return this.subject;
   }
	
    /**
     * Get the user attributes Map.
     * 
     * @return the user attributes Map  
     */
    public Map getUserAttributes() {
    	return userAttributesMap;
    }

    /**
     * Retrieve the user attribute with the specified 'attributeName'. 
     * 
     * @param attributeName - the name of the attribute to retrieve
     * @return the attribute value
     */
	public Object getUserAttributeValue(String attributeName) {
		return userAttributesMap.get(attributeName);
	}
	
	/**
	 * 
	 * to initialize the userAttributesMap
	 * @param userAttributesMap
	 */
	public void setUserAttributesMap(Hashtable userAttributesMap) {
		this.userAttributesMap = userAttributesMap;
	}
	/**
	 * to set userAttributeValue
	 * @param attributeName
	 * @param attributeValue
	 */
	  public void setUserAttribute(String attributeName, String attributeValue) {
	    	userAttributesMap.put(attributeName, attributeValue);
	    }

}
