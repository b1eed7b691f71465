package com.calravio.cs.locator;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.security.auth.Subject;

/**
 * Holds named attributes plus a separate license handle. The subject and the caller registry
 * context are ordinary attributes under reserved keys, so setAttribute with those keys replaces
 * them.
 */
public class Context implements Serializable {
    private Hashtable m_context;
    private final static String SUBJECT = "Subject";
    private final static String CALLER_CONTEXT_ID = "CallerConext";
    private final static String LICENSE_ID = "SLMLicenseID";
    private String m_licenseHandle;

    public Context() {
        m_context = new Hashtable();

    }

    /**
     * get an attribute from the context.
     * @param name
     */
    public Object getAttribute(String name) {
        Object o = m_context.get(name);
        return o;
    }

    /**
     * set an attribute in the context.
     * @param name
     * @param value
     */
    public void setAttribute(String name, Object value) {
        // Hashtable rejects null keys and values. A null name or value throws
        // NullPointerException, and so do setSubject(null) and setCallerRegistryContext(null).
        m_context.put(name, value);
    }

    /**
     * get the names of the attributes in the context.
     */
    public Enumeration attributes() {
        return m_context.keys();
    }

    /**
     * get the attribute map of the context. This is a clone of the
     * attributes.
     */
    public Map attributeMap() {
        // Returns a copy, so changes to the returned map do not reach this context; the values
        // themselves are shared.
        return new Hashtable(m_context);
    }

    /**
     * get the subject set in the context.
     */
    public Subject getSubject() {
        return (Subject) m_context.get(SUBJECT);
    }

    /**
     * set the subject in the context.
     * @param sub
     */
    public void setSubject(Subject sub) {
        m_context.put(SUBJECT, sub);
    }

    /**
     * get the caller registry context, or null if none is set.
     */
    public String getCallerRegistryContext() {
        Object cc = m_context.get(CALLER_CONTEXT_ID);
        if (cc != null) {
            return m_context.get(CALLER_CONTEXT_ID).toString();
        }
        return null;
    }

    /**
     * Sets the registry context for the caller, which can be used as a holder for the
     * request ID or other similar data regarding the current request.
     * @param registryContext    The caller registry context that will be used.
     */
    public void setCallerRegistryContext(String registryContext) {
        m_context.put(CALLER_CONTEXT_ID, registryContext);
    }

    public String getCallerHandle() {
        return m_licenseHandle;
    }

    /**
     * @param licenseId
     */
    public void setCallerHandle(String licenseId) {
        // Kept outside the attribute table, so attributes() and attributeMap() never include it.
        m_licenseHandle = licenseId;
    }
}
