package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.ValueBioImpl;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.util.Cache;
import com.quaretec.shr.eai.admin.utils.ServerPingingUtility;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.UserPrefTmpl;
import com.quaretec.shr.metadata.objects.permission.UserRole;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * <p>
 *
 * This class provides access to user preferences defined by the user templates
 *
 */
public class UserDataBio implements Externalizable {
	public static final String USER_PREF_DATE_FORMAT = "date_format";
	public static final String USER_PREF_TIME_FORMAT = "time_format";
	public static final String USER_PREF_TIMEZONE = "time_zone";
	public static final String USER_PREF_DATE_TIME_LOCALE = "language_dates";
	public static final String USER_PREF_NUMBER_CURRENCY_LOCALE = "number_currency_locale";
	public static final String USER_PREF_SORT_LOCALE = "language_sorting";
    public static final String USER_PREF_DIALOG_DEPL_DOMAIN = "Deployment Domain for EDialogs";
	public static final String EPNY_SCREEN_PREFERENCE = "epnyShellPreferences";
	public static final String EPNY_LIST_COL_WIDTH_PREFERENCE = "epnylistColWidths";
	public static final String EPNY_LIST_COL_ORDER_PREFERENCE = "epnylistColOrder";
	public static final String EPNY_LIST_FILTER_PREFERENCE = "epnylistfilter";
    public static final String EPNY_REMEMBER_LIST_FILTER_PREFERENCE="remember_last_filter";
    public static final String EPNY_SHOW_BIO_COLLECTION_COUNT_IN_TABS_PREFERENCE="epnyTabGroupBioCollectionCount";
    public static final String ALLOW_EMPTY_FILTER="allowEmptyFilter";
    public static final String USER_PREF_BOOLEAN_TRUE="BOOLEAN_true";
    public static final String USER_PREF_BOOLEAN_FALSE="BOOLEAN_false";
    

    // Bypass cache for user preferences
    private static final boolean DISABLE_USER_PREF_CACHE = Boolean.getBoolean("Cache.SF.disableUserPrefCache");

    // Bypass cache for user data
    private static final boolean DISABLE_USER_DATA_CACHE = Boolean.getBoolean("Cache.SF.disableUserDataCache");

	protected static final ILoggerCategory _log = LoggerFactory.getInstance(UserDataBio.class);

	protected static final long LOGCAT = SuggestedCategory.USER_DATA;

	public static final String USER_DATA_BIO = "user_data";

	public static final String PORTAL_USER_DATA_BIO = "portal_user_data";

	public static final String AGENT_USER_BIO = "agent_user";

	private static final String USER_NAME = "user_name";
	
	private static final String USER_DATA_ID = "user_data_id";

	private static final String LOCALE_NAME = "locale_name";

	private static final String USER_PREFERENCES = "UserPreferences";

	private EpnyUserPreferences _preferences;

	private String _locale;

	private String _userName;

	private BioRef _bioRef;

	private boolean _bioRefInitialized = false;

	private static final String USER_PREF_INSTANCE_BIO = "user_pref_instance";
	private static final String USER_PREF_VALUE = "user_pref_value";
	private static final String USER_PREF_TMPL_NAME = "user_pref_tmpl_name";
	private static final String USER_PREF_OBJECT_NAME = "object_name";

	private UserDataBio(BioRef bioRef, String userName, EpnyUserPreferences preferences, String locale) {
		_preferences = preferences;
		_userName = userName;
		_locale = locale;
		_bioRef = bioRef;
		// Without a ref, the ref and locale are loaded lazily by getBioRef on first need.
		_bioRefInitialized = (_bioRef != null);
		// Every construction, deserialization included, replaces the cache entry for _userName
		// with these preferences.
		updatePreferencesCache();
	}

	private UserDataBio(String userName, EpnyUserPreferences preferences) {
		this(null, userName, preferences, null);
	}

	public UserDataBio() {
		this(null, null, null, null);
	}

	/**
	 * Runs the query once. A missing user_data Bio is remembered as a null ref and not queried
	 * again.
	 */
	private synchronized BioRef getBioRef(UnitOfWork uow) throws EpiException {
		// Load up Bio Ref and locale from our user_data Bio
		if (!_bioRefInitialized) {
			// Attempt to load bio ref.
			// Retrieve the user bio.

			Bio userDataBio = getUserData(uow, _userName);

			if (userDataBio != null) {
				_locale = (String) userDataBio.get(LOCALE_NAME);
			}
			_bioRef = userDataBio != null ? userDataBio.getBioRef() : null;
			_bioRefInitialized = true;
		}
		return _bioRef;
	}

