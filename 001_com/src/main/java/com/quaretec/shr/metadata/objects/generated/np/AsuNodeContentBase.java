/*
 * Wraps one asu_node_content row. Column getters cast fixed row positions, and relation getters
 * lazily resolve the owning AsuNode, the AsuContentType and four child kinds through the factories
 * from getMetaFactory(). The row layout matches the index constants of AsuNodeContentFactoryBase,
 * whose convert turns raw values into the String and Integer types these casts expect. Each
 * relation getter checks its slot under the instance lock, unwrapping a WeakReference, and queries
 * the factory only when the slot is empty.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class AsuNodeContentBase extends BaseMetaObject
{
    /**
     * Column 0 matches ASU_NODE_CONTENT_KEY in the factory. The child getters match children on
     * this value.
     */
    public String getID() { return (String) row[0]; }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // The slot counts equal the factory's parent constants (ASU_CONTENT_TYPE_NAME_OBJ 0,
        // ASU_NODE_KEY_OBJ 1) and its child constants 0 to 3, so each getter's hard-coded index
        // agrees with the name-to-index maps.
        parentObjs = new Object[2];
        childObjs = new Object[4];
    }

    // Users of this class may override this method to add their
    // own initialization code.
    public void init() {}


/**
 * This method returns column <A>APP_MODULE_ID</A>.
  */
    public java.lang.String getAppModuleId()
    {
        // Column 4 is APP_MODULE_ID, which the factory's convert passes through
        // DBConvert.getString.
        return (java.lang.String) row[4];
    }


/**
 * This method is used to retrieve child object type <A>AsuContentAnswerForm</A> by asu_node_content_key.
 */
    public synchronized AsuContentAnswerForm getAsuContentAnswerFormByAsuNodeContentKey()
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        // A NULL_PARENT marker returns null at once. Only an empty or cleared slot leads to a
        // query on asu_node_content_key.
        if (retValue == NULL_PARENT)
            return(null);
        else if (retValue == null)
        {
            retValue = getMetaFactory().getAsuContentAnswerFormFactory().getByAsuNodeContentKey(getID());
            childObjs[0] = wrapIfNeeded(retValue);

        }
        return((AsuContentAnswerForm) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuContentScript</A> by asu_node_content_key.
 */
    public synchronized AsuContentScript[] getAsuContentScriptByAsuNodeContentKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuContentScriptFactory().getByAsuNodeContentKey(getID());
            if (retValue == null)
            { // is empty
                // A null factory result is replaced by that factory's allocateEmptyArray(0), which
                // is stored in slot 1 and returned.
                retValue = getMetaFactory().getAsuContentScriptFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }

        }
        return((AsuContentScript[]) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuContentStatic</A> by asu_node_content_key.
 */
    public synchronized AsuContentStatic[] getAsuContentStaticByAsuNodeContentKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuContentStaticFactory().getByAsuNodeContentKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuContentStaticFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }

        }
        return((AsuContentStatic[]) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuQuery</A> by asu_node_content_key.
 */
    public synchronized AsuQuery[] getAsuQueryByAsuNodeContentKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[3];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuQueryFactory().getByAsuNodeContentKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuQueryFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }

        }
        return((AsuQuery[]) retValue);
    }


/**
 * This method returns column <A>ASU_NODE_CONTENT_KEY</A>.
  */
    public java.lang.String getAsuNodeContentKey()
    {
        return (java.lang.String) row[0];
    }


/**
 * This method returns the parent AsuNode
 */
    public synchronized AsuNode getAsuNodeKey()
            throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // Column 1 holds the owning node's key. A null key returns null without touching
        // parentObjs[1].
        if (row[1]== null)
            return(null);
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
        retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT)
            return(null);
        if (retValue == null)
        {
            // The result goes into slot 1, matching ASU_NODE_KEY_OBJ.
            retValue = getMetaFactory().getAsuNodeFactory().getById((String) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return((AsuNode) retValue);
    }


/**
 * This method returns the parent AsuContentType
 */
    public synchronized AsuContentType getAsuContentTypeName()
            throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        if (row[3]== null)
            return(null);
        // Column 3 holds the content type name used as the parent's id. It is cached in slot 0,
        // the ASU_CONTENT_TYPE_NAME_OBJ position.
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
        retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT)
            return(null);
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuContentTypeFactory().getById((String) row[3]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return((AsuContentType) retValue);
    }


/**
 * This method returns column <A>LISTORDER</A>.
 */
    public java.lang.Integer getListorder()
    {
        // Column 2, together with asu_node_key, forms alternate key 0, which
        // getByAsuNodeKeyAndListorder in the factory queries.
        return (java.lang.Integer) row[2];
    }

}
