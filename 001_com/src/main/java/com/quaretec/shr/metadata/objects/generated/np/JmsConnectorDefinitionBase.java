package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/* This class is generated from the database Do not edit directly */
public class JmsConnectorDefinitionBase extends BaseMetaObject {
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[6] == null) {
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
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return ((AppModule) retValue);
    }

    public Boolean getCreateDestination() {
        return (Boolean) row[4];
    }

    public synchronized EcsConnectorInfo[] getEcsConnectorInfoByJmsConnectorDefinitionId()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getEcsConnectorInfoFactory().getByJmsConnectorDefinitionId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getEcsConnectorInfoFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return ((EcsConnectorInfo[]) retValue);
    }

    public String getJmsConnectorDefinitionId() {
        return (String) row[0];
    }

    public String getJmsListenerJavaClass() {
        return (String) row[3];
    }

    public synchronized JmsMessageTypeLookup getJmsMessageType() throws MetaLoadRuntimeException {
        if (row[2] == null) {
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
            retValue = getMetaFactory().getJmsMessageTypeLookupFactory().getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return ((JmsMessageTypeLookup) retValue);
    }

    public synchronized JmsServer getJmsServer() throws MetaLoadRuntimeException {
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
            retValue = getMetaFactory().getJmsServerFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return ((JmsServer) retValue);
    }

    public Integer getReplytoTimeoutInterval() {
        return (Integer) row[5];
    }

    public void init() {
    }

}
