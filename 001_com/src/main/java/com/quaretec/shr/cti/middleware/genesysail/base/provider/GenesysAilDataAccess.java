/*
 * Declares the callbacks that Genesys AIL provider objects use to reach the provider around them.
 * They cover creating, reconstructing and removing agent and listener objects, detaching
 * listeners, reporting errors to the application, pruning unserializable work item parameters,
 * reading telephony service details for a Dn, and running method calls synchronously or
 * asynchronously.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.Dn;

import java.util.HashMap;

/**
 * Interface specification for callbacks to Genesys-specific provider
 * processing.
 */
public interface GenesysAilDataAccess extends CtiDataAccess
{
    public Pair createAgentAndListener(CtiWorkItem item);
    public void removeAgentAndListener(Object obj);
    public Pair reconstructAgentAndListener(Object obj);
    /**
     * GenesysAilAgent.setListener calls this with the agent's previous listener before storing a
     * new one, so the old listener is detached first.
     */
    public void removeListener(GenesysAilAgentListener listener);
    public void sendErrorItemToApplication(CtiWorkItem item,
                                           String errorCode,
                                           String errorDescription,
                                           Object [] errorParameters);
    public void removeUnserializableParameters(CtiWorkItem workItem);
    public HashMap getTelephonyServiceInfoForDn(Dn dn);

    /**
     * Execute a method call synchronously or asynchronously
     */
    public Object executeMethodCallSynchronously(MethodCallInfo methodCallInfo)
        throws EpiException;
    public void executeMethodCallAsynchronously(MethodCallInfo methodCallInfo)
        throws EpiException;
}
