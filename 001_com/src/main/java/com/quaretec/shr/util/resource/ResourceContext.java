package com.quaretec.shr.util.resource;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpnyFailureException;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Resource bundle context and API for easy retrieval of error
 * messages from resource bundles.  Users of this class should call
 * either the non-static methods to handle their own instance of the
 * context, or they should call the static methods for thread-based context.
 *
 * A static context object is used by default for a thread until a new context
 * is explicitly set for the thread.
 */
public class ResourceContext
{
   /**
    * The thread-specific context
    */
   private static final HashMap sm_hmResourceContextsByThread = new HashMap();
   private Locale m_locale = null;
   private String m_charset;
   /**
    * This is the shared default for every thread that has not set its own context. It is assigned
    * once, in the static block.
    */
   private static ResourceContext staticRc = null;

   /**
    * The static context is populated with the locale values read
    * from the configuration service.
    */
   static
   {
      // This runs once when the class loads, so the configuration service must already be usable.
      // If language, country or variant is null, the Locale constructor throws
      // NullPointerException and the class fails to initialize.
      String language = ConfigService.getInstance().getProperty( "Locale", "Language");
      String country = ConfigService.getInstance().getProperty( "Locale", "Country");
      String variant = ConfigService.getInstance().getProperty( "Locale", "Variant");
      String charset = ConfigService.getInstance().getProperty( "Locale", "Charset");
      // The charset is passed on as read, without any check.
      staticRc = new ResourceContext(new Locale(language, country, variant), charset);
   }

   /**
    * Constructor
    * @param loc The locale to use
    * @param charset The charset to use for encoding strings
    */
   public ResourceContext( Locale loc, String charset )
   {
      m_locale = loc;
      m_charset = charset;
   }

   /**
    * Return the locale used by this context
    * @return The locale for this context
    */
   public Locale getLocale()
   {
      return m_locale;
   }

   /**
    * Returns the charset used by this context
    * @return The charset for this context
    */
   public String getCharset()
   {
      return m_charset;
   }
   
   /**
    * Sets the charset used by this context
    * @param r_Charset The charset for this context
    */
   public void setCharset( String r_Charset )
   {
      // This changes this instance only. The default context is shared, though, so calling this on
      // it affects every thread still using the default.
      m_charset = r_Charset;
   }
   
   /**
    * Returns a ResourceBundle for the specified bundle name
    * @param bundleName
    * @return The ResourceBundle
    * @throws EpnyFailureException
    */
   public ResourceBundle getBundle(String bundleName)
         throws EpnyFailureException
   {
      String bundleFullName = getBundleFullName( bundleName );
      ResourceBundle rb = null;
      try
      {
         // The standard lookup falls back to less specific locales and the default locale before
         // failing; for example, fr_CA falls back to fr. Only MissingResourceException is caught
         // here.
         rb = ResourceBundle.getBundle(bundleFullName , m_locale);
      }
      catch (MissingResourceException e)
      {
         StringBuffer errorMessage = new StringBuffer(" Resource bundle for locale ");
         errorMessage.append (m_locale.toString());
         errorMessage.append ("of type ");
         errorMessage.append (bundleFullName);
         errorMessage.append (" was not found.  Ensure that a ");
         errorMessage.append (bundleFullName + ".properties ");
         errorMessage.append ("file exists for this locale ");
         
         throw new EpnyFailureException ( errorMessage.toString(),e);
      }
      
      return rb;
   }
   
   /**
    * Returns a string from a resource bundle for the specified key in the specified bundle
    * @param bundleName - the basename of the bundle in which to search for the key
    * @param key - the key to search for within the specified bundle for the current locale
    * @return The string which matches the key 
    * @throws EpnyFailureException - if the bundle could not be found, or the key could
    * not be found in the bundle
    */
   public String getString(String bundleName, String  key)
         throws EpnyFailureException
   {
      try
      {
         // Only the key lookup can raise MissingResourceException at this point. An
         // EpnyFailureException from getBundle passes through unchanged.
         return getBundle(bundleName).getString(key);
      }
      catch (MissingResourceException ex)
      {
         StringBuffer errorMessage = new StringBuffer("An error message for an error of type ");
         errorMessage.append (key);
         errorMessage.append (" could not be found in the resource bundle named ");
         errorMessage.append (bundleName);
         errorMessage.append (" for locale ");
         errorMessage.append (m_locale.toString() + ".  ");
         throw new EpnyFailureException (errorMessage.toString(), ex);
      }
   }

   /**
    * Returns the full name for a bundle.  This method is private to
    * prevent collision with the name space of subclasses of this class.
    * @param bundleName
    * @return The full name of the bundle
    */
   private static String getBundleFullName( String bundleName )
   {
      // This is an identity mapping: the name reaches ResourceBundle exactly as given. Because it
      // is private static, the same-named method in ResourceLogging does not override it.
      return bundleName;
   }

   /**
    * Gets the current resource context, for use in international tasks.
    * @instruction This method is static, and thus can be called without
    * a local class instance.
    * @return current ResourceContext for this thread
    */
   public static ResourceContext getCurrentContext()
   {
      Thread t = Thread.currentThread();
      // The map is keyed by the Thread object itself.
      ResourceContext rc;
      synchronized (sm_hmResourceContextsByThread)
      {
         rc = (ResourceContext)sm_hmResourceContextsByThread.get( t );
      }
      // On a thread's first call, the shared default is stored for that thread, so later calls
      // return the same instance until setCurrentContext replaces it.
      if (rc == null)
      {
         rc = staticRc;
         setCurrentContext (staticRc);
      }
      return rc;
   }

   /**
    * Sets the current resource context, for use in international tasks with
    * threads.  If the thread doesn't get a specific resource context
    * set on it, the static resource context will be placed in the
    * hashmap and applied for its ResourceContext.
    * This method is static, and thus can be called without
    * a local class instance.
    * @param rc -- the current context.
    */
   public static void setCurrentContext (ResourceContext rc)
   {
      Thread t = Thread.currentThread();
      // This affects the calling thread only. Storing null makes getCurrentContext fall back to
      // the shared default again.
      synchronized (sm_hmResourceContextsByThread)
      {
         sm_hmResourceContextsByThread.put( t, rc );
      }
   }

   /**
    * Returns a ResourceBundle for the specified bundle name using the
    * current resource context
    * @param bundleName
    * @return The ResourceBundle
    * @throws EpnyFailureException
    */
   public static ResourceBundle getCurrentBundle (String bundleName)
         throws EpnyFailureException
   {
      // Uses the calling thread's context, falling back to the shared default.
      return getCurrentContext().getBundle (bundleName);
   }
   /**
    * Returns a string from a resource bundle for the specified key in the specified bundle
    * @param bundleName -- the basename of the bundle in which to search for the key
    * @return The string which matches the key
    * @param key -- the key to search for within the specified bundle and the current
    * context
    * @instruction This method is static, and thus can be called without
    * a local class instance.
    * @throws EpnyFailureException - if the bundle could not be found, or the key could
    * not be found in the bundle
    */
   public static String getCurrentString (String bundleName, String key)
         throws EpnyFailureException
   {
      return getCurrentContext().getString (bundleName,key);
   }

}

// End of ResourceContext.java
