package com.calravio.cs.i18n;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Every lookup delegates to the wrapped java.util.ResourceBundle. Fallback to parent bundles and
 * MissingResourceException therefore come from the standard class.
 */
public class ResourceBundle {
    private java.util.ResourceBundle m_resourceBundle;

    /**
     * Constructors are protected, so instances come from the static getBundle methods. These throw
     * MissingResourceException when no bundle exists for the base name.
     */
    protected ResourceBundle(String bundleName) {
        m_resourceBundle = java.util.ResourceBundle.getBundle(bundleName);
    }

    protected ResourceBundle(String bundleName, Locale locale) {
        m_resourceBundle = java.util.ResourceBundle.getBundle(bundleName,
            locale);
    }

    protected ResourceBundle(String bundleName, Locale locale,
        ClassLoader classloader) {
        m_resourceBundle = java.util.ResourceBundle.getBundle(bundleName,
            locale, classloader);
    }

    /**
    * Gets a resource bundle using the specified base name, the default locale,
    * and the current class loader.
    */
    public static ResourceBundle getBundle(String bundleName)
        throws MissingResourceException {
        return new ResourceBundle(bundleName);
    }

    /**
     * Gets a resource bundle using the specified base name and locale, and the
     * current class loader.
     */
    public static ResourceBundle getBundle(String bundleName, Locale locale)
        throws MissingResourceException {
        return new ResourceBundle(bundleName, locale);
    }

    /**
    * Gets a resource bundle using the specified base name, locale, and class
    * loader.
    */
    public static ResourceBundle getBundle(String bundleName, Locale locale,
        ClassLoader classloader) throws MissingResourceException {
        return new ResourceBundle(bundleName, locale, classloader);
    }

    /**
     * Gets a string for the given key from this resource bundle or one of its
     * parents.
     */
    public String getString(String key) throws MissingResourceException {
        return m_resourceBundle.getString(key);
    }

    /**
     * Gets a string array for the given key from this resource bundle or one of
     * its parents.
     */
    public String[] getStringArray(String key) throws MissingResourceException {
        return m_resourceBundle.getStringArray(key);
    }

    /**
     * Returns the locale of this resource bundle.
     */
    public Locale getLocale() {
        return m_resourceBundle.getLocale();
    }

    /**
     * Gets an object for the given key from this resource bundle or one of its
     * parents.
     */
    public Object getObject(String key) throws MissingResourceException {
        return m_resourceBundle.getObject(key);
    }

    /**
     * Returns an enumeration of the keys.
     */
    public Enumeration getKeys() {
        return m_resourceBundle.getKeys();
    }

    /**
     * Return Formated message after substituting the parameters
     */
    public String getFormattedString(String a_key, Object a_insertion1) {
        // The one-, two- and three-argument forms only pack their arguments, in order, into an
        // array for the array form.
        Object[] ins = new Object[1];
        ins[0] = a_insertion1;

        return getFormattedString(a_key, ins);
    }

    public String getFormattedString(String a_key, Object a_insertion1,
        Object a_insertion2) {
        Object[] ins = new Object[2];
        ins[0] = a_insertion1;
        ins[1] = a_insertion2;

        return getFormattedString(a_key, ins);
    }

    public String getFormattedString(String a_key, Object a_insertion1,
        Object a_insertion2, Object a_insertion3) {
        Object[] ins = new Object[3];
        ins[0] = a_insertion1;
        ins[1] = a_insertion2;
        ins[2] = a_insertion3;

        return getFormattedString(a_key, ins);
    }

    /**
     * The pattern is looked up by key, so a missing key throws MissingResourceException before any
     * formatting. Example: pattern "{0} of {1}" with {3, 5} gives "3 of 5".
     */
    public String getFormattedString(String a_key, Object[] ins) {
        MessageFormat msg = new MessageFormat(getString(a_key), getLocale());
        // The pattern is parsed with the bundle's locale, so typed placeholders such as
        // {0,number} use it, and plain placeholders such as {0} use it as well.

        return msg.format(ins);
    }
}
