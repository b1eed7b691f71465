/*
 * Keeps named values at five lifetimes. Job process values live in a plain map that is serialized
 * with the object. Request, event cycle, object and event values live in a transient hierarchical
 * map whose keys are arrays that start with the current Scope objects. Callers bracket work with
 * beginRequest/endRequest and pair each beginEventCycle, beginObject or beginEvent with its end
 * call, passing back the Scope the begin returned. Job process access locks the instance, while
 * scoped access locks the hierarchical map.
 */
package com.quaretec.shr.sf.util.variables;

import com.quaretec.shr.util.collections.HierarchicalMap;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ContextVariablesImpl implements ContextVariables {

    /**
     * Only beginRequest sets this and only endRequest clears it; while it is false, request
     * variable reads and writes throw NoRequestContextException.
     */
    private transient boolean withinRequest = false;

    // These integers indicate the scope-type of a key in
    // the variables map. Their values match an index into
    // one of the transient data structures managing scopes.
    private static final int REQUEST_SCOPE = -1;
    private static final int EVENT_CYCLE_SCOPE = 0;
    private static final int OBJECT_SCOPE = 1;
    private static final int EVENT_SCOPE = 2;
    private static final int NUM_SCOPES = 3;

    // The scopes array holds the scope object for each hierarchical level.
    private transient Scope[] scopes = new Scope[NUM_SCOPES];

    // Keeps track of how many times each scope level has been begun.
    private transient int[] refs = new int[NUM_SCOPES];

    // Used to store context variables.
    private transient HierarchicalMap variables = new HierarchicalMap();

    // Used to store variables that survive Job attempts
    protected Map jobProcessVariables = new HashMap();

	/*
	 * Job Process Variables persist through a job process and even a job's retries.
	 */
    public Object getJobProcessVariable(Object key)
	{
        synchronized (this)
		{
            return jobProcessVariables.get(key);    
        }
    }

    public void setJobProcessVariable(Object key, Object value)
	{
        synchronized (this)
		{
            jobProcessVariables.put(key, value);
        }
    }
    
	/*
	 * Request variables persist through a server request. 
	 */
    public Object getRequestVariable(Object key)
	{
        // Fails before any key is built, so request variables cannot be reached outside
        // beginRequest/endRequest.
        checkRequestContext(key);
        return getContextVariable(createKeys(key, REQUEST_SCOPE));
    }

    public void setRequestVariable(Object key, Object value)
	{
        checkRequestContext(key);
        setContextVariable(createKeys(key, REQUEST_SCOPE), value);
    }

    private void checkRequestContext(Object key)
	{
        if (!withinRequest)
            throw new NoRequestContextException("EXP_CTXT_VAR_NO_REQ_CTXT",
                        "Attempt to access request variables without a request context. " +
                        "Key = {0}", new Object[]{key});
    }

	// Event cycle variables persist through an infobot event cycle.
    public Object getEventCycleVariable(Object key)
	{
        return getContextVariable(createKeys(key, EVENT_CYCLE_SCOPE));
    }

    public void setEventCycleVariable(Object key, Object value)
	{
        setContextVariable(createKeys(key, EVENT_CYCLE_SCOPE), value);
    }

	// Object variables persist while manipulating a single object.
    public Object getObjectVariable(Object key)
	{
        return getContextVariable(createKeys(key, OBJECT_SCOPE));
    }

    public void setObjectVariable(Object key, Object value)
	{
        setContextVariable(createKeys(key, OBJECT_SCOPE), value);
    }

	// Event variables persist while running an infobot event.
    public Object getEventVariable(Object key)
	{
        return getContextVariable(createKeys(key, EVENT_SCOPE));
    }

    public void setEventVariable(Object key, Object value)
	{
        setContextVariable(createKeys(key, EVENT_SCOPE), value);
    }

    /**
     * Builds the lookup path from the Scope objects of every level up to and including scopeType,
     * followed by the key. For OBJECT_SCOPE (1) the array has 1+2 = 3 slots, holding scopes[0],
     * scopes[1] and key. For REQUEST_SCOPE (-1) it has one slot holding only the key. Levels not
     * yet begun contribute null entries.
     */
    private Object[] createKeys(Object key, int scopeType)
	{
        checkScopeType(scopeType, REQUEST_SCOPE);
        Object[] keys = new Object[scopeType+2];
        System.arraycopy(scopes, 0, keys, 0, scopeType+1);
        keys[keys.length-1] = key;
        return keys;
    }

    /**
     * Builds the same prefix without a trailing key, so it addresses the scope level itself; end
     * uses it to remove that level's entry.
     */
    private Object[] createKeys(int scopeType)
	{
        checkScopeType(scopeType, REQUEST_SCOPE);
        Object[] keys = new Object[scopeType+1];
        System.arraycopy(scopes, 0, keys, 0, scopeType+1);
        return keys;
    }

    private Object getContextVariable(Object[] keys)
	{
        // Scoped reads and writes lock the hierarchical map rather than the instance, so they do
        // not wait on job process access.
        synchronized(variables)
		{
            return variables.get(keys);
        }
    }

    private void setContextVariable(Object[] keys, Object value)
	{
        synchronized(variables)
		{
            variables.put(keys, value);
        }
    }

    private void removeContextVariable(Object[] keys)
	{
        synchronized(variables)
		{
            variables.remove(keys);
        }
    }

    private void clearContextVariables() {
        synchronized(variables)
		{
            variables.clear();
        }
    }

	/** 
	 * Gives access to accessing request variables.
	 */
    public void beginRequest()
	{
        withinRequest = true;
    }

    public void endRequest()
	{
        if (withinRequest)
            withinRequest = false;
        // Every begun event cycle, object and event must have been ended first. A nonzero count
        // throws after withinRequest is already false, leaving the variables, scopes and counts as
        // they were.
        for (int i=0; i<refs.length; i++)
		{
            int ref = refs[i];
            if (ref != 0)
                throw new EpiRuntimeException(
                              "EXP_CTXT_VAR_REF_COUNT_NONZERO",
                              "The reference count for scope {0} is {1}.",
                              new Object[]{new Integer(i), new Integer(ref)});
        }
        clearContextVariables();
        Arrays.fill(scopes, null);
        Arrays.fill(refs, 0);
    }

    public Scope beginEventCycle(Scope newScope)
	{
        return begin(newScope, EVENT_CYCLE_SCOPE);
    }

    public void endEventCycle(Scope prevScope)
	{
        end(prevScope, EVENT_CYCLE_SCOPE);
    }

    public Scope beginObject(Scope newScope)
	{
        return begin(newScope, OBJECT_SCOPE);
    }

    public void endObject(Scope prevScope)
	{
        end(prevScope, OBJECT_SCOPE);
    }

    public Scope beginEvent(Scope newScope)
	{
        return begin(newScope, EVENT_SCOPE);
    }

    public void endEvent(Scope prevScope)
	{
        end(prevScope, EVENT_SCOPE);
    }

    /**
     * Installs newScope at its level and counts the entry. The returned previous Scope, which is
     * null at the outermost entry, must be handed to the matching end call. Request scope (-1) is
     * rejected here because the minimum is EVENT_CYCLE_SCOPE.
     */
    private Scope begin(Scope newScope, int scopeType) {
        checkScopeNotNull(newScope);
        checkScopeType(scopeType, EVENT_CYCLE_SCOPE);
        Scope prevScope = scopes[scopeType];
        scopes[scopeType] = newScope;
        refs[scopeType]++;
        return prevScope;
    }

    private void end(Scope prevScope, int scopeType)
	{
        checkScopeType(scopeType, EVENT_CYCLE_SCOPE);
        // Object-level values are not removed on end. Event cycle and event levels remove the
        // entry at their current prefix before the previous Scope is restored, because after the
        // restore the prefix would name the outer scope.
        if (scopeType != OBJECT_SCOPE)
            removeContextVariable(createKeys(scopeType));
        refs[scopeType]--;
        scopes[scopeType] = prevScope;
    }

    private void checkScopeNotNull(Scope scope)
	{
        if (scope == null) 
            throw new IllegalArgumentException("expectedScope cannot be null");
    }

    private void checkScopeType(int scopeType, int minScopeType)
	{
        if ((scopeType < minScopeType) || (scopeType > EVENT_SCOPE))
            throw new IllegalArgumentException("scopeType out of range: "
                            + scopeType);
    }

    /**
     * Deserialization does not run this class's field initializers, so the transient scopes,
     * counts and map are rebuilt here. withinRequest comes back false, so a deserialized instance
     * needs beginRequest before request variables work.
     */
    private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException
	{
        in.defaultReadObject();
        scopes = new Scope[NUM_SCOPES];
        refs = new int[NUM_SCOPES];
        variables = new HierarchicalMap();
    }
    
    /**
     * The copy starts outside any request, with empty scoped variables; only the job process
     * entries are copied into its own map.
     */
    protected Object clone() {
        ContextVariablesImpl copy = new ContextVariablesImpl();
        copy.jobProcessVariables.putAll(this.jobProcessVariables);
        return copy;
    }
    
    /**
     * Hands the current map to the caller and leaves an empty one in its place;
     * resetJobProcessVariables can put a saved map back.
     */
    public Map getAndClearJobProcessVariables() {
        Map map = jobProcessVariables;
        jobProcessVariables = new HashMap();        
        return map;
    }

    public void resetJobProcessVariables(Map map) {
        this.jobProcessVariables = map;
    }

}
