/*
 * Lazily resolves the four parents of one dbl_event_arg row (AppModule, DblEventInvocation,
 * DblExpression and Parameter) from the foreign key columns in the inherited row array. Every
 * getter follows the same steps. It returns null when the key column is null, reads its parentObjs
 * slot and unwraps a WeakReference. It returns null on the NULL_PARENT marker, and otherwise looks
 * the parent up by id through getMetaFactory() and stores the wrapped result back. setup must run
 * before any getter, because it creates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblEventArgBase extends BaseMetaObject {

    public DblEventArgBase() {
        super();
    }

    public String getID() {
        return (String) row[DblEventArgFactory.DBL_EVENT_ARG_ID];
    }

    public String getDblEventArgId() {
        return (String) row[DblEventArgFactory.DBL_EVENT_ARG_ID];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Four parent slots for the OBJ indexes 0 to 3 defined in DblEventArgFactory; adding a
        // parent needs both a new index and a larger array.
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }

    public void init() {
    }

    /**
     * Synchronized so that two threads calling on the same object cannot both find an empty slot
     * and overwrite each other's cached parent; the other getters here share this object's lock.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[DblEventArgFactory.APP_MODULE_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[DblEventArgFactory.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        // Reached on first use, and also after a WeakReference stored in the slot has been
        // cleared; in both cases the parent is fetched again by id.
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[DblEventArgFactory.APP_MODULE_ID]);
            parentObjs[DblEventArgFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public synchronized DblEventInvocation getDblEventInvocation() throws MetaLoadRuntimeException {
        if (row[DblEventArgFactory.DBL_EVENT_INVOCATION_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[DblEventArgFactory.DBL_EVENT_INVOCATION_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getDblEventInvocationFactory().getById((String) row[DblEventArgFactory.DBL_EVENT_INVOCATION_ID]);
            parentObjs[DblEventArgFactory.DBL_EVENT_INVOCATION_OBJ] = wrapIfNeeded(retValue);
        }
        return (DblEventInvocation) retValue;
    }

    public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException {
        if (row[DblEventArgFactory.DBL_EXPRESSION_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[DblEventArgFactory.DBL_EXPRESSION_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getDblExpressionFactory().getById((String) row[DblEventArgFactory.DBL_EXPRESSION_ID]);
            parentObjs[DblEventArgFactory.DBL_EXPRESSION_OBJ] = wrapIfNeeded(retValue);
        }
        return (DblExpression) retValue;
    }

    public synchronized Parameter getParameter() throws MetaLoadRuntimeException {
        if (row[DblEventArgFactory.PARAMETER_ID] == null)
        {
            return null;
        }
        Object retValue = parentObjs[DblEventArgFactory.PARAMETER_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getParameterFactory().getById((String) row[DblEventArgFactory.PARAMETER_ID]);
            parentObjs[DblEventArgFactory.PARAMETER_OBJ] = wrapIfNeeded(retValue);
        }
        return (Parameter) retValue;
    }
}
