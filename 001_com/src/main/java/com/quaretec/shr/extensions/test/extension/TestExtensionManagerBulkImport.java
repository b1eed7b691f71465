/*
 * Test extension manager that installs itself as the ExtensionManager instance when constructed.
 * It supplies a mock user context built by SimpleMockObject from the inner UserContext, in which
 * isServiceModeSet reports only service mode 1 as set and every other mode as unset.
 */
package com.quaretec.shr.extensions.test.extension;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.testing.SimpleMockObject;

public class TestExtensionManagerBulkImport extends ExtensionManager {
    public TestExtensionManagerBulkImport() {
        super();
        ExtensionManager.setInstance(this);
    }
    
    protected EpnyUserContext getUserContext() {
        return (EpnyUserContext)SimpleMockObject.getMockObject(EpnyUserContext.class, new UserContext());
    }
    
    public class UserContext {
        public boolean isServiceModeSet(int service) {
            // only service mode 1 is reported as set
            if (service == 1) {
                return true;
            }
            
            return false;
        }
    }
}
