/*
 * Wraps one asu_node row as a metadata object. Plain getters cast fixed positions of the inherited
 * row array, and relation getters resolve linked objects through the factories reached by
 * getMetaFactory(). Each relation owns a fixed slot, parents in parentObjs and children in
 * childObjs; setup sizes both arrays, and every getter's hard-coded slot index must fall inside
 * those sizes. A relation getter reads its slot, unwraps a WeakReference if one is there, and asks
 * the factory only when the slot is empty, keyed by this row's ID or by a foreign key column. All
 * relation getters are synchronized on the instance, so checking and storing a slot happen under
 * one lock.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class AsuNodeBase extends BaseMetaObject
{
    /**
     * The primary key sits in column 0, and getAsuNodeKey reads the same column. The child getters
     * pass this value to the factories as the node key to match.
     */
    public String getID() { return (String) row[0]; }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Allocates fresh cache arrays with 3 parent slots (0 AsuNodeType, 1 AsuChain, 2
        // AsuNavStep) and 10 child slots (0 to 9 in getter order, from AsuAction to AsuTransition
        // by source). Calling setup again therefore drops every cached relation.
        parentObjs = new Object[3];
        childObjs = new Object[10];
    }

    // Users of this class may override this method to add their
    // own initialization code.
    public void init() {}


/**
 * This method returns column <A>APP_MODULE_ID</A>.
  */
    public java.lang.String getAppModuleId()
    {
        return (java.lang.String) row[9];
    }


/**
 * This method is used to retrieve child object type <A>AsuAction</A> by asu_node_key.
 */
    public synchronized AsuAction getAsuActionByAsuNodeKey()
    {
        // The slot holds null, a loaded object, the NULL_PARENT marker or a WeakReference. A
        // reference whose referent has been collected yields null from get(), which sends the call
        // back to the factory.
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        // NULL_PARENT in the slot returns null at once, without querying the factory.
        if (retValue == NULL_PARENT)
            return(null);
        else if (retValue == null)
        {
            // Loads the single AsuAction whose asu_node_key equals getID() and stores it through
            // wrapIfNeeded. The local, unwrapped value is what gets returned, so the caller gets a
            // strong reference even when the slot holds a weak one.
            retValue = getMetaFactory().getAsuActionFactory().getByAsuNodeKey(getID());
            childObjs[0] = wrapIfNeeded(retValue);

        }
        return((AsuAction) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuChainEntrypoint</A> by asu_node_key.
 */
    public synchronized AsuChainEntrypoint[] getAsuChainEntrypointByAsuNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // Array children have no NULL_PARENT check. The only value this method stores is the empty
        // array built below.
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuChainEntrypointFactory().getByAsuNodeKey(getID());
            // A null factory result is replaced by allocateEmptyArray(0) from the same factory,
            // and that value goes into slot 1 before being returned.
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuChainEntrypointFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }

        }
        return((AsuChainEntrypoint[]) retValue);
    }


/**
 * This method returns the parent AsuChain
 */
    public synchronized AsuChain getAsuChainKey()
            throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // A null foreign key in column 2 means no parent AsuChain. Returning here leaves
        // parentObjs[1] untouched and skips the factory.
        if (row[2]== null)
            return(null);
        // The parent slot index (1) differs from the column index (2), because parent slots follow
        // the order AsuNodeType, AsuChain, AsuNavStep set up in setup.
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
        retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT)
            return(null);
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuChainFactory().getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return((AsuChain) retValue);
    }


/**
 * This method is used to retrieve child object type <A>AsuFunctionCall</A> by asu_node_key.
 */
    public synchronized AsuFunctionCall getAsuFunctionCallByAsuNodeKey()
    {
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT)
            return(null);
        else if (retValue == null)
        {
            retValue = getMetaFactory().getAsuFunctionCallFactory().getByAsuNodeKey(getID());
            childObjs[2] = wrapIfNeeded(retValue);

        }
        return((AsuFunctionCall) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuNavStepDestination</A> by asu_node_key.
 */
    public synchronized AsuNavStepDestination[] getAsuNavStepDestinationByAsuNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[3];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            // Matches destinations whose asu_node_key equals getID(). Slot 3 receives the
            // factory's empty array when the lookup yields null.
            retValue = getMetaFactory().getAsuNavStepDestinationFactory().getByAsuNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuNavStepDestinationFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }

        }
        return((AsuNavStepDestination[]) retValue);
    }


/**
 * This method returns the parent AsuNavStep
 */
    public synchronized AsuNavStep getAsuNavStepKey()
            throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // Column 1 holds the AsuNavStep key, which is cached in parentObjs[2]. A null key returns
        // null before the slot is read.
        if (row[1]== null)
            return(null);
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
        retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT)
            return(null);
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuNavStepFactory().getById((String) row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return((AsuNavStep) retValue);
    }


