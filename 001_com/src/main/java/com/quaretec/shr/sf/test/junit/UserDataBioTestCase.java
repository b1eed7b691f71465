/*
 * Checks user preference storage through UserDataBio, running one sequence for the current user
 * and again for an explicitly named user. It expects defaults when nothing is stored, values that
 * persist after save and reload, a locale that stays at its default after setLocale, and a
 * serialization round trip that keeps the name and preferences. Each run ends by deleting all
 * preferences, which restores the empty state that the next run's first assertions depend on.
 */
package com.quaretec.shr.sf.test.junit;

import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserDataBioTestCase extends ServerSideEpnyTestCase
{
    /**
     * Returned for each of the three preferences when none is stored; DEFAULT_LOCALE is the
     * separate value that getLocale reports.
     */
    private static final String DEFAULT_LOCALE_PREF = "en_US";
    private static final String TEST_LOCALE = "ja_JA";
    /**
     * The demo user context set in setUp must belong to this name, because the current-user run
     * asserts this name as well.
     */
    private static final String TEST_USER_NAME = "EXAMPLEDOM\\demo";
    private static final String DEFAULT_LOCALE = "en";

    public UserDataBioTestCase(String name)
    {
        super(name);
        
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        // Makes the demo user the current user, which getUserDataBio() without a name resolves to.
        setDemoUserContext();
        
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
        
    }

    private UserDataBio getUserDataBio(boolean useUserName) throws EpiException
    {
        return useUserName ? UserDataBio.getUserDataBio(TEST_USER_NAME) : UserDataBio.getUserDataBio();
        
    }
    
    private void testAll(boolean useUserName) throws Exception
    {
        UserDataBio userDataBio = getUserDataBio(useUserName);
        
        assertEquals(TEST_USER_NAME, userDataBio.getUserName());
        // These should be set to default values if not already set
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("language_sorting"));
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("language_dates"));
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("number_currency_locale"));
        assertEquals(DEFAULT_LOCALE, userDataBio.getLocale());

        // Each step fetches a fresh instance, so later assertions read stored state instead of the
        // object just modified.
        userDataBio = getUserDataBio(useUserName);

        userDataBio.setPreference("language_sorting", TEST_LOCALE);
        userDataBio.setPreference("language_dates", TEST_LOCALE);
        userDataBio.setPreference("number_currency_locale", TEST_LOCALE);
        
        userDataBio.save();

        userDataBio = getUserDataBio(useUserName);
        
        assertEquals(TEST_USER_NAME, userDataBio.getUserName());
        assertEquals(TEST_LOCALE, userDataBio.getPreference("language_sorting"));
        assertEquals(TEST_LOCALE, userDataBio.getPreference("language_dates"));
        assertEquals(TEST_LOCALE, userDataBio.getPreference("number_currency_locale"));
        
        // The next assertion expects getLocale to still report the default, so this call must not
        // change it.
        userDataBio.setLocale(TEST_LOCALE);
        
        assertEquals(DEFAULT_LOCALE, userDataBio.getLocale());
        
        // Writes the object to a byte array and reads it back, so UserDataBio and everything it
        // holds must be serializable.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
        objOut.writeObject(userDataBio);
        
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream objIn = new ObjectInputStream(byteIn);
        
        userDataBio = (UserDataBio)objIn.readObject();
        
        assertEquals(TEST_USER_NAME, userDataBio.getUserName());
        assertEquals(TEST_LOCALE, userDataBio.getPreference("language_sorting"));
        assertEquals(TEST_LOCALE, userDataBio.getPreference("language_dates"));
        assertEquals(TEST_LOCALE, userDataBio.getPreference("number_currency_locale"));
        assertEquals(DEFAULT_LOCALE, userDataBio.getLocale());

        userDataBio = getUserDataBio(useUserName);
        // No save follows this call, yet the next fresh instance expects the default, so the
        // deletion must take effect at once.
        userDataBio.deletePreference("number_currency_locale");
        
        userDataBio = getUserDataBio(useUserName);

        // This should have been set back to default
        assertEquals(TEST_LOCALE, userDataBio.getPreference("language_sorting"));
        assertEquals(TEST_LOCALE, userDataBio.getPreference("language_dates"));
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("number_currency_locale"));
        
        userDataBio = getUserDataBio(useUserName);
        userDataBio.deletePreferences();
        userDataBio = getUserDataBio(useUserName);
        
        // All prefs should be back to default
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("language_sorting"));
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("language_dates"));
        assertEquals(DEFAULT_LOCALE_PREF, userDataBio.getPreference("number_currency_locale"));
        
        
    }

    public void testAllCurrentUser() throws Exception
    {
        testAll(false /*useUserName*/);
    }

    public void testAllOtherUser() throws Exception
    {
        testAll(true /*useUserName*/);
    }
}
