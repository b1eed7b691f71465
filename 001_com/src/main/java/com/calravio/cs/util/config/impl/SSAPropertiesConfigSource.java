/*
 * Loads launch properties through SSAProperties and then copies them into System properties;
 * getConfigTable returns null, so this source contributes only through System properties.
 */
package com.calravio.cs.util.config.impl;

import com.calravio.cs.util.config.ConfigSource;
import com.calravio.cs.util.config.ConfigTable;
import com.calravio.cs.util.launcher.SSAProperties;

public class SSAPropertiesConfigSource implements ConfigSource
{

    public ConfigTable getConfigTable()
    {
        return null;
    }

    public void load() throws Exception
    {
        SSAProperties props = new SSAProperties();
        props.loadLaunchProperties();
        props.dumpIntoSystemProperties();
    }

}
