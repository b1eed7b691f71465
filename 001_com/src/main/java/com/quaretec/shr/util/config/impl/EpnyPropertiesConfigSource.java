package com.quaretec.shr.util.config.impl;

import com.quaretec.shr.util.config.ConfigSource;
import com.quaretec.shr.util.config.ConfigTable;
import com.quaretec.shr.util.launcher.EpnyProperties;

/**
 * Loads the launch properties and copies them into the system properties.
 */
public class EpnyPropertiesConfigSource implements ConfigSource {

    /**
     * Always null: this source only sets system properties and adds no table.
     */
    public ConfigTable getConfigTable() {
        return null;
    }

    public void load() throws Exception {
        EpnyProperties props = new EpnyProperties();
        props.loadLaunchProperties();
        props.dumpIntoSystemProperties();
    }
}
