package com.quaretec.shr.extensions;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.variables.ContextVariables;
import com.quaretec.shr.ui.action.Action;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Map;

/** * The base class that all extensions should inherit from. */
public class ExtensionBaseclass implements IExtension
{
    /** The GUID of the extension */
    private GUID _extensionID;

    /** The GUID of the extension instance */
    private GUID _extensionInstanceID;

    // The temp space hash object, set at event firing time

    private Map _tempSpaceHash;

    /** The configuration parameters for this extension */
    private Map _configParams;

    /** Class name - set once, and then never changed **/
    private transient String _className;

    /** Category for a custom event */
    public static final int CAT_CUSTOM_EVENT = 0;

    /** Code for a custom event */
    public static final int CODE_CUSTOM_EVENT = 0;
    
    /** Category for a dbl custom event */
    public static final int CAT_DBL_CUSTOM_EVENT = 16;

    /** Code for a dbl custom event */
    public static final int CODE_DBL_CUSTOM_EVENT = 0;

    /** Logger Category */
    protected static final ILoggerCategory _logger = LoggerFactory
            .getInstance(ExtensionBaseclass.class);
    
    /** whether the event is fired by sync */
    private  boolean _firedbySync = false;

    /**
     * Fire an event. This method will be called by the Extension Manager to fire an event.
     * 
     * @param category
     *            The category of the event being fired.
     * @param code
     *            The code of the event being fired.
     * @param args
     *            The arguments associated with the event being fired.
     * @return the action the caller should take with respect to the extension that was just
     *         called.
     * @see IExtension
     *      Cannot be declared final, because subclasses can override this operation instead of the CustomEvent()
     */
    public int fireEvent(final int category, final int code, final Object[] args)
            throws EpiException
    {
        // Only the pairs (0, 0) and (16, 0) reach a hook. Every other category and code returns 0
        // without calling anything, so subclasses that need other events override fireEvent
        // itself.
        if (category == CAT_CUSTOM_EVENT && code == CODE_CUSTOM_EVENT)
        {
            return customEvent(args);
        } else
        if (category == CAT_DBL_CUSTOM_EVENT && code == CODE_DBL_CUSTOM_EVENT)
        {
            return dblCustomEvent(args);
        }else{
            return 0;
        }
    }

    /**
     * Handle a custom event. This method will be called by the BaseClass implementation of
     * FireEvent to handle a custom event.
     * 
     * @param custEvents
     *            The arguments associated with the event
     * 
     * @return the action the caller should take with respect to the extension that was just
     *         called.
     */
    protected int customEvent(final Object [] custEvents) 
    {
        // The default handler does nothing and returns 0.
        return 0;
    }
    
    /**
     * Handle a dbl custom event. This method will be called by the BaseClass implementation of
     * FireEvent to handle a dbl custom event.
     * 
     * @param custEvents
     *            The arguments associated with the event
     * 
     * @return the action the caller should take with respect to the extension that was just
     *         called.
     */
    protected int dblCustomEvent(final Object [] custEvents) 
    {
        return 0;
    }

    /**
     * Called by the EM to seed the configuration parameters into the instance
     * 
     * @param configurationParams The configuration parameters to seed
     */
    void setParams(Map configurationParams)
    {
        // The map is stored by reference, so later changes made by the caller are visible here.
        // Every getParameter method throws NullPointerException if called before this.
        _configParams = configurationParams;
    }

    /**
     * Called to retrieve the configurations parameters associated with this extension.
     * 
     * @param paramName
     *            The parameter requested
     * @return The parameter associated with the name
     */
    protected Object getParameter(String paramName)
    {
        // An absent key and a key mapped to null both return null.
        return _configParams.get(paramName);
    }

    /**
     * Called to retrieve the configurations parameters associated with this extension. The
     * return value is guaranteed to be a String
     * 
     * @param paramName
     *            the name of a parameter
     * @return the value of the parameter as a String
     */
    protected String getParameterString(String paramName)
    {
        // A value that is not a String makes the cast throw ClassCastException; an absent key
        // returns null.
        return (String) _configParams.get(paramName);
    }

    /**
     * Called to retrieve the configurations parameters associated with this extension. The
     * return value is guaranteed to be a String
     * 
     * @param paramName
     *            the name of parameter
     * @param defaultValue
     *            the default value
     * @return the value of the parameter as a String or the default value if not found in hash.
     */
    protected String getParameterString(String paramName, String defaultValue)
    {
        String res = (String) _configParams.get(paramName);
        // The default applies only to null. An empty string is returned as is.
        return res == null ? defaultValue : res;
    }

