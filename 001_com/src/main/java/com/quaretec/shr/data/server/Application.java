package com.quaretec.shr.data.server;

import com.quaretec.shr.metadata.Metadata;

import java.util.Properties;

/**
 * This class holds information on a registered application. Users can register
 * an application with the ApplicationManager and retrieve the metadata and
 * database properties for the application. Each application holds information
 * such as where its data is stored and the metadata for the data. Applications
 * must contain unique name. The application loader to use when connecting to
 * this application is defined in the configuration file.
 */
public interface Application
{
    /**
     * Initializes this application object with the application name string. No
     * default configuration properties are loaded by default.
     * @param applicationName name of the database application
     */
    void initialize(String applicationName);

    /**
     * Initializes this application object with the application name string and
     * reference configuration properties.
     * @param applicationName name of the database application
     * @param ref reference configuration properties
     */
    void initialize(String applicationName, Properties ref);

    /**
     * Returns a reference to the metadata used for the application.
     * <p>
     * Metadata can be retained for the longer periods of time and services are
     * allowed to cache metadata.
     */
    Metadata getMetadata();

    /**
     * Returns the name of the application.
     */
    String getName();

    /**
     * Returns database connection properties.
     */
    Properties getDBProps();
}