/**
 * This method is used to retrieve child object type <A>AsuNodeContent</A> by asu_node_key.
 */
    public synchronized AsuNodeContent[] getAsuNodeContentByAsuNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[4];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            // getByAsuNodeKey as written in AsuNodeContentFactoryBase turns a null query result
            // into new AsuNodeContent[0] and returns an AsuNodeContent[], so the cast below
            // matches that array type.
            retValue = getMetaFactory().getAsuNodeContentFactory().getByAsuNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuNodeContentFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }

        }
        return((AsuNodeContent[]) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuNodeHandler</A> by asu_node_key.
 */
    public synchronized AsuNodeHandler[] getAsuNodeHandlerByAsuNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[5];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuNodeHandlerFactory().getByAsuNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuNodeHandlerFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }

        }
        return((AsuNodeHandler[]) retValue);
    }


/**
 * This method returns column <A>ASU_NODE_KEY</A>.
  */
    public java.lang.String getAsuNodeKey()
    {
        // Same column as getID(): both return the primary key from row[0].
        return (java.lang.String) row[0];
    }


/**
 * This method returns column <A>ASU_NODE_NAME</A>.
 */
    public java.lang.String getAsuNodeName()
    {
        // Column 3 is the node name. The Integer getters below read the design position and size
        // from columns 5 to 8.
        return (java.lang.String) row[3];
    }


/**
 * This method returns the parent AsuNodeType
 */
    public synchronized AsuNodeType getAsuNodeTypeName()
            throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // Column 4 holds the AsuNodeType key, which is cached in parentObjs[0], the first parent
        // slot.
        if (row[4]== null)
            return(null);
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
        retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT)
            return(null);
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuNodeTypeFactory().getById((String) row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return((AsuNodeType) retValue);
    }


/**
 * This method is used to retrieve child object type <A>AsuNodeVar</A> by asu_node_key.
 */
    public synchronized AsuNodeVar[] getAsuNodeVarByAsuNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[6];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuNodeVarFactory().getByAsuNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuNodeVarFactory().allocateEmptyArray(0);
                childObjs[6] = wrapIfNeeded(retValue);
            }

        }
        return((AsuNodeVar[]) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuQuestion</A> by asu_node_key.
 */
    public synchronized AsuQuestion[] getAsuQuestionByAsuNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[7];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuQuestionFactory().getByAsuNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuQuestionFactory().allocateEmptyArray(0);
                childObjs[7] = wrapIfNeeded(retValue);
            }

        }
        return((AsuQuestion[]) retValue);
    }


/**
 * This method is used to retrieve child object type <A>AsuTransition</A> by dst_node_key.
 */
    public synchronized AsuTransition[] getAsuTransitionByDstNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // Slots 8 and 9 both hold AsuTransition arrays. This one holds transitions whose
        // dst_node_key is this node, and the next one holds those whose src_node_key is.
        Object retValue = childObjs[8];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuTransitionFactory().getByDstNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuTransitionFactory().allocateEmptyArray(0);
                childObjs[8] = wrapIfNeeded(retValue);
            }

        }
        return((AsuTransition[]) retValue);
    }

/**
 * This method is used to retrieve child object type <A>AsuTransition</A> by src_node_key.
 */
    public synchronized AsuTransition[] getAsuTransitionBySrcNodeKey()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        Object retValue = childObjs[9];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuTransitionFactory().getBySrcNodeKey(getID());
            if (retValue == null)
            { // is empty
                retValue = getMetaFactory().getAsuTransitionFactory().allocateEmptyArray(0);
                childObjs[9] = wrapIfNeeded(retValue);
            }

        }
        return((AsuTransition[]) retValue);
    }

/**
 * This method returns column <A>DESIGN_HEIGHT</A>.
  */
    public java.lang.Integer getDesignHeight()
    {
        // Design values are cast straight to Integer, so a null column gives null. Unboxing that
        // result into an int throws NullPointerException.
        return (java.lang.Integer) row[8];
    }


/**
 * This method returns column <A>DESIGN_POSX</A>.
  */
    public java.lang.Integer getDesignPosx()
    {
        // The column order is posx at 5, posy at 6, width at 7 and height at 8, so the getters do
        // not appear in row order.
        return (java.lang.Integer) row[5];
    }


/**
 * This method returns column <A>DESIGN_POSY</A>.
  */
    public java.lang.Integer getDesignPosy()
    {
        return (java.lang.Integer) row[6];
    }


/**
 * This method returns column <A>DESIGN_WIDTH</A>.
  */
    public java.lang.Integer getDesignWidth()
    {
        return (java.lang.Integer) row[7];
    }

}
