/*
 * Wraps one workflow_variable row and resolves its relations on demand. Plain getters read fixed
 * positions of row, defined by WorkflowVariableFactoryBase. The relation getters cache loaded
 * objects in parentObjs and childObjs, which setup sizes. Each parent getter is synchronized on
 * the object and returns null when its foreign-key column is null; otherwise it reuses the cached
 * slot or loads the parent by id through the matching factory on MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * <p>The corresponding class that extend this one follows the naming convention
 * of WorkflowVariable.</p>
 */
public class WorkflowVariableBase extends BaseMetaObject {
    /**
     * Reads column 0, the same column getWorkflowVariableId returns.
     */
    public String getID() {
        return (String) row[WorkflowVariableFactoryBase.WORKFLOW_VARIABLE_ID];
    }

    /**
     * Sizes the caches after super.setup: three parent slots for APP_MODULE_OBJ, ACTIVITY_OBJ and
     * PROCESS_VER_OBJ (0 to 2), and one child slot for DBL_EXPRESSION_BY_OBJECT_ID.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    public synchronized Activity getActivity()
        throws MetaLoadRuntimeException {
        if (row[WorkflowVariableFactoryBase.ACTIVITY_ID] == null) {
            return null;
        }

        Object retValue = parentObjs[WorkflowVariableFactoryBase.ACTIVITY_OBJ];

        // A slot may hold a WeakReference; once its referent has been collected, get() returns
        // null and the activity is loaded again below.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        // A slot holding the NULL_PARENT marker, compared by identity, yields null without a
        // query.
        if (retValue == NULL_PARENT) {
            return null;
        }

        // Nothing is cached, so the activity is loaded by the id in ACTIVITY_ID and stored in the
        // slot through wrapIfNeeded for later calls.
        if (retValue == null) {
            retValue = getMetaFactory().getActivityFactory()
                                           .getById((String) row[WorkflowVariableFactoryBase.ACTIVITY_ID]);
            parentObjs[WorkflowVariableFactoryBase.ACTIVITY_OBJ] = wrapIfNeeded(retValue);
        }

        return (Activity) retValue;
    }

    /**
     * Same steps as getActivity, using APP_MODULE_ID and slot APP_MODULE_OBJ.
     */
    public synchronized AppModule getAppModule()
        throws MetaLoadRuntimeException {
        if (row[WorkflowVariableFactoryBase.APP_MODULE_ID] == null) {
            return null;
        }

        Object retValue = parentObjs[WorkflowVariableFactoryBase.APP_MODULE_OBJ];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory()
                                           .getById((String) row[WorkflowVariableFactoryBase.APP_MODULE_ID]);
            parentObjs[WorkflowVariableFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    /**
     * Children are found by this object's own id through the DblExpression factory's
     * getByObjectId, with no foreign-key null check. When that lookup returns null, a zero-length
     * array from allocateEmptyArray(0) is stored in the child slot and returned, so callers get an
     * empty array rather than null.
     */
    public synchronized DblExpression[] getDblExpressionByObjectId()
        throws MetaLoadRuntimeException {
        Object retValue = childObjs[WorkflowVariableFactoryBase.DBL_EXPRESSION_BY_OBJECT_ID];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == null) {
            retValue = getMetaFactory().getDblExpressionFactory()
                                           .getByObjectId(this.getID());

            if (retValue == null) {
                retValue = getMetaFactory().getDblExpressionFactory()
                                               .allocateEmptyArray(0);
                childObjs[WorkflowVariableFactoryBase.DBL_EXPRESSION_BY_OBJECT_ID] = wrapIfNeeded(retValue);
            }
        }

        return (DblExpression[]) retValue;
    }

    /**
     * Same steps as getActivity, using PROCESS_VER_ID and slot PROCESS_VER_OBJ.
     */
    public synchronized ProcessVer getProcessVer()
        throws MetaLoadRuntimeException {
        if (row[WorkflowVariableFactoryBase.PROCESS_VER_ID] == null) {
            return null;
        }

        Object retValue = parentObjs[WorkflowVariableFactoryBase.PROCESS_VER_OBJ];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getProcessVerFactory()
                                           .getById((String) row[WorkflowVariableFactoryBase.PROCESS_VER_ID]);
            parentObjs[WorkflowVariableFactoryBase.PROCESS_VER_OBJ] = wrapIfNeeded(retValue);
        }

        return (ProcessVer) retValue;
    }

    public String getVariableName() {
        return (String) row[WorkflowVariableFactoryBase.VARIABLE_NAME];
    }

    public String getWorkflowVariableId() {
        return (String) row[WorkflowVariableFactoryBase.WORKFLOW_VARIABLE_ID];
    }

    public void init() {
        // custom init can be done here
    }
}
