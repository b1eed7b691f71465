/*
 * Builds, on the first getDBProperties call, a map from each server name listed under the
 * "DBServers" configuration category to a Properties object of its connection settings. The map is
 * kept for the life of the class. For each server, loadServers asks ConfigService.getConfigValue
 * for each setting with two keys, "DBServers::name" and "DBServers.name", and stores only the
 * settings that come back non-null. The server type is converted through
 * DBFactory.getConnectionType before it is stored; the other settings are stored as the strings
 * read.
 */
package com.quaretec.shr.util.db;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Properties;

public class DBServers {
    private static final String SERVERS_CATEGORY = "DBServers";

    /**
     * Null until the first lookup; once built it is never reloaded, so configuration changes after
     * that call are not seen.
     */
    private static HashMap servers = null;

    private static String[] propsToLoad = {"serverPort",
                                           "databaseUser",
                                           "databasePassword"
                                          };

    private static ILoggerCategory _log = LoggerFactory.getInstance(DBServers.class);

    /**
     * Return a properties object containing the definition for the
     * specified dbServer.
     *
     * @param serverName  The name of the DBServer to retrieve
     * @return  Properties object containing the connection properties
     */
    public static Properties getDBProperties(String serverName) {
        // The check and the load run under the class lock, so only one caller builds the map.
        synchronized (DBServers.class) {
            if (servers == null) loadServers();
        }

        // Gives null for a name that is not configured; the Properties returned is the cached
        // object, so every caller for that name shares the same instance.
        return (Properties)servers.get(serverName);
    }

    private static void loadServers() {
        servers = new HashMap();

        ConfigService configService = ConfigService.getInstance();
        // Each parameter name in the category counts as one server.
        String[] dbServers = configService.getConfigParamNames(SERVERS_CATEGORY);
        for (int i = 0; i < dbServers.length; i++) {
            Properties dbProps = new Properties();
            String serverName = dbServers[i];

            // The name itself is also stored, so the Properties alone identify the server.
            if (serverName != null) dbProps.put("serverName", serverName);

            // For a server named main the keys are "DBServers::main" and "DBServers.main"; how
            // getConfigValue chooses between them is up to ConfigService.
            String configName = SERVERS_CATEGORY + "::" + dbServers[i];
            String configSystemName = SERVERS_CATEGORY + "." + dbServers[i];

            String type = ConfigService.getConfigValue(configName, configSystemName, "serverType");
            if (type != null) {
                // The stored value is whatever getConnectionType returns, not the raw text, so it
                // must be read with get rather than getProperty if it is not a String.
                dbProps.put("serverType", DBFactory.getConnectionType(type));
            }

            // Like every setting below, a missing value leaves the key absent instead of storing
            // an empty string, so readers get null from getProperty.
            String serverPort = ConfigService.getConfigValue(configName, configSystemName, "serverPort");
            if (serverPort != null) {
                dbProps.put("serverPort", serverPort);
            }

            String dbUser = ConfigService.getConfigValue(configName, configSystemName, "databaseUser");
            if (dbUser != null) {
                dbProps.put("databaseUser", dbUser);
            }

            String dbPassword = ConfigService.getConfigValue(configName, configSystemName, "databasePassword");
            if (dbPassword != null) {
                dbProps.put("databasePassword", dbPassword);
            }

            String dbName = ConfigService.getConfigValue(configName, configSystemName, "databaseName");
            if (dbName != null) {
                dbProps.put("databaseName", dbName);
            }

            String schemaName = ConfigService.getConfigValue(configName, configSystemName, "schemaName");
            if (schemaName != null) {
                dbProps.put("schemaName", schemaName);
            }

            String tempTableSpace = ConfigService.getConfigValue(configName, configSystemName, "tempTablespace");
            if (tempTableSpace != null) {
                dbProps.put("tempTablespace", tempTableSpace);
            }

            String dbPath = ConfigService.getConfigValue(configName, configSystemName, "databasePath");
            if (dbPath != null) {
                dbProps.put("databasePath", dbPath);
            }

            String dbSid = ConfigService.getConfigValue(configName, configSystemName, "sid");
            if (dbSid != null) {
                dbProps.put("sid", dbSid);
            }

            String dbaPwd = ConfigService.getConfigValue(configName, configSystemName, "adminPassword");
            if (dbaPwd != null) {
                dbProps.put("adminPassword", dbaPwd);
            }

            String dbaUser = ConfigService.getConfigValue(configName, configSystemName, "adminUser");
            if (dbaUser != null) {
                dbProps.put("adminUser", dbaUser);
            }
            
            String dynamicServerName = ConfigService.getConfigValue(configName, configSystemName, "dynamicServerName");
            if (dynamicServerName != null) {
                dbProps.put("dynamicServerName", dynamicServerName);
            }
            
            String dbSpace = ConfigService.getConfigValue(configName, configSystemName, "dbSpace");
            if (dbSpace != null) {
                dbProps.put("dbSpace", dbSpace);
            }

            // The SQL92_JDBC server type names its JDBC driver class and URL itself.
            String driverClassName = ConfigService.getConfigValue(configName, configSystemName, "driverClassName");
            if (driverClassName != null) {
                dbProps.put("driverClassName", driverClassName);
            }

            // The key is stored in upper case, unlike the other keys, and Properties lookups are
            // case-sensitive, so readers must use "URL" exactly.
            String url = ConfigService.getConfigValue(configName, configSystemName, "URL");
            if (url != null) {
                dbProps.put("URL", url);
            }
            // the URL the admin reaches the server by without its database (DatabaseInit makes it)
            String adminURL = ConfigService.getConfigValue(configName, configSystemName, "adminURL");
            if (adminURL != null) {
                dbProps.put("adminURL", adminURL);
            }

            // Add the properties object to the hashmap
            servers.put(serverName, dbProps);
        }
    }
}
