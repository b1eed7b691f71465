/*
 * Lazily resolves the objects linked to one dbl_event_invocation row: three parents (AppModule,
 * EventType, DblExpression) and its DblEventArg children. Row positions and slot indexes are
 * written as bare numbers rather than factory constants, so they must be kept in step with the
 * column layout by hand. Parent getters follow the usual steps: null key, WeakReference,
 * NULL_PARENT, then lookup by id. The child getter queries DblEventArgFactory with this object's
 * id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblEventInvocationBase extends BaseMetaObject {

    public DblEventInvocationBase() {
        super();
    }

    public String getID() {
        // Position 0 holds the id; the child getter below passes it as the dbl_event_invocation_id
        // to search on.
        return (String) row[0];
    }

    public String getDblEventInvocationId() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Three parent slots, used by the getters below: 0 for AppModule, 1 for EventType and 2
        // for DblExpression. There is one child slot for the DblEventArg array.
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    public void init() {
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[3] == null)
        {
            return null;
        }
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Looks up the arguments by this object's id through getByDblEventInvocationId. That method
     * gives an empty array rather than null when queryMeta finds nothing.
     */
    public synchronized DblEventArg [] getDblEventArgByDblEventInvocationId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference){
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
             retValue = getMetaFactory().getDblEventArgFactory().getByDblEventInvocationId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getDblEventArgFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (DblEventArg[]) retValue;
    }

    public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException {
        if (row[1] == null)
        {
            return null;
        }
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            // Row position 1 holds the expression id and slot 2 holds its cached object; the two
            // numbers differ, so they must not be swapped.
            retValue = getMetaFactory().getDblExpressionFactory().getById((String) row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (DblExpression) retValue;
    }

    public synchronized EventType getEventType() throws MetaLoadRuntimeException {
        if (row[2] == null)
        {
            return null;
        }
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getEventTypeFactory().getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (EventType) retValue;
    }
}
