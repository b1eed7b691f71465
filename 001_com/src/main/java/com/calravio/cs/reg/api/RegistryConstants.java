/*
 * Attribute keys used in Attributes maps and in search filters, together with the string forms of
 * true and false. Keys are matched as exact HashMap keys, so their case matters: "WebContext" and
 * "webContext" are different keys. Several keys are spelled the same as bean properties, such as
 * ServiceConfig's proxyFactory and endpoint or DeploymentData's productID and patches.
 */
package com.calravio.cs.reg.api;

public class RegistryConstants
{
    public static final String ATTR_PROXYFACTORY   = "proxyFactory";
    public static final String ATTR_SERVICEENDPOINT  = "endpoint";    
    public static final String ATTR_NAME           = "name";
    public static final String ATTR_DESCRIPTION    = "description";
    public static final String ATTR_TYPE           = "type";
    public static final String ATTR_CONTEXTID      = "contextID";
    public static final String ATTR_TARGET         = "target";
    public static final String ATTR_TARGETURI      = "targetURI";
    public static final String ATTR_METHOD         = "method";
    public static final String ATTR_TOOLTIPKEY     = "tooltipKey";
    public static final String ATTR_DISPLAYKEY     = "displayKey";
    /**
     * Component puts a String array under this key to filter tasks and task groups by role.
     */
    public static final String ATTR_ROLES          = "roles";
    /**
     * This key and the six after it are spelled the same as DeploymentData's properties.
     */
    public static final String ATTR_PRODUCTID      = "productID";
    public static final String ATTR_PRODUCTVERSION     = "productVersion";
    public static final String ATTR_INSTALLATIONDATE   = "installationDate";
    public static final String ATTR_INSTALLEDUSER      = "installedUser";
    public static final String ATTR_FEATUREPACKS       = "featurePacks";
    public static final String ATTR_PATCHES            = "patches";
    public static final String ATTR_DEPENDENTDEPLOYMENTS   = "dependentDeployments";
    public static final String ATTR_PARENTID               = "parentID";
    public static final String ATTR_STARTUP        = "startup";
    /**
     * These three start with a capital letter, unlike the other keys, and must be written exactly
     * that way.
     */
    public static final String ATTR_WEBCONTEXT       = "WebContext";
    public static final String ATTR_WEBSERVER        = "WebServer";
    public static final String ATTR_RESOURCEBUNDLE   = "ResourceBundle";

    /**
     * Attribute values can only be a String or a String array, so a true or false value has to be
     * stored as one of these literals.
     */
    public static final String ATTR_VALUE_TRUE     = "true";
    public static final String ATTR_VALUE_FALSE    = "false";    
}
