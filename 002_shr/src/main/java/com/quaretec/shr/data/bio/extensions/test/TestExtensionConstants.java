package com.quaretec.shr.data.bio.extensions.test;

/**
 * Shared static values used by the Before and After Bio Extension tests.
 */
public class TestExtensionConstants {
    /** Used to verify Original state before any test was run */
    public static String bioBeforeString = "INITIAL";

    /** Used to verify Original state before any test was run */
    public static String bioAfterString = "INITIAL";

    /** Used to verify Original state before any test was run */
    public static String stringParameter1 = "INITIAL";

    /** Used to verify Original state before any test was run */
    public static String stringParameter2 = "INITIAL";

    /** Used to verify Original state before any test was run */
    public static boolean booleanParameter3 = false;

    /** Used to verify Original state before any test was run */
    public static int integerParameter4 = 0;

    /** Used to verify that the correct Extension method was invoked */
    public static String updatePriority = "INITIAL";

    /** Used to verify that the correct Extension method was invoked */
    public static String createPriority = "INITIAL";

    /** Used to verify that the correct Extension method was invoked */
    public static String deletePriority = "INITIAL";

    /** Used to verify Original state before any test was run */
    public static int extensionBeforeReturnCode = 0;

    /** Used to verify Original state before any test was run */
    public static int extensionAfterReturnCode = 0;

    /** Used to verify Original state before any test was run */
    public static String testCaseName = "INITIAL";
    /** Used to verify that the correct Extension method was invoked */
    public static String TBAIRC = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBAURC = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBADRC = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBBIRCE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBAIRCE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBBURCE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBAURCE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBBDRCE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBADRCE = "";
    /** Used to verify that the correct Extension method was invoked */
    public static String TBAUREE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBAIREE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBADREE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBBIRNEE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TBAIRNEE = "";

    /** Used to verify that the correct Extension method was invoked */
    public static String TAMC = "";

}
