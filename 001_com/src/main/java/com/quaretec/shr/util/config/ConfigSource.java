package com.quaretec.shr.util.config;

/**
 * The interface definition for objects that can read in configuration from 
 * some source and format into a ConfigTable. Checked exceptions are to be
 * thrown when a loading error occurrs.
 */
public interface ConfigSource
{
    public void load() throws Exception;
    /**
     * May return null; ConfigService then skips this source and keeps looking.
     */
    public ConfigTable getConfigTable();
}
