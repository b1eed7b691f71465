package com.quaretec.shr.util.resource;

import com.quaretec.shr.util.exceptions.EpnyFailureException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle API for easy retrieval of messages from resource bundles for
 * logging purposes.  The primary difference between this class and the 
 * ResourceContext class is that ResourceLogging's convenience methods do not
 * throw checked exceptions (like the EpnyFailureException) for things
 * like missing resources or strings that are missing.  Instead, the methods
 * return null values and continue, because the Logging service is the
 * absolute lowest-level service available.
 */
public class ResourceLogging extends ResourceContext
{
   /**
    * Base name of the bundle that both constructors load.
    */
   protected static String LG_BUNDLE_NAME = "Log";
   
   /** Resource bundle used for the logging needs */
   private ResourceBundle logBundle = null;

   /**
    * Constructor for creating a particular Logging Resource Context for the
    * locale specified.
    * @param loc -- the locale to use
    * @param Charset -- the charset to use for encoding strings
    */
   public ResourceLogging( Locale loc, String Charset )
   {
      super( loc, Charset );
      // This call dispatches to the override below, so a missing bundle leaves logBundle null
      // instead of throwing.
      logBundle = getBundle(LG_BUNDLE_NAME);
   }

   /** Default Constructor - builds in values for the default logging locale
    * (the english language).
    */
   public ResourceLogging()
   {
      // Locale normalizes the country to "US", so this is the en_US locale.
      super( new Locale( "en", "us" ), "ISO8859_1" );
      logBundle = getBundle(LG_BUNDLE_NAME);
   }

   /**
    * Gets the resource bundle specified in the system.
    * @param bundleName -- the basename of the resource bundle
    * @return -- the ResourceBundle for the locale specified
    */
   public ResourceBundle getBundle(String bundleName)
   {
      // Once a bundle is cached, every call returns it whatever bundleName is passed. A failed
      // load leaves null, and the load is retried on the next call.
      if (logBundle == null)
      {
         String bundleFullName = getBundleFullName( bundleName );
         try
         {
            // Calls the base lookup; its EpnyFailureException is swallowed below.
            logBundle = super.getBundle(bundleFullName);
         }
         catch(EpnyFailureException e)
         {
            // do nothing here, because if it fails, we will continue
            // and the Logging Service can log this exception then.
         }
      }
      return logBundle;
   }
   
   /**
    * Returns the full name for a bundle.  This method is private to
    * prevent collision with the name space of subclasses of this class.
    * @param bundleName
    * @return The full name of the bundle
    */
   private static String getBundleFullName( String bundleName )
   {
      // Identity mapping, kept separate from the base class's private copy.
      return bundleName;
   }
   
   /**
    * Gets the value of the error message string for this key
    * for the logging bundle of this locale.
    * @param r_MessageKey -- the key.
    * @return The string or null if not found
    */
   public String getLoggingString( String r_MessageKey )
   {
      // Passing null arguments returns the stored text as is, with no MessageFormat processing.
      return getLoggingString( r_MessageKey, null );
   }

   
   /**
    * Gets the value of the error message string for this key
    * for the logging bundle of this locale.
    * @param r_MessageKey -- the key.
    * @param r_Args -- the format arguments, or null
    * @return The string or null if not found
    */
   public String getLoggingString( String r_MessageKey, Object[] r_Args )
   {
      String retV = null;

      if( logBundle != null )
      {
         try
         {
            // Null is returned when no bundle was loaded or when the key is missing.
            retV = logBundle.getString( r_MessageKey );
            
            if( r_Args != null )
            {
               // For example, "Returning {0}" with {Boolean.TRUE} gives "Returning true". Single
               // quotes act as escapes only on this path. A malformed pattern throws
               // IllegalArgumentException, which is not caught.
               retV = MessageFormat.format( retV, r_Args );
            }
         }
         catch( MissingResourceException ex )
         {
            // Because logging is the system's absolute deepest level,
            // we can't log that a string was missing from a logging
            // resource.  We are willing to proceed.
         }
      }
         
      return retV;
   } // getLoggingString()

}

// End of ResourceLogging.java
