package com.quaretec.shr.sf.util;

import com.quaretec.shr.sf.EpnyServiceManager;

/**
 * Adds access to the current user context on top of EpnyServiceManager.
 */
public interface EpnyServiceManagerInternal extends EpnyServiceManager
    {
    /** Returns the current user context.
     *
     * @exclude
     */
    public EpnyUserContext getUserContext();
}
