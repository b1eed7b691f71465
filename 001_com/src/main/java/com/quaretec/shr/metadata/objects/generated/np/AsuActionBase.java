package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 *
 * Base implementation class for AsuAction.  Do not edit directly.
 * Based on database table 'asu_action'
 *
 */

public class AsuActionBase extends BaseMetaObject {
    public AsuActionBase() {
        super();
    }

    public String getID() {
        return (String) this.row[0];
    }

    public void setup(BaseFactory parent, Object[] row) {
        super.setup(parent, row);
        this.parentObjs = new Object[2];
        this.childObjs = new Object[2];
    }

    public String getAppModuleId() {
        return (String) this.row[3];
    }

    public String getAsuActionKey() {
        return (String) this.row[0];
    }

    public synchronized AsuActionQuery[] getAsuActionQueryByAsuActionKey() throws MetaLoadRuntimeException {
        Object ret = this.childObjs[0];
        if(ret instanceof WeakReference) {
            ret = ((WeakReference) ret).get();
        }
        if(ret == null) {
            ret = this.getMetaFactory().getAsuActionQueryFactory().getByAsuActionKey(this.getID());
            if(ret == null) {
                ret = this.getMetaFactory().getAsuActionQueryFactory().allocateEmptyArray(0);
                this.childObjs[0] = this.wrapIfNeeded(ret);
            }
        }
        return (AsuActionQuery[]) ret;
    }

    public synchronized AsuActionType getAsuActionTypeName() throws MetaLoadRuntimeException {
        if(this.row[2] == null) { return null; }
        Object ret = this.parentObjs[1];
        if(ret instanceof WeakReference) {
            ret = ((WeakReference) ret).get();
        }
        if(ret == NULL_PARENT) { return null; }
        if(ret == null) {
            ret = this.getMetaFactory().getAsuActionTypeFactory().getById((String) this.row[2]);
            this.parentObjs[1] = this.wrapIfNeeded(ret);
        }
        return (AsuActionType) ret;
    }

    public synchronized AsuChainExitAction getAsuChainExitActionByAsuActionKey() {
        Object ret = this.childObjs[1];
        if(ret instanceof WeakReference) {
            ret = ((WeakReference) ret).get();
        }
        if(ret == NULL_PARENT) { return null; }
        if(ret == null) {
            ret = this.getMetaFactory().getAsuChainExitActionFactory().getByAsuActionKey(this.getID());
            this.childObjs[1] = this.wrapIfNeeded(ret);
        }
        return (AsuChainExitAction) ret;
    }

    public synchronized AsuNode getAsuNodeKey() throws MetaLoadRuntimeException {
        if(this.row[1] == null) { return null; }
        Object ret = this.parentObjs[0];
        if(ret instanceof WeakReference) {
            ret = ((WeakReference) ret).get();
        }
        if(ret == NULL_PARENT) { return null; }
        if(ret == null) {
            ret = this.getMetaFactory().getAsuNodeFactory().getById((String) this.row[1]);
            this.parentObjs[0] = this.wrapIfNeeded(ret);
        }
        return (AsuNode) ret;
    }

    public void init() {
    }
}
