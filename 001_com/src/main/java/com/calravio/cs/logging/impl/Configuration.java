package com.calravio.cs.logging.impl;

import java.util.Map;

/**
 * This class holds the configuration of one handler for the JDK14
 * logger extension. This class contains two attributes:
 * handlerDetails and type.
 *
 */
public class Configuration {
    /**
     * Holds the handler name exactly as it appears in the "handlers" list, case included. Readers
     * compare it against "File" and "Console" ignoring case.
     */
    private String type;
    /**
     * Maps full property keys such as "File.pattern" to their string values. Only keys present in
     * the properties file are added.
     */
    private Map handlerDetails;

    /**
     * Return the handler's configuration as a Map. 
     */
        public Map getHandlerDetails() {
                return handlerDetails;
        }

    /**
     * Set the handler's configuration
     */
        public void setHandlerDetails(Map aConfigMap) {
                this.handlerDetails = aConfigMap;
        }

    /**
     * return the type of handler
     */
        public String getType() {
                return type;
        }

    /**
     * Set the handler's type
     */
        public void setType(String aValue) {
                this.type = aValue;
        }
}
