/*
 * Checks StringDisplay's instance and static getText overloads when no lookup helper is
 * registered, so each result is the default message, formatted if arguments are given. A
 * registered helper would replace these defaults, and the expected strings would then no longer
 * hold.
 */
package com.quaretec.shr.util.internationalization;

import java.util.Locale;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class StringTest extends TestCase {
    private Locale localeUs;
    private Locale localeFr;

    public StringTest(String name){
        super(name);
    }

    public void setUp(){
        localeUs = Locale.US;
        localeFr = Locale.FRANCE;
    }

    public void tearDown(){}

    //---------------
    //   T E S T S
    //---------------

    /**
     *  String tests
     */
    public void testString() {

        String sExpected = "This is the default string for TEST_SIMPLE1_ID";
        // A US locale is used, but with no helper registered the locale only affects how
        // MessageFormat formats the arguments.
        StringDisplay stringDisplayTest = new StringDisplay(localeUs);
        // test formated String with parameter
        String sText = stringDisplayTest.getText("TEST_SIMPLE1_ID", "This is the default string for {0}", new String[] {"TEST_SIMPLE1_ID"});
        assertTrue("wrong formatted string with parameter", (sExpected.compareTo(sText) == 0));
        // test formated String with null parameter
        sText = stringDisplayTest.getText("TEST_SIMPLE1_ID", "This is the default string for TEST_SIMPLE1_ID", null);
        // With null arguments, formatString skips MessageFormat and returns the text unchanged, so
        // the default must already hold the final wording.
        assertTrue("wrong formatted string with null parameter", (sExpected.compareTo(sText) == 0));

        // test not formated String
        sText = stringDisplayTest.getText("TEST_SIMPLE1_ID", "This is the default string for TEST_SIMPLE1_ID");
        // The overload without arguments never formats, so braces in the default would stay
        // literal.
        assertTrue("wrong formatted string", (sExpected.compareTo(sText) == 0));
   }

    /**
     *  static String tests
     */
    public void testStaticString() {

        // Repeats the same three cases through the static overloads, which take the locale per
        // call instead of from an instance.
        String sExpected = "This is the default string for TEST_SIMPLE2_ID";
        // test formated String with parameter
        String sText = StringDisplay.getText(localeUs, "TEST_SIMPLE2_ID", "This is the default string for {0}", new String[] {"TEST_SIMPLE2_ID"});
        assertTrue("wrong formatted string with parameter", (sExpected.compareTo(sText) == 0));
        // test formated String with null parameter
        sText = StringDisplay.getText(localeUs, "TEST_SIMPLE2_ID", "This is the default string for TEST_SIMPLE2_ID", null);
        assertTrue("wrong formatted string with null parameter", (sExpected.compareTo(sText) == 0));

        // test not formated String
        sText = StringDisplay.getText(localeUs, "TEST_SIMPLE2_ID", "This is the default string for TEST_SIMPLE2_ID");
        assertTrue("wrong formatted string", (sExpected.compareTo(sText) == 0));
   }

    //---------------
    //   suite
    //---------------

    static public Test suite(){
        return new TestSuite(StringTest.class);
    }

}