    /**
     * Called to retrieve the configurations parameters associated with this extension. Returns
     * the value of the parameter as a boolean, or 'false' if it is not found in the hash of
     * parameters.
     * 
     * @param paramName
     *            the name of parameter
     * @return the value of the parameter as a boolean
     */
    protected boolean getParameterBoolean(String paramName)
    {
        // An absent parameter reads as false.
        return getParameterBoolean(paramName, false);
    }

    /**
     * Gets the parameter int.
     * 
     * @param paramName
     *            the param name
     * @param defaultValue
     *            the default value
     * 
     * @return the parameter int
     */
    protected int getParameterInt(String paramName, int defaultValue)
    {
        Object o = _configParams.get(paramName);
        if (o == null)
            return defaultValue;
        // Any Number is accepted and narrowed by intValue, which truncates. For example, a Double
        // 3.9 gives 3. A non-Number value throws ClassCastException.
        return ((Number)o).intValue();
    }

    
    /**
     * Called to retrieve the configurations parameters associated with this extension. Returns
     * the value of the parameter if found in the hash of parameters, or 0 otherwise. Throws
     * runtime {@link ClassCastException} if a value is found in the hash but this value is not a 
     * {@link Number}.
     * 
     * @param paramName
     *            the name of parameter
     * @return the value of the parameter as a int
     */
    protected int getParameterInt(String paramName)
    {
        return getParameterInt(paramName, 0);
    }

    /**
     * Called to retrieve the configurations parameters associated with this extension. The
     * return value is guaranteed to be a boolean
     * 
     * @param paramName
     *            the name of parameter
     * @return the value of the parameter as a boolean or the defaultValue if the parameter is not
     *         found in the hash
     */
    protected boolean getParameterBoolean(String paramName, boolean defaultValue)
    {
        Object obj = _configParams.get(paramName);
        // Converting non-null values to boolean is left to Algorithms; null yields defaultValue.
        return Algorithms.getBooleanValueFromObjectValue(obj, defaultValue);
    }

    /**
     * Called to set the temp space hash object at event firing time. This set the temp space hash
     * reference to be the object referenced by the hash parameter.
     * 
     * @param hash
     *            the temp space hash for this instance that is associated with this event fired.
     */
    void setTempSpaceHash(Map hash)
    {
        // The reference is replaced at each event firing. The getter returns the last map set, or
        // null before the first.
        _tempSpaceHash = hash;
    }

    /**
     * Gets the temp space hash for this event. getTempSpaceHash
     * 
     * @return the temp space hash for this event, null if none has been set.
     */
    protected Map getTempSpaceHash()
    {
        return _tempSpaceHash;
    }

    /**
     * Get the ContextVariables associated with the current transaction.
     * 
     * @return the ContextVariables object for the current transaction.
     */
    protected ContextVariables getContextVariables()
    {
        // Looked up on every call from the service manager's current user context rather than
        // cached on the extension.
        return EpnyServiceManagerServer.getInstance().getUserContext().getContextVariables();
    }

    /**
     * Returns the extensionID.
     * 
     * @return GUID extensionID
     */
    protected GUID getExtensionID()
    {
        return _extensionID;
    }

    /**
     * Sets the extensionID.
     * 
     * @param extensionID
     *            The extensionID to set
     */
    void setExtensionID(GUID extensionID)
    {
        _extensionID = extensionID;
    }

    /**
     * Returns the extension instance ID.
     * 
     * @return The extension instance guid.
     */
    protected GUID getExtensionInstanceID()
    {
        return _extensionInstanceID;
    }

    /**
     * Set the extension instance GUID.
     * 
     * @param extensionInstanceID
     *            The extension instance ID.
     */
    void setExtensionInstanceID(GUID extensionInstanceID)
    {
        _extensionInstanceID = extensionInstanceID;
    }

    /**
     * Returns a localized text message.
     * @param messageKey the key to the text message
     * @param arguments the positional parameters
     * @param locale the locale of the text message
     */
    public static String getTextMessage(String messageKey, Object[] arguments, LocaleInterface locale)
    {
        return MetaDataAccess.getInstance().getLocalizedTextMessage(messageKey, arguments, locale);
    }

    /**
     * Returns a localized text message for a given user-defined extension.
     * @param messageKey the key to the text message
     * @param arguments the positional parameters
     * @param locale the locale of the text message
     */
    protected String getUserDefinedText(String messageKey, Object[] arguments, LocaleInterface locale)
    {
        // Keyed by the extension ID, so all instances of the same extension share these texts.
        return MetaDataAccess.getInstance().getLocalizedUserDefinedText( _extensionID, messageKey, arguments, locale);
    }

