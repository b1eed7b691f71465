/*
 * Locates a logger's properties resource through the thread's context class loader, trying
 * "<name>.properties" and then shorter names with the last dotted segment removed. The first one
 * found is kept in m_stored, and its comma-separated handlers key is converted into one
 * Configuration per entry. loadPropertiesFile must run before getLogProperty, since it is the only
 * place m_stored is assigned.
 */
package com.calravio.cs.logging.impl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Loads a logger's properties file from the class path and turns the
 * configured handlers into Configuration objects.
 */
public class LoadProperties {
    /**
     * The last properties loaded, read by getLogProperty; null until a file is found.
     */
    Properties m_stored = null;
    
    public LoadProperties() { }
    
    public List loadPropertiesFile(String fileName) {
        List configurationList = null;
        InputStream input = null;
        
        try {
            // Returns null when no resource exists for the name or any parent name, and also when
            // building the list throws; a file without a handlers key gives an empty list.
            m_stored = getLogConfig(fileName);
            if (null == m_stored) {
                return null;
            }
            configurationList = setPropertiesToConfiguration(m_stored);
        } catch (java.lang.Exception e) {
        }
        
        return configurationList;
    }
    
        public String getLogProperty(String name) {
            return m_stored.getProperty(name);
        }

    /**
     * Example: "a.b.C" tries a.b.C.properties, then a.b.properties, then a.properties; the search
     * stops when no dot remains after the first character.
     */
    private Properties getLogConfig(String name) {
        Properties prop = null;
        prop = loadProperties(name);
        if (null == prop && name.lastIndexOf(".") > 0) {
            String parentName = name.substring(0, name.lastIndexOf("."));
            prop = getLogConfig(parentName);
        }
        return prop;
    }
    
    private Properties loadProperties(String name) {
        Properties prop = null;
        // A missing resource, or a failure before the Properties object is created, yields null,
        // and the exception is swallowed.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            InputStream is = cl.getResourceAsStream(name + ".properties");
            if (null != is) {
                prop = new Properties();
                prop.load(is);
            }
        } catch (Exception e) {
        }
            
        return prop;
    }
    
        private List setPropertiesToConfiguration(Properties stored) {
                Configuration logConfig=null;
                List configurationList = new ArrayList();

                String handlers = stored.getProperty(Constants.HANDLERS);
                if (handlers != null) {
                    // Tokens are split on commas without trimming, so "File, Console" yields "
                    // Console", which matches neither type; a repeated name adds a duplicate
                    // entry.
                    StringTokenizer st = new StringTokenizer(handlers, ",");
                    String handlerName;
                    while (st.hasMoreElements()) {
                            handlerName = st.nextToken();
                            logConfig = setConfiguration(handlerName, stored);
                            configurationList.add(logConfig);
                    }
                }

            return configurationList;
        }

        private Configuration setConfiguration (String handlerName, Properties stored){
            Configuration logConfig = new Configuration();
            // Names are matched case-insensitively and the token is kept as the type; any other
            // name gets a Configuration whose type and details are both null.
            if (handlerName.equalsIgnoreCase(Constants.FileHandler.TYPE)) {
                logConfig = setFileConfiguration(handlerName, stored);
            }
            if (handlerName.equalsIgnoreCase(Constants.ConsoleHandler.TYPE)) {
                logConfig = setConsoleConfiguration(handlerName, stored);
            }
            return logConfig;
        }

    /**
     * Only keys present in the file are copied, so absent ones read back as null and Jdk14Logger
     * falls back to the handler's defaults.
     */
    private Configuration setConsoleConfiguration (String handlerName, Properties aProp) {
                Configuration consoleConfig = new Configuration();
                Map fileMap = new HashMap();
                consoleConfig.setType(handlerName);
                if(aProp.getProperty(Constants.ConsoleHandler.LEVEL) != null) {
                        fileMap.put(Constants.ConsoleHandler.LEVEL,aProp.getProperty(Constants.ConsoleHandler.LEVEL));
                }
                if(aProp.getProperty(Constants.ConsoleHandler.FORMATTER) != null) {
                        fileMap.put(Constants.ConsoleHandler.FORMATTER,aProp.getProperty(Constants.ConsoleHandler.FORMATTER));
                }
                consoleConfig.setHandlerDetails(fileMap);
                return consoleConfig;
        }

    /**
     * This constructs a Configuration object and populates with appropriate values.
     *
     * @param	handlerName	The handler type
     * @param	aProp	The loaded Properties instance   
     * @return	returns a Configuration Object
     * 
     */

    private Configuration setFileConfiguration (String handlerName, Properties aProp) {
            // Copies the six File keys when present, including the count key spelled
            // "File.File.count"; Jdk14Logger supplies defaults for any that are missing.
            Configuration fileConfig = new Configuration();
            Map fileMap = new HashMap();
            fileConfig.setType(handlerName);
            if(aProp.getProperty(Constants.FileHandler.LEVEL) != null) {
                    fileMap.put(Constants.FileHandler.LEVEL,aProp.getProperty(Constants.FileHandler.LEVEL));
            }
            if(aProp.getProperty(Constants.FileHandler.PATTERN) != null) {
                    fileMap.put(Constants.FileHandler.PATTERN,aProp.getProperty(Constants.FileHandler.PATTERN));
            }
            if(aProp.getProperty(Constants.FileHandler.LIMIT) != null) {
                    fileMap.put(Constants.FileHandler.LIMIT,aProp.getProperty(Constants.FileHandler.LIMIT));
            }
            if(aProp.getProperty(Constants.FileHandler.COUNT) != null) {
                    fileMap.put(Constants.FileHandler.COUNT,aProp.getProperty(Constants.FileHandler.COUNT));
            }
            if(aProp.getProperty(Constants.FileHandler.FORMATTER) != null) {
                    fileMap.put(Constants.FileHandler.FORMATTER,aProp.getProperty(Constants.FileHandler.FORMATTER));
            }
            if(aProp.getProperty(Constants.FileHandler.APPEND) != null) {
                    fileMap.put(Constants.FileHandler.APPEND,aProp.getProperty(Constants.FileHandler.APPEND));
            }
            fileConfig.setHandlerDetails(fileMap);
            return fileConfig;
    }

}
