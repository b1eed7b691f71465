/*
 * Swaps in EpnyServletTestCaller as the Cactus servlet test caller, so each test class is first
 * loaded through ReloadingClassLoader, with a fallback to normal Cactus loading.
 */
package com.quaretec.shr.util.testing;

import org.apache.cactus.internal.server.AbstractWebTestCaller;
import org.apache.cactus.internal.server.ServletImplicitObjects;
import org.apache.cactus.internal.server.ServletTestController;
import org.apache.cactus.internal.server.WebImplicitObjects;

/**
 * Reloading version of the serlvet test controller
 */
public class EpnyServletTestController extends ServletTestController
{
    /**
     * @see ServletTestController#getTestCaller(WebImplicitObjects)
     */
    protected AbstractWebTestCaller getTestCaller(WebImplicitObjects theObjects)
    {
        // The cast assumes servlet implicit objects; any other WebImplicitObjects subtype throws
        // ClassCastException here.
        return new EpnyServletTestCaller((ServletImplicitObjects) theObjects);
    }
}
