package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 *
 * Base implementation class for AsuActionQuery.  Do not edit directly.
 * Based on database table 'asu_action_query'
 *
 */

public class AsuActionQueryBase extends BaseMetaObject {
    public AsuActionQueryBase() {
        super();
    }

    public String getID() {
        return (String) this.row[0];
    }

    public void setup(BaseFactory parent, Object[] row) {
        super.setup(parent, row);
        this.parentObjs = new Object[1];
        this.childObjs = new Object[1];
    }

    public String getAppModuleId() {
        return (String) this.row[7];
    }

    public synchronized AsuAction getAsuActionKey() throws MetaLoadRuntimeException {
        if(this.row[1] == null) { return null; }
        Object ret = this.parentObjs[0];
        if(ret instanceof WeakReference) {
            ret = ((WeakReference) ret).get();
        }
        if(ret == NULL_PARENT) { return null; }
        if(ret == null) {
            ret = this.getMetaFactory().getAsuActionFactory().getById((String) this.row[1]);
            this.parentObjs[0] = this.wrapIfNeeded(ret);
        }
        return (AsuAction) ret;
    }

    public String getAsuActionQueryKey() {
        return (String) this.row[0];
    }

    public synchronized AsuActionQueryParam[] getAsuActionQueryParamByAsuActionQueryKey() throws MetaLoadRuntimeException {
        Object ret = this.childObjs[0];
        if(ret instanceof WeakReference) {
            ret = ((WeakReference) ret).get();
        }
        if(ret == null) {
            ret = this.getMetaFactory().getAsuActionQueryParamFactory().getByAsuActionQueryKey(this.getID());
            if(ret == null) {
                ret = this.getMetaFactory().getAsuActionQueryParamFactory().allocateEmptyArray(0);
                this.childObjs[0] = this.wrapIfNeeded(ret);
            }
        }
        return (AsuActionQueryParam[]) ret;
    }

    public String getLocale() {
        return (String) this.row[2];
    }

    public String getQueryString() {
        return (String) this.row[4];
    }

    public String getRenderClass() {
        return (String) this.row[5];
    }

    public String getRenderTemplate() {
        return (String) this.row[6];
    }

    public String getXdpName() {
        return (String) this.row[3];
    }

    public void init() {
    }
}