    /**
     * Retrieves locale for a given user.
     */
    public LocaleInterface getUserLocale(EpnyServiceContext serviceContext)
    {
        // Converts the user context's locale into the metadata LocaleInterface.
        return Metadata.getInstance().getLocale( serviceContext.getUserContext().getLocale() );
    }

    /**
     * Get a pretty debug string for this object.  Call this method instead of toString.
     * 
     * @return A pretty debug string for this object.
     */
    public String toDebugString()
    {
        // Goes through getClassName so the class name is computed at most once per instance.
        return "Ext: GUID: " + _extensionID + "; class: " +
               getClassName();
    }

    /**
     * Returns the fully qualified name of this class.  The result is cached internally
     * so that subsequent calls to this method are quick.
     * 
     * @return the fully qualified name of specific extension
     */
    public String getClassName()
    {
        // Lazy cache. The field is transient, so after deserialization it is null and gets
        // recomputed here. Two threads racing compute the same string.
        if ( null == _className)
        {
            _className = this.getClass().getName();
        }
        return _className;
    }

    /**
     * This operation throws a UserException wrapping the given EpiException. If a UserException
     * was generated while the EpiException was being unwound it will be found, otherwise the
     * given defaultMessage and defaultArgs will be sent to UI.
     * 
     * @param ex The exception that will be wrapped in the UserException
     * @param defaultMessage The default user message that will be sent to UI
     * @param defaultArgs The default arguments that will be passed as a param to
     * the user message.
     */
    protected final void throwUserException( EpiException ex,
                                       String defaultMessage,
                                       String[] defaultArgs ) throws UserException
    {
        // A UserException already nested in ex is preferred, so its user message reaches the UI
        // unchanged. Only when none exists is ex logged and wrapped with the default message.
        UserException toThrow = Action.getUserException(ex);

        if ( toThrow == null )
        {
            //The nested exception does not contain a user message. 
            //Log the nested exception and wrap it in another one for the current context.
            _logger.error(ex);

            // defaultMessage serves as both arguments of the UserException.
            toThrow = new UserException(defaultMessage, // The new user message
                                        defaultMessage, 
                                        ex, // The nested exception
                                        defaultArgs ); // The arguments for the user message
        }

        // Always throws; this method never returns normally.
        throw toThrow;
    }

    /**
     * This operation throws a UserException wrapping the given EpiRuntimeException. It will log the
     * exception.
     * @param ex The exception that will be wrapped in the UserException
     * @param defaultMessage The default user message that will be sent to UI
     * @param defaultArgs The default arguments that will be passed as a param to
     * the user message.
     */
    protected final void throwUserException( EpiRuntimeException ex,
                                       String defaultMessage,
                                       String[] defaultArgs ) throws UserException
    {
        // Same rule as the EpiException variant: reuse a nested UserException, otherwise log and
        // wrap.
        UserException toThrow =  Action.getUserException(ex);
        if ( toThrow == null )
        {
            //The nested exception does not contain a user message. 
            //Log the nested exception and wrap it in another one for the current context.
            _logger.error(ex);
            toThrow = new UserException(defaultMessage, defaultMessage, ex, defaultArgs );  
        }
        throw toThrow;
    }

    /**
     * Returns a message for this extension.
     * 
     * @param labelType
     *            The label type, such as page title, dialog title, button label string.
     * @param locale
     *            The locale.
     * @return The label.
     */
    public String getLabel(String labelType, LocaleInterface locale)
    {
        // Keyed by the extension instance ID, unlike getUserDefinedText, which uses the extension
        // ID.
        return MetaDataAccess.getInstance().getLabel(getExtensionInstanceID(), labelType, locale);
    }
    
    
    /**
     * This operation adds a user message to the given EpiException and throws it. 
     * @param ex The exception to which the user message is added and which is then thrown
     * @param defaultMessage The default user message that will be sent to UI
     * @param defaultArgs The default arguments that will be passed as a param to
     * the user message.
     */
    protected final void handleException( EpiException ex,
                                       String defaultMessage,
                                       String[] defaultArgs ) throws EpiException
    {
        // The caller's exception is modified in place and rethrown as the same object, so its
        // original stack trace is kept.
        ex.addUserMessage(defaultMessage, defaultArgs);
        throw ex;                                           
    }

    /**
     * @return the is_firedbySync
     */
    protected boolean is_firedbySync() {
        return _firedbySync;
    }

    /**
     * @param p_firedbySync
     */
    protected void set_firedbySync(boolean p_firedbySync) {
        // The base class never resets this flag; it stays as set until changed again.
        _firedbySync = p_firedbySync;
    }

}
