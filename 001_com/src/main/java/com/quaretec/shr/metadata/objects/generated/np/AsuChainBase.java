/*
 * Exposes one asu_chain row, held in the inherited row array, through typed getters, and loads
 * related records on demand through the shared meta factory. Scalar getters cast a fixed row
 * position to its Java type. Parent getters follow a key column to a single record, and child
 * getters fetch the array of records whose asu chain key equals this row's ID. Loaded relations
 * are kept in the parentObjs and childObjs slot arrays, which setup must size before any relation
 * getter runs. The relation getters are synchronized on the instance because they read and write
 * those shared slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuChainBase extends BaseMetaObject {

    /**
     * Column 0 is the primary key. getAsuChainKey reads the same position, and every child getter
     * passes this value to its factory as the asu chain key.
     */
    public java.lang.String getID() {
        return (java.lang.String) row[0];
    }

    /**
     * Runs the base setup first, then replaces both slot arrays. Parent slot 0 holds the
     * deployment domain and slot 1 the log level; child slots 0 to 8 follow the child getters from
     * entrypoints to session variables. Calling setup again discards any relations already
     * resolved.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory,values);
        parentObjs = new Object[2];
        childObjs = new Object[9];
    }
    public java.lang.Boolean getAnonymousUserEnabled() {
        return (java.lang.Boolean) row[14];
    }
    public java.lang.String getAppModuleId() {
        return (java.lang.String) row[15];
    }

    /**
     * Reads child slot 0 and unwraps a WeakReference, whose referent may already have been
     * cleared. On a miss it asks the entrypoint factory for the records matching getID(). If the
     * factory answers null, a zero-length array is built and stored in the slot through
     * wrapIfNeeded, so the caller gets an empty array instead of null. Later calls reuse that
     * array while it stays reachable.
     */
    public synchronized AsuChainEntrypoint[] getAsuChainEntrypointByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainEntrypointFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainEntrypointFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainEntrypoint[]) retValue;
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 1 and the exit action factory.
     */
    public synchronized AsuChainExitAction[] getAsuChainExitActionByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainExitActionFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainExitActionFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainExitAction[]) retValue;
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 2 and the handler factory.
     */
    public synchronized AsuChainHandler[] getAsuChainHandlerByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainHandlerFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainHandlerFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainHandler[]) retValue;
    }
    public java.lang.String getAsuChainKey() {
        return (java.lang.String) row[0];
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 3 and the keyword factory.
     */
    public synchronized AsuChainKeyword[] getAsuChainKeywordByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[3];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainKeywordFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainKeywordFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainKeyword[]) retValue;
    }
    public java.lang.String getAsuChainName() {
        return (java.lang.String) row[13];
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 4 and the param factory.
     */
    public synchronized AsuChainParam[] getAsuChainParamByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[4];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainParamFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainParamFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainParam[]) retValue;
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 5 and the retval factory.
     */
    public synchronized AsuChainRetval[] getAsuChainRetvalByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[5];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainRetvalFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainRetvalFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainRetval[]) retValue;
    }
    /**
     * Returns null without any query when the log level column (row 8) is null. Otherwise it reads
     * parent slot 1 and unwraps a WeakReference. The NULL_PARENT marker yields null. An empty or
     * cleared slot triggers getById with the row 8 value, and the answer is stored back in slot 1
     * through wrapIfNeeded.
     */
    public synchronized AsuDbLogLevel getAsuDbLogLevelName() throws MetaLoadRuntimeException {
        if (row[8] == null) {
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
            retValue = getMetaFactory().getAsuDbLogLevelFactory().getById((java.lang.String) row[8]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AsuDbLogLevel) retValue;
    }
    /**
     * Same pattern as the log level getter, but for key column 1 and parent slot 0. Slot numbers
     * do not follow column order: column 1 maps to slot 0, and column 8 maps to slot 1.
     */
    public synchronized AsuDeploymentDomain getAsuDeploymentDomainName() throws MetaLoadRuntimeException {
        if (row[1] == null) {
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
            retValue = getMetaFactory().getAsuDeploymentDomainFactory().getById((java.lang.String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuDeploymentDomain) retValue;
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 6 and the nav section factory.
     */
    public synchronized AsuNavSection[] getAsuNavSectionByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[6];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuNavSectionFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuNavSectionFactory().allocateEmptyArray(0);
                childObjs[6] = wrapIfNeeded(retValue);
            }
        }
        return (AsuNavSection[]) retValue;
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 7 and the node factory.
     */
    public synchronized AsuNode[] getAsuNodeByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[7];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuNodeFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuNodeFactory().allocateEmptyArray(0);
                childObjs[7] = wrapIfNeeded(retValue);
            }
        }
        return (AsuNode[]) retValue;
    }
    /**
     * Same lookup as the entrypoint getter, using child slot 8 and the session variable factory.
     */
    public synchronized AsuSessionVar[] getAsuSessionVarByAsuChainKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[8];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuSessionVarFactory().getByAsuChainKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuSessionVarFactory().allocateEmptyArray(0);
                childObjs[8] = wrapIfNeeded(retValue);
            }
        }
        return (AsuSessionVar[]) retValue;
    }
    public java.lang.Boolean getBackbuttonEnabled() {
        return (java.lang.Boolean) row[6];
    }
    public java.lang.String getCategory() {
        return (java.lang.String) row[3];
    }
    /**
     * Returns column 7 as a boxed Integer, which is null when that column holds null.
     */
    public java.lang.Integer getCompletionTime() {
        return (java.lang.Integer) row[7];
    }
    public java.lang.String getDeploymentTime() {
        return (java.lang.String) row[12];
    }
    public java.lang.String getDescription() {
        return (java.lang.String) row[2];
    }
    public java.lang.Boolean getNavigationEnabled() {
        return (java.lang.Boolean) row[4];
    }
    public java.lang.Boolean getParkingEnabled() {
        return (java.lang.Boolean) row[5];
    }
    public java.lang.String getRelBioClassType() {
        return (java.lang.String) row[11];
    }
    public java.lang.Boolean getSavestateEnabled() {
        return (java.lang.Boolean) row[9];
    }
    public java.lang.String getUserId() {
        return (java.lang.String) row[10];
    }



    /**
     * Empty hook; no extra state has to be prepared after setup.
     */
    public void init() {
    }
}
