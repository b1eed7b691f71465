/*
 * String keys for attributes such as title, resource bundle, the welcome-user, sign-out, date and
 * rollup switches, welcome task, custom labels and applications, plus the text values "true" and
 * "false" and one component context path.
 */
package com.calravio.waf.nf.util;

public interface SolutionBasedConstants {

    public static final String ATTR_TITLE = "title";

    public static final String ATTR_RESOURCEBUNDLE = "resourceBundle";

    public static final String ATTR_ENABLEWELCOMEUSER = "enableWelcomeUser";

    public static final String ATTR_ENABLESIGNOUT = "enableSignout";

    public static final String ATTR_ENABLEDATE = "enableDate";

    public static final String ATTR_ENABLEROLLUP = "enableRollup";

    public static final String ATTR_WELCOMETASK = "welcomeTask";

    public static final String ATTR_CUSTOMLABELS = "customLabels";

    public static final String ATTR_APPLICATIONS = "applications";

    public static final String ATTR_VALUE_TRUE = "true";

    public static final String ATTR_VALUE_FALSE = "false";

    /**
     * A path string, not an attribute key like the ATTR_ entries above.
     */
    public static final String COMPONENT_ROLEBASED_CONTEXT = "/solutions/Technology/Platform/SolutionConsole";

}
