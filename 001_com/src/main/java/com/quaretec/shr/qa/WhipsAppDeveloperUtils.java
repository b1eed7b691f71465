package com.quaretec.shr.qa;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.itest.ISerServerTest;
import com.quaretec.shr.qa.itest.InteractiveTest;

/**
 * A ServerSide test interface which a developer may use to perform
 * certain development tasks at the whips prompt.
 */
public class WhipsAppDeveloperUtils extends InteractiveTest implements ISerServerTest {
    /**
     * Reloads using the application name taken from the current instance before the reload;
     * exceptions propagate to the caller.
     */
    public boolean reloadMeta() throws Exception {
        Metadata meta = Metadata.getInstance();
        outln("Reloading metadata");
        Metadata.reloadMetadata(meta.getApplicationName());
        outln("Done");
        return true;
    }

    /**
     * Print the name of the metadata application
     */
    public boolean printMetaInfo(int level) {
        // level is not read; the method always returns true.
        Metadata meta = Metadata.getInstance();
        outln("Application: " + meta.getApplicationName());
        return true;
    }

}