	/**
	 *
	 * sync preferencesCache with current content of _preferences
	 *
	 */
	private void updatePreferencesCache() {
		if (!DISABLE_USER_PREF_CACHE) {
			Cache preferencesCache = CacheHelper.getInstance().getUserPrefsCache();
			preferencesCache.add(_userName, _preferences);
		}
	}

	public String getPreference(String name) {
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(name);

		// Lookup order: the stored value, then the template default, then null when no template
		// exists.
		String retval= (_preferences.hasPreference(name)? _preferences.getPreference(name) :
			((userPrefTmpl!=null)? userPrefTmpl.getDefaultValueStr() : null));

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_GET_PREF", "Getting value {0} for preference {1} and user name {2}", LOGCAT, retval, name, _userName);
		}
		return retval;
	}
	
	public String getPreference(String name,String objectName) {
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(name);

		// Same order as getPreference(name), but the stored value is matched on both name and
		// objectName.
		String retval= (_preferences.hasPreference(name, objectName)? _preferences.getPreference(name, objectName) :
			((userPrefTmpl!=null)? userPrefTmpl.getDefaultValueStr() : null));

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_GET_PREF", "Getting value {0} for preference {1} and user name {2}", LOGCAT, retval, name, _userName);
		}
		return retval;
	}

	private void convertToUpdateablePreferences() {
		// switch to an preferences object that can be updated
		this._preferences = _preferences.getUpdateablePrefs();
		// Re-register under the user name so later cache hits return the updateable copy with its
		// pending edits.
		updatePreferencesCache();
	}

	public void setPreference(String name, String value) {
		setPreference(name, null, value);
	}
	/**
	 * @return true if preference was modified, false otherwise.
	 */
	public boolean setPreference(String name, String objectName, String value) {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_SET_PREF", "Setting preference {0} to value {1} for user name {2}", LOGCAT, name, value, _userName);
		}

		// case 1:  current value is different than the new one, new one != null
		// case 2:  they're the same, ret false
		// case 3:  current is null, new one != null, so add an entry
		// case 4:  new one == null && null != default, return to the default value

		// Get the existing persisted value
		Object objCurrValue = _preferences.getPreference(name, objectName);
		String sDefaultValue=null;
		// get the default from this object
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(name);
		sDefaultValue = (userPrefTmpl!=null? userPrefTmpl.getDefaultValueStr() : null);

		// Check if value is the requested value.
		if ( objCurrValue != null && value != null && objCurrValue.equals(value))
			return false;

		// new value is null but a default exists: revert to the default
		if (value == null && !(value==null && sDefaultValue==null) ) {

			// Reached only when value is null and the template has a default. A stored value is
			// reverted to the default; with nothing stored there is nothing to change.
			if (value ==null  && objCurrValue != null) {
				value=sDefaultValue;
				convertToUpdateablePreferences();
				_preferences.setPreference(name, objectName, value);
			}
			else
				return false;
		}
		else {
			// Preferences must be switched to the updateable copy before any write. Only that copy
			// tracks dirty entries for save().
			convertToUpdateablePreferences();

			// new value is defined
			_preferences.setPreference(name, objectName, value);
		}
		return true;
	}

	public boolean isReadOnlyPreference(String name) {
		boolean isReadOnly=_preferences.isReadOnly(name);

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_IS_READ_ONLY_PREF", "Returning isReadOnly : {0} for preference {1} for user name {2}", LOGCAT, String.valueOf(isReadOnly), name, _userName);
		}

		return isReadOnly;
	}

	public synchronized String getLocale() {
		// The load happens once. If the user_data Bio has no locale, later calls return null
		// without querying.
		if (_locale == null && !_bioRefInitialized) {
			// Attempt to load locale.
			BioService bioService = null;
			try {
				bioService = getBioService();
				UnitOfWork uow = bioService.getUnitOfWork();

				getBioRef(uow);
			} catch (EpiException ex) {
				throw new EpiRuntimeException("EXP_GETLOCALE_UNEXPECTED", "Unexpected exception", ex);
			} finally {
				if (bioService != null) {
					bioService.cleanup();
				}
			}
		}

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_GET_LOCALE", "Getting locale {0} for user name {1}.", LOGCAT, _locale, _userName);
		}

		return _locale;
	}

	/**
	 * Sets the locale of this object. Only installed locales (or locales with an installed parent)
	 * are accepted; otherwise a warning is logged and the locale is left unchanged.
	 */
	public synchronized void setLocale(String locale) {
		EpnyLocale userPrefLoc = Metadata.getInstance().getRealLocale(locale);
		if (userPrefLoc != null && userPrefLoc.isInstalledOrParent()) {
			// The resolved locale name is stored, which can differ from the argument. The change
			// is held in memory only.
			_locale = userPrefLoc.getName();
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_USER_DATA_BIO_SET_LOCALE", "Setting locale {0} for user name {1}.", LOGCAT, locale, _userName);
			}
		} else {
			_log.warn("LOG_USER_DATA_BIO_SET_LOCALE_NOT_INSTALLED", "The locale {0} specified for user name {1} is not installed.", LOGCAT, locale, _userName);
		}
	}

	public String getUserName() {
		return _userName;
	}

	public static UserDataBio getUserDataBio() throws EpiException {
		EpnyUserContextImpl ctxt = (EpnyUserContextImpl) EpnyServiceManagerFactory.getInstance().getUserContext();
		return ctxt != null ? ctxt.getUserDataBioHelper() : null;
	}

	private static BioService getBioService() throws EpiException {
		BioService bioService = null;
		try {
			String appName = EpnyServiceManagerFactory.getInstance().getAppName();
			bioService = BioServiceUtil.getBioService(appName);
		} catch (Throwable t) {
			throw new EpiException("EXP_NO_BIOSERVICE_ACQUIRED", "Could not access bio service", t);
		}

		return bioService;
	}

	public static UserDataBio getUserDataBio(String userName) throws EpiException {
		BioService bioService = null;
		try {
			bioService = getBioService();
			return getUserDataBio(bioService.getUnitOfWork(), userName);
		} finally {
			if (bioService != null) {
				bioService.cleanup();
			}
		}
	}

	private static void loadUserPreferencesFromDB(String userName, Bio userBio, EpnyUserPreferences userPreferences) throws EpiException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_LOAD_USER_PREF", "Loading user preferences for user name {0}", LOGCAT, userName);
		}

		BioCollection preferences = (BioCollection) userBio.get(USER_PREFERENCES);

		// Each row is an Object[] holding template name, object name and value, in that order.
		Object[] attribs = preferences.getAttributes(new String[]{ USER_PREF_TMPL_NAME, USER_PREF_OBJECT_NAME, USER_PREF_VALUE });

		if (attribs != null){
			for (int i = 0; i < attribs.length; i++) {
				String name = (String) ((Object[]) attribs[i])[0];
				String objectName = (String) ((Object[]) attribs[i])[1];
				String value = (String) ((Object[]) attribs[i])[2];
				
				UserPrefTmpl userPrefTmpl = getUserPrefTmpl(name);
				// Bit value 8 marks a system managed preference in the mask stored with each
				// value.
				int mask = 0;
				if (userPrefTmpl != null && userPrefTmpl.isSystemManaged()) {
					// system managed flag
					mask += 8;
				}

				userPreferences.setPreference(name, objectName, value, mask);
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_USER_DATA_BIO_LOADING_PREFERENCE", "Loading preference {0} with value {1} and mask {2} for user name {3}.", LOGCAT, name, value, String.valueOf(mask), userName);
				}
			}
		}
	}

	private static UserDataBio getUserDataBio(UnitOfWork uow, String userName) throws EpiException {

		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_GET_USER_DATA_BIO", "Loading user data bio for user name {0}.", LOGCAT, userName);
		}

		Cache preferencesCache = null;
		if (false == DISABLE_USER_PREF_CACHE) {
			// check what we have in the cache
			preferencesCache = CacheHelper.getInstance().getUserPrefsCache();
			// A cache hit skips the database, so the instance has no ref or locale until getBioRef
			// loads them.
			EpnyUserPreferences userPreferences = (EpnyUserPreferences) preferencesCache.get(userName);
			if (userPreferences != null) {
				return new UserDataBio(userName, userPreferences);
			}
		}

		// if we get here, we couldn't find something in the cache (or the cache wasn't used). Let's load it up from the db.
		EpnyUserPreferences userPreferences = new EpnyUserPreferences();

		UserDataBio userDataBio = null;
		
		Bio userBio = getUserData(uow, userName);

		if (userBio != null) {

			BioRef bioRef = userBio.getBioRef();
			String locale = (String) userBio.get(LOCALE_NAME);

			// A failed load is only logged. The user still gets an instance with whatever
			// preferences were read before the failure.
			try {
				loadUserPreferencesFromDB(userName, userBio, userPreferences);
			} catch (EpiException ex) {
				_log.error("LOG_LOAD_USER_PREFERENCES_DB", "Exception loading user preferences from DB for user {0}", ex, new String[]{ userName });
			}
			userDataBio = new UserDataBio(bioRef, userName, userPreferences, locale);

		} else {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_USER_DATA_BIO_NO_USER_DATA_BIO", "Creating a temporary user data bio for user name {0}", LOGCAT, userName);
			}
			// With no user_data Bio the instance holds preferences in memory only; save() warns
			// and writes nothing.
			userDataBio = new UserDataBio(null, userName, userPreferences, null);
		}

		return userDataBio;
	}

	public static Bio getAppUserBio(UnitOfWork uow, String userName, String appBioName) throws EpiException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_GET_AGNT_USER_BIO", "Loading app user bio for user name {0}.", LOGCAT, userName);
		}
		// Passing false with the portal check on returns null during a portal request.
		Bio userDataBio = UserDataBio.getUserData(uow, userName, false); // get the nonportal version of the user_data
		if (userDataBio == null) {
			return null;
		}

		Bio appUserBio = userDataBio.getBio(appBioName);
		return appUserBio;
	}

	/**
	 * Save the user's edited preferences. Nothing is saved if no preference is dirty or
	 * if the user has no user_data Bio.
	 * 
	 * @throws EpiException
	 */
	public void save() throws EpiException {
		if (_log.isDebugEnabled()) {
			_log.debug("LOG_USER_DATA_BIO_SAVE", "Saving preference for user name {0}.", LOGCAT, _userName);
		}

		Assert.assertCondition(_preferences != null, "Preferences are not in memory.  Cannot savePreferences");

		// Preferences become updateable only through setPreference, so read-only ones can have no
		// dirty entries.
		if (!_preferences.isUpdateable()) {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_USER_DATA_BIO_SAVE_NO_PREFS", "No updated preference for user name {0}, no save necessary.", LOGCAT, _userName);
			}
			return;
		}

		// Gather up the dirty preferences
		List dirtyPrefs = new ArrayList();

		Iterator iter = _preferences.getPreferenceNamesIterator();
		while(iter.hasNext()) {
			String preferenceName = (String) iter.next();
			if (_preferences.isDirty(preferenceName)) {
				dirtyPrefs.add(preferenceName);
			}
		}

		// Short-circuit here so that we don't force creation of a UnitOfWork/UserDataBio
		if (dirtyPrefs.size() == 0) {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_USER_DATA_BIO_SAVE_NO_PREFS", "No updated preference for user name {0}, no save necessary.", LOGCAT, _userName);
			}
			return;
		}

		BioService bioService = null;
		try {
			bioService = getBioService();
			UnitOfWork uow = bioService.getUnitOfWork();
			BioRef bioRef = getBioRef(uow);
			if (bioRef == null) {
				_log.warn("LOG_USER_DATA_BIO_SAVE_NO_USER_DATA_BIO", "Unable to save user preferences for unregistered user {0}.", LOGCAT, _userName);
				return;
			}
			Bio userDataBio = uow.fetchBio(bioRef);

			for (int i = 0; i < dirtyPrefs.size(); i++) {
				String preference = (String) dirtyPrefs.get(i);
				// Read by the full name alone. List and screen preferences carry their object name
				// inside that name, and createOrUpdateOrDeleteUserPrefBio splits it out.
				String value = _preferences.getPreference(preference);
				
				createOrUpdateOrDeleteUserPrefBio(userDataBio, preference, value);
				_preferences.setDirty(preference, false);
			}
			
			// Actually save the data
			uow.save();
		} finally {
			if (bioService != null) {
				bioService.cleanup();
			}
		}
	}

	public static void createOrUpdateOrDeleteUserPrefBio(Bio userDataBio, String preference, String value) throws EpiException {

				String prefName = preference;
				String objectName = null;
				// Check to see if this data is "special"
				// Handle "normal" user preferences which have some form of an object name embedded into the preference name
				if (preference.startsWith(EPNY_SCREEN_PREFERENCE)) {
					prefName = EPNY_SCREEN_PREFERENCE; // set it
				} else if (preference.startsWith(EPNY_LIST_COL_WIDTH_PREFERENCE)) {
					prefName = EPNY_LIST_COL_WIDTH_PREFERENCE;
				} else if (preference.startsWith(EPNY_LIST_COL_ORDER_PREFERENCE)) {
					prefName = EPNY_LIST_COL_ORDER_PREFERENCE;
				} else if (preference.startsWith(EPNY_LIST_FILTER_PREFERENCE)) {
					prefName = EPNY_LIST_FILTER_PREFERENCE;
				}
				// If we've found a preference for which the formal lookup name is different than the overall preference, then we have an object name
				if (prefName.length() != preference.length()) {
					// Skip the prefix plus a three-character separator. Example: the 17-character
					// prefix "epnylistColWidths", then 3 separator characters, then "orders" gives
					// objectName "orders", taken from index 20. A name longer than the prefix but
					// shorter than prefix + 3 throws StringIndexOutOfBoundsException. This prefix
					// table must stay in step with the one in deletePreference(Bio, String).
					objectName = preference.substring(prefName.length() + 3);
				}

		// Validate and normalize the value
		value = validationPreference(prefName,value);

		// Check for deletion
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(prefName);
		String defaultValue = (userPrefTmpl!=null? userPrefTmpl.getDefaultValueStr() : null);

		// A row is redundant when the value equals the template default, or when both are null.
		// Removing it lets getPreference fall back to the default.
		boolean deletePref = (value == null && defaultValue == null) || (value != null && value.equals(defaultValue));
		boolean createPref=false;

		Bio userPrefBio = null;
		boolean isNew = true;
		// getBioRef() throws EpiDataRefOnUnsavedBioException while the user_data Bio is unsaved.
		// That marks it as new, and a new Bio cannot own stored preference rows, so the lookup is
		// skipped.
		try {
			userDataBio.getBioRef();
			isNew = false;
		} catch (EpiDataRefOnUnsavedBioException e) {}

		if (!isNew)
			userPrefBio = getUserPrefBio(userDataBio, prefName, objectName);


		// Three outcomes. No row and not deletable: create a row and set its value. A row exists
		// and the value is deletable: delete it. No row and deletable: nothing to do.
		createPref = (userPrefBio == null);

		if (createPref && !deletePref)
			userPrefBio = createUserPrefBio(userDataBio, prefName, objectName);

		if (deletePref && !createPref){
				// The full composed name is passed, not prefName, because deletePreference splits
				// it again itself.
				deletePreference(userDataBio, preference);
		}
		if (!deletePref)
			userPrefBio.set(USER_PREF_VALUE, value);

		return;
	}

	private static String validationPreference(String preference, String value) throws EpiException {
		
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(preference);

		// Every saved preference must have a template with a value type. Unknown names fail here,
		// before any Bio is touched.
		if (userPrefTmpl == null || userPrefTmpl.getPropertyValueType() == null) {
			throw new EpiException("EXP_USER_DATA_BIO_PREF_TMPL_NULL", "User preference template for \"{0}\" was not found", new Object[]{ preference });
		}
		
		if (userPrefTmpl.getPropertyValueType().getPropertyValueTypeName().equals("INTEGER")){
			try {
				// Integer.parseInt(null) also throws NumberFormatException, so a null value for an
				// INTEGER preference is rejected too.
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				throw new EpiException("EXP_USER_DATA_BIO_INVALID_INTEGER", "The value {0} supplied for user preference {1} is not a valid integer.", new Object[]{value, preference});
			}
		} else if (userPrefTmpl.getPropertyValueType().getPropertyValueTypeName().equals("BOOLEAN")){
			// "true" in any case, "on", "1" and "BOOLEAN_true" become BOOLEAN_true. Every other
			// value, null included, becomes BOOLEAN_false, so a boolean value is never null after
			// this point.
			if	(	(!("true".equalsIgnoreCase(value))) &&
							( 	!("on".equals(value))) &&
								(	!("1".equals(value))) &&
									(	!("BOOLEAN_true".equals(value)))
							)
					{
						value="BOOLEAN_false";
					}
					else {
						value="BOOLEAN_true";
					}
		}
		return value;
	}

	private static Bio createUserPrefBio(Bio userDataBio, String preference, String objectName) throws EpiException {
		// Create the new object
		UnitOfWork uow = userDataBio.getUnitOfWork();
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(preference);

		if (userPrefTmpl == null) {
			Object[] args = { preference };
			throw new EpiException("EXP_PREF_SAVE_1", "Could not find a preference entry for {0} in the user preference template", args);
		}

		// Editability is checked only when a row is created; updating an existing row does not
		// repeat this check. A system managed preference is never editable. A user-editable one
		// always is. Otherwise the current user needs an SSO role mapped to a role with the
		// profile "Administrator" or "Administrator Tools", matched case-insensitively. Both loops
		// stop at the first match.
		boolean editable = !userPrefTmpl.isSystemManaged();  // Cannot be system managed preference
		if (editable && !userPrefTmpl.isUserEditable()) { // Not editable in it's present state; but it may be editable based on the users roles
			// get the associated Role & profiles from metadata
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			String [] ssoRoles = mgr.getAllRolesForCurrentUser();

			Metadata metadata = Metadata.getInstance();

			editable = false;
			for ( int i=0; i < ssoRoles.length && editable == false; ++i ) {

				UserRole role = metadata.getUserRoleForSSORole(ssoRoles[i]);

				if (role != null) {
					for ( int j=0; j < role.getAssociatedProfiles().size() && editable == false; ++j ) {

						String profile = (String) role.getAssociatedProfiles().get(j);
						editable = "Administrator".equalsIgnoreCase(profile) ||
								"Administrator Tools".equalsIgnoreCase(profile);
					}
				}
			}
		}

		if (!editable) { // Still not editable
			Object[] args = { preference };
			throw new DataBeanException(null, "EXP_PREF_SAVE_2", "Is not editable by user {0}", args);
		}

		Bio newPrefBio = uow.createBio(USER_PREF_INSTANCE_BIO);
		// The link attribute depends on isPortal(), so it must match the kind of user_data Bio
		// that userDataBio is.
		newPrefBio.set(isPortal() ? PORTAL_USER_DATA_BIO : USER_DATA_BIO, userDataBio);

		// Set some attributes
		newPrefBio.set(USER_PREF_TMPL_NAME, preference);
		if (objectName != null)
			newPrefBio.set(USER_PREF_OBJECT_NAME, objectName);

		return newPrefBio;
	}

	public static UserPrefTmpl getUserPrefTmpl(String preference) {

		return Metadata.getInstance().getUserPrefByName(preference);
	}

	private static Bio getUserPrefBio(Bio userDataBio, String preference, String objectName) throws EpiException {

		BioCollection userPreferences = getUserPrefBioCollection(userDataBio, preference, objectName);

		// Only the first matching row is used, even if more than one matches.
		return (userPreferences != null && userPreferences.size()>0) ? userPreferences.elementAt(0) : null;
	}

	private static BioCollection getUserPrefBioCollection(Bio userDataBio, String preference, String objectName) throws EpiException {

		UnitOfWork uow = userDataBio.getUnitOfWork();

		BioCollection userPreferences = userDataBio.getBioCollection(USER_PREFERENCES);

		HelperBio userPrefHelper = uow.createHelperBio(USER_PREF_INSTANCE_BIO);
		UserPrefTmpl userPrefTmpl = getUserPrefTmpl(preference);

		// The template must exist, since its name is read without a null check.
		Object userPrefTmplName = userPrefTmpl.getUserPrefTmplName();

		userPrefHelper.set(USER_PREF_TMPL_NAME, userPrefTmplName);

		// With a null objectName the filter matches the template's rows for every object name.
		// deletePreference then removes them all, and getUserPrefBio takes only the first.
		if (objectName != null)
			userPrefHelper.set(USER_PREF_OBJECT_NAME, objectName);

		userPreferences = userPreferences.filter(userPrefHelper.getQuery());

		return userPreferences;
	}



	public void deletePreference(String preference) throws EpiException {
		BioService bioService = null;
		UnitOfWork uow = null;

		try {
			bioService = getBioService();
			uow = bioService.getUnitOfWork();
			BioRef ref = getBioRef(uow);
			Bio userDataBio = uow.fetchBio(ref);

			if (userDataBio == null)
				return;

			deletePreference(userDataBio, preference);
			uow.save();
		} finally {
			if (uow != null) {
				uow.close();
			}
			if (bioService != null) {
				bioService.cleanup();
			}
		}

		// remove the preference from our in-memory model
		_preferences.removePreference(preference, null); // null means handle for all the objects
	}

	private static void deletePreference(Bio userDataBio, String preference) throws EpiException {
		_log.info("LOG_USER_DATA_BIO_DELETE_PREFERENCE", "Deleting preference {0}.", LOGCAT, preference);

		String prefName = preference;
		String objectName = null;
		// Check to see if this data is "special"
		// Handle "normal" user preferences which have some form of an object name embedded into the preference name
		if (preference.startsWith(EPNY_SCREEN_PREFERENCE)) {
			prefName = EPNY_SCREEN_PREFERENCE; // set it
		} else if (preference.startsWith(EPNY_LIST_COL_WIDTH_PREFERENCE)) {
			prefName = EPNY_LIST_COL_WIDTH_PREFERENCE;
		} else if (preference.startsWith(EPNY_LIST_COL_ORDER_PREFERENCE)) {
			prefName = EPNY_LIST_COL_ORDER_PREFERENCE;
		} else if (preference.startsWith(EPNY_LIST_FILTER_PREFERENCE)) {
			prefName = EPNY_LIST_FILTER_PREFERENCE;
		}
		// If we've found a preference for which the formal lookup name is different than the overall preference, then we have an object name
		if (prefName.length() != preference.length()) {
			// Same split as in createOrUpdateOrDeleteUserPrefBio: drop the prefix and the three
			// separator characters after it. Both copies must use the same prefixes, or a delete
			// will look up a different template or object name than the save used.
			objectName = preference.substring(prefName.length() + 3);
		}

		BioCollection userPreferences = getUserPrefBioCollection(userDataBio, prefName, objectName);
		if (userPreferences == null) {
			return;
		}

		for (int index = 0; index < userPreferences.size(); index++) {
			Bio userPrefBio = userPreferences.elementAt(index);
			userPrefBio.delete();
		}
	}

	public void deletePreferences() throws EpiException {
		BioService bioService = null;
		try {
			bioService = getBioService();
			deletePreferences(bioService.getUnitOfWork(), true);
		} finally {
			if (bioService != null) {
				bioService.cleanup();
			}
		}
	}

	private void deletePreferences(UnitOfWork uow, boolean save) throws EpiException {
		// Instantiate the user data Bio ref if it is not instantiated already.
		_log.info("LOG_USER_DATA_BIO_DELETE_PREFERENCES", "Deleting all preferences for user name {0}.", LOGCAT, _userName);
		Bio userDataBio = uow.fetchBio(getBioRef(uow));
		if (userDataBio == null) {
			return;
		}
		BioCollection bc = userDataBio.getBioCollection(USER_PREFERENCES);
		// Each row holds a single column, the preference Bio.
		Object[] rows = bc.getAttributes(new String[]{ "Bio" });
		for(int i = 0; i < rows.length; i++) {
			Object[] row = (Object[]) rows[i];
			for(int j = 0; j < row.length; j++) {
				Bio pref = (Bio) row[j];
				pref.delete();
			}
		}
		// With save false, the deletions stay pending in the caller's unit of work.
		if (save) {
			uow.save();
			// drop the deleted preferences from our in-memory model and the cache
			_preferences = new EpnyUserPreferences();
			updatePreferencesCache();
		}
	}

	public static Bio getUserData(UnitOfWork uow, String userName) throws EpiException {
		return getUserData(uow, userName, isPortal(), false); // checkForPortal does not matter, because isPortal and the other compare will always match
	}

	public static boolean isPortal() {
		return ServerPingingUtility.checkIfServerEverRunning() && EpnyServiceManagerFactory.getInstance().getUserContextManager().isPortalRequest() && getPortalUserDataBio() != null;  // we only want to go after the portal BIO IF it has previously been defined.
	}

	public static Bio getUserData(UnitOfWork uow, String userName, boolean isPortalUserData) throws EpiException {
		return getUserData(uow, userName, isPortalUserData, true);
	}
	
	public static Bio getUserData(UnitOfWork uow, String userName, boolean isPortalUserData, boolean checkPortal) throws EpiException {

		// if the calling method is saying it wants the portal user data, let's be sure the server thinks the same thing.
		if (checkPortal && isPortalUserData != isPortal()) {
			_log.info("LOG_PORTAL_USER_DATA_MISMATCH", "Attempting to get user_data when in portal if true, or vice-versa if false: {0}", LOGCAT,
					isPortalUserData ? Boolean.TRUE : Boolean.FALSE);
			return null;
		}

		EpnyServiceManager srcMgr = EpnyServiceManagerFactory.getInstance();

		// the super user has no user data, so skip the query for it
		if (srcMgr instanceof EpnyServiceManagerServer) {
			EpnyServiceManagerServer srcSrv = (EpnyServiceManagerServer) srcMgr;
			// Objects.equals also covers a null super user name or user name.
			if (Objects.equals(srcSrv._superUserName, userName)) {
				_log.debug("LOG_USER_DATA_BIO_SUPERUSER", "This is super user, no need to query for the user data", LOGCAT);
				return null;
			}
		}

		Bio userDataBio = null;

		UserDataAttributes userAttributes = null;

		// only use the value bio (cache) if we're not looking for the portal version of the user data bio
		if (false == DISABLE_USER_DATA_CACHE && !isPortalUserData) {
			// lookup the cached version of the user data bio

			userAttributes = UserDataAttributes.getUserData(userName);
			if (userAttributes != null) {
				// there it is in the cache...
				Bio valueUserDataBio = new ValueBioImpl(uow, userAttributes);
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_USER_DATA_VALUE_BIO_RETURNED", "getUserData returning cached version of Bio with ref={0}", LOGCAT, new Object[]{ valueUserDataBio.getBioRef().getBioRefString() });
				}

				return valueUserDataBio;
			}
		}

		// go after the user's user data from the database
		HelperBio qbe = isPortalUserData ? uow.createHelperBio(PORTAL_USER_DATA_BIO) : uow.createHelperBio(USER_DATA_BIO);
		qbe.set(USER_NAME, userName);
		Query q = qbe.getQuery();

		q.setCheckStaticPermissions(false);

		BioCollection bioCollection = uow.findByQuery(q);
		Object[] bios = bioCollection.getAttributes(new String[]{ "Bio" }, -1, 1);

		if (bios != null && bios.length > 0) {
			userDataBio = (Bio) (((Object[]) bios[0])[0]);

		} else {
			// A missing Bio is not cached, so the next call queries again.
			_log.warn("LOG_USER_DATA_BIO_NO_USER_DATA_FOUND", "No user data bio found for user name {0}.", LOGCAT, userName);
		}

		// cache the bio we just got from the DB and return it (don't cache the portal version of the user data)
		if (false == DISABLE_USER_DATA_CACHE && null != userDataBio && !isPortalUserData) {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_USER_DATA_VALUE_BIO_CACHE", "getUserData will cache user_data Bio with with ref={0}", LOGCAT, new Object[]{ userDataBio.getBioRef().getBioRefString() });
			}
			// cache the bio's data
			UserDataAttributes.addToCache(userDataBio);
		}

		return userDataBio;
	}

	/**
	 * Removes the given user's user_data Bio from the cache.
	 *
	 * @param userName the user name to remove
	 */
	public static void clearUserDataCache(String userName) {
		UserDataAttributes.removeUserData(userName);
	}

	public static Bio getUserDataByID(UnitOfWork uow, String userID) throws EpiException {
		Bio userDataBio = null;
		UserDataAttributes userAttributes = null;

		if (false == DISABLE_USER_DATA_CACHE) {
			userAttributes = UserDataAttributes.getUserDataByID(userID);
			if (userAttributes != null) {
				// there it is in the cache...
				Bio valueUserDataBio = new ValueBioImpl(uow, userAttributes);
				if (_log.isDebugEnabled()) {
					_log.debug("LOG_USER_DATA_VALUE_BIO_RETURNED", "getUserData returning cached version of Bio with ref={0}", LOGCAT, new Object[]{ valueUserDataBio.getBioRef().getBioRefString() });
				}

				return valueUserDataBio;
			}
		}
		
		// go after the user's user data from the database
		HelperBio qbe = uow.createHelperBio(USER_DATA_BIO);
		qbe.set(USER_DATA_ID, userID);
		Query q = qbe.getQuery();

		q.setCheckStaticPermissions(false);

		BioCollection bioCollection = uow.findByQuery(q);
		Object[] bios = bioCollection.getAttributes(new String[]{ "Bio" }, -1, 1);

		if (bios != null && bios.length > 0) {
			userDataBio = (Bio) (((Object[]) bios[0])[0]);

		} else {
			_log.warn("LOG_USER_DATA_BIO_NO_USER_DATA_BY_ID_FOUND", "No user data bio found for user id {0}.", LOGCAT, userID);
		}

		// cache the bio we just got from the DB and return it
		if (false == DISABLE_USER_DATA_CACHE && null != userDataBio) {
			if (_log.isDebugEnabled()) {
				_log.debug("LOG_USER_DATA_VALUE_BIO_CACHE", "getUserData will cache user_data Bio with with ref={0}", LOGCAT, new Object[]{ userDataBio.getBioRef().getBioRefString() });
			}
			// cache the bio's data
			UserDataAttributes.addToCache(userDataBio);
		}

		return userDataBio;		
	}
	
	public void clearPreferences() {
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// A null locale is written as "" and read back as null, so an empty locale cannot
		// round-trip. writeUTF throws NullPointerException on a null user name.
		out.writeUTF(_locale != null ? _locale : "");
		out.writeUTF(_userName);
		out.writeBoolean(_bioRefInitialized);
		if (_bioRefInitialized) {
			// The ref is written only when initialized, and a null ref as "". An uninitialized
			// instance loads it again lazily after reading.
			out.writeUTF(_bioRef != null ? _bioRef.getBioRefString() : "");
		}
		// The field order here must match readExternal exactly.
		EpiSerializer.writeObject(out, _preferences.preferences);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		_locale = in.readUTF();
		_locale = "".equals(_locale) ? null : _locale;
		_userName = in.readUTF();
		_bioRefInitialized = in.readBoolean();
		if (_bioRefInitialized) {
			String bioRefString = in.readUTF();
			_bioRef = "".equals(bioRefString) ? null : BioRef.createBioRefFromString(bioRefString);
		}
		_preferences = new EpnyUserPreferences((Map) EpiSerializer.readObject(in));
		// The deserialized preferences replace this user's cache entry.
		updatePreferencesCache();
	}

	private static BioType getPortalUserDataBio() {
		Metadata metadata = Metadata.getInstance();
		return metadata.getBioType(PORTAL_USER_DATA_BIO);
	}
}
