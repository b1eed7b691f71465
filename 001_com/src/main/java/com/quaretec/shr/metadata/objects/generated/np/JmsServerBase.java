package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/* This class is generated from the database Do not edit directly */
public class JmsServerBase extends BaseMetaObject {
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[2];
        childObjs = new Object[2];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[4] == null) {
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
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[4]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return ((AppModule) retValue);
    }

    public String getDestnConnFactoryJndiName() {
        return (String) row[2];
    }

    public synchronized JmsConnectorDefinition[] getJmsConnectorDefinitionByJmsServerId()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getJmsConnectorDefinitionFactory().getByJmsServerId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getJmsConnectorDefinitionFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return ((JmsConnectorDefinition[]) retValue);
    }

    public String getJmsServerId() {
        return (String) row[0];
    }

    public synchronized JmsServerType getJmsServerType() throws MetaLoadRuntimeException {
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
            retValue = getMetaFactory().getJmsServerTypeFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return ((JmsServerType) retValue);
    }

    public synchronized PropertyValue[] getPropertyValueByObjectId()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return ((PropertyValue[]) retValue);
    }

    public Boolean getUseDirContextForLookup() {
        return (Boolean) row[3];
    }

    public void init() {
    }

}
