package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.variables.ContextVariables;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The EpnyUserContext holds the security handle for the user and provides access to user preferences.
 * 
 * User Preferences are stored as name value pairs, optionally associated with an object name.
 */
public interface EpnyUserContext extends EpnyBaseUserContext, java.util.Map {
	
    String getLocale(boolean useDefaultLocaleIfNoneFound);
    
    /**
     * Get a user preference with no object information.  Please consider using
     * the getPreference method that has an object name argument to ensure user
     * preferences are set on a more specific level.
     * 
     * @see EpnyUserContext#getPreference(String, String)
     * @param preferenceName - String name of the preference
     * @return the String value of the passed in preference
     */
    String getPreference(String preferenceName);

    boolean isServiceModeSet(int serviceMode);

    void setServiceMode(int serviceMode, boolean mode);

    String getPreference(String preferenceName, String appSpecificTo);

    /**
     * @see EpnyUserContext#setPreference(String, String, String)
     * @param preferenceName - String name of the preference
     * @param prefValue - String value of the preference
     * @return true if the preference was set, false if not
     */
    boolean setPreference(String preferenceName, String prefValue);

    /**
     * Set a user preference.  Application developers should attach preferences to specific objects to
     * avoid inadvertently overwriting values set by other applications or platform components.
     * When trying to decide what object is appropriate for your preferences, consider the 
     * specificity of the preference.  Does it pertain to a general application setting, a specific form,
     * or maybe a specific link on a specific form?
     * 
     * @param preferenceName - String name of the preference.
     * @param objectName - String name of the object
     * @param prefValue - String value of the preference
     * @return true if the preference was set, false if not
     */
    boolean setPreference(String preferenceName, String objectName, String prefValue);

    /**
     * This method returns the user name for this token.
     *
     * @return java.lang.String - the user name
     */
    String getUserName() ;

    /**
     * This method will clear any cached preferences so they are reloaded on next access.
     *
     * @exception EpiException thrown if there is a problem retrieving user preferences
     */
    void reloadPreferences() throws EpiException ;

    /**
     * Save user preferences to the database.
     * 
     * @exception EpiException thrown if there is a problem saving user preferences
     */
    void savePreferences() throws EpiException;

    /**
     * Get the name of the current application.
     *
     * @return String - the name of the application
     */
    String getApplication() ;

    /**
     * Set the name of the current application for this context.
     * This method is used internal to the framework.
     *
     * @param appName - String application name
     */
    void setApplication(String appName) ;

    /**
     * Get the list of user profiles
     *
     * @return java.util.List
     */
    List getUserProfiles() ;

    /**
     * Get the list of user profile identifiers.
     *
     * @return java.util.List
     */
    List getUserProfileIDs();

    /**
     * Get the user's agent bio, e.g. the properties saved on the bio in the user's
     * agent bio link.  This method will return user info for the delegated user
     * if the agent is in delegation mode.
     *
     * @param uow - UnitOfWork to associate any returned bio objects to
     * @return Bio object containing user's agent information
     */
    Bio getAgentUserBio(UnitOfWork uow);

    /** 
     * Get the ContextVariables for this user context.
     *
     * @return ContextVariables
     */
    public ContextVariables getContextVariables();

    /**
     * Removes the agent user bio from the weak bio cache.
     * This should be called anytime during an agent session where the agent bio has changed.
     * Changes to an agent bio during a session can cause the agent bio to be destroyed out 
     * of the weak bio cache.
     *
     */
    public void clearAgentBioCache();

    /**
     * Gets the user or application license for the input product id. 
     * The value returned is cached in this context.
     *
     * @param productId Id of the product
     * @return Serializable cast to License object.
     */
    Serializable getLicense(Long productId) ;
    void removeLicense(Long productId);

    /**
     * Get the user attributes Map.
     * 
     * @return the user attributes Map  
     */
    public Map getUserAttributes();
    
    /**
     * Retrieve the user attribute with the specified 'attributeName'. 
     * 
     * @param attributeName - the name of the attribute to retrieve
     * @return the attribute value
     */
    public Object getUserAttributeValue(String attributeName);
    
    /**
     * Retrieve the user's user data bio.
     * 
     * @param tx
     * @return the user data bio
     */
    public Bio getUserDataBio(UnitOfWork tx);
    
    /**
     * Retrieve the user's application bio stored under the attribute 'appGuid'
     * of the user data bio.
     * 
     * @param tx
     * @param appGuid
     * @return the application user bio
     */
    public Bio getAppUserBio(UnitOfWork tx, String appGuid);
    
    
    /**
     * Removes the user bio from the weak bio cache.
     * This should be called anytime during an agent (or other) session where the user or agent bio has
     * changed and the session/user did not originate a commit.  It will cause later retrieval
     * of bios from this user context to return a reloaded form of the user bio.
     * 
     * This method should be used with care, since it is the client's responsibility to ensure
     * that no data will be lost by refreshing a bio that may contain changes that have triggered
     * this invalidation.
     *
     */
    public void clearUserBioCache();
    
}
