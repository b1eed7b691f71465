/*
 * Holds fixed settings for the PIMSync tests. The application name comes from a system property.
 * Each of two calendar back ends has three numbered test accounts plus a connector URI and a
 * category.
 */
package com.quaretec.shr.pimsync.test;

/**
 * All fields are static final, so APP_NAME is read once, when the class first loads. Setting
 * application.name later has no effect, and if the property is unset the value is null, which
 * PIMSyncTaskTest passes to BioTestCase.getUOW.
 */
public class PIMSyncTestConfig
{
    // Test application to run PIMSync tests on
    public static final String APP_NAME                   = System.getProperty("application.name");
    
    // Exchange test config parameters
    public static final String EXCHANGE_USER_NAME1         = "siuser1";
    /**
     * Suffixes 1 to 3 each mark one test account, so its user name, mailbox and address belong
     * together.
     */
    public static final String EXCHANGE_MAILBOX1          = "pimsync1";
    public static final String EXCHANGE_EMAIL1            = "pimsync1@mail.example";

    public static final String EXCHANGE_USER_NAME2         = "siuser2";
    public static final String EXCHANGE_MAILBOX2          = "pimsync2";
    public static final String EXCHANGE_EMAIL2            = "pimsync2@mail.example";

    public static final String EXCHANGE_USER_NAME3         = "siuser3";
    public static final String EXCHANGE_MAILBOX3          = "pimsync3";
    public static final String EXCHANGE_EMAIL3            = "pimsync3@mail.example";

    public static final String EXCHANGE_ECS_CONNECTOR_URI  = "ExchangeECSConnector";
    public static final String EXCHANGE_CATEGORY           = "PIMSync";

    // Domino test config parameters
    public static final String DOMINO_USER_NAME1           = "siuser4";
    /**
     * Accounts for this back end also carry a password, unlike the groups above.
     */
    public static final String DOMINO_MAILBOX1            = "d5pimsync1";
    public static final String DOMINO_PASSWORD1           = "PASSWORD_PLACEHOLDER";
    public static final String DOMINO_EMAIL1              = "d5pimsync1/testcertifier@EXAMPLEORG";

    public static final String DOMINO_USER_NAME2           = "siuser5";
    public static final String DOMINO_MAILBOX2            = "d5pimsync2";
    public static final String DOMINO_PASSWORD2           = "PASSWORD_PLACEHOLDER";
    public static final String DOMINO_EMAIL2              = "d5pimsync2/testcertifier@EXAMPLEORG";

    public static final String DOMINO_USER_NAME3           = "siuser6";
    public static final String DOMINO_MAILBOX3            = "d5pimsync3";
    public static final String DOMINO_PASSWORD3           = "PASSWORD_PLACEHOLDER";
    public static final String DOMINO_EMAIL3              = "d5pimsync3/testcertifier@EXAMPLEORG";

    /**
     * Both back ends use the same category value, so only the connector URI tells their settings
     * apart.
     */
    public static final String DOMINO_ECS_CONNECTOR_URI    = "DominoECSConnector";
    public static final String DOMINO_CATEGORY             = "PIMSync";
}
