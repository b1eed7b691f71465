package com.quaretec.shr.cm.test.ui.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provide multilingual resources. This class manages the resource bundles related to
 * a certain locale and character set.
 * 
 */
public class ResourceContext
{
    // locale
    private Locale m_locale = null;

    // character set 
    private String m_charset;

    // resource contexts
    private final static Hashtable sm_htResourceContextsByThread = new Hashtable();

    public ResourceContext( Locale loc, String charset )
    {
        m_locale = loc;
        m_charset = charset;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public String getCharset()
    {
        return m_charset;
    }

    public void setCharset( String charset )
    {
        m_charset = charset;
    }

    /**
     * Return the named bundle from the current context
     */
    public ResourceBundle getBundle( String bundleName )
    {
        String bundleFullName = getBundleFullName( bundleName );

        // Locale fallback follows ResourceBundle. An absent bundle throws
        // MissingResourceException, and a null locale throws NullPointerException.
        ResourceBundle rb = ResourceBundle.getBundle( bundleFullName, m_locale );

        return rb;
    }

    /**
     * Return the string in the named bundle from the current context
     */
    public String getString( String bundleName, String key )
    {
        return getBundle( bundleName ).getString( key );
    }

    /**
     * Create the fully qualified bundle name
     */
    private static String getBundleFullName( String bundleName )
    {
        // "Labels" becomes "resources.labels.Labels": a lowercased package segment followed by the
        // name as given.
        return "resources." +  bundleName.toLowerCase() + "." + bundleName;
    }

    /**
     * All following functions operate on thread specific data.
     */

    /**
     * Returns the current ResourceContext object
     */
    public static ResourceContext getCurrentContext()
    {
        Thread t = Thread.currentThread();
        // Keyed by the Thread object. Returns null if this thread has never set a context.
        ResourceContext rc = (ResourceContext)sm_htResourceContextsByThread.get( t );
        
        return rc;
    }

    /**
     * Sets the current ResourceContext object
     */
    public static void setCurrentContext( ResourceContext rc )
    {
        Thread t = Thread.currentThread();
        // Hashtable rejects null values, so passing null throws NullPointerException.
        sm_htResourceContextsByThread.put( t, rc );
    }
    
    /**
     * Return the named bundle from the current context
     */
    public static ResourceBundle getCurrentBundle( String bundleName )
    {
        // Throws NullPointerException if this thread has no context set.
        return getCurrentContext().getBundle( bundleName );
    }

    /**
     * Return the string in the named bundle from the current context
     */
    public static String getCurrentString( String bundleName, String key )
    {
        // Throws MissingResourceException when the key is absent from the bundle.
        return getCurrentContext().getString( bundleName, key );
    }
}
