package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/* This class is generated from the database Do not edit directly */
public class JmsMessageTypeLookupBase extends BaseMetaObject {
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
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
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return ((AppModule) retValue);
    }

    public synchronized JmsConnectorDefinition[] getJmsConnectorDefinitionByJmsMessageType()
            throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getJmsConnectorDefinitionFactory().getByJmsMessageType(getID());
            if (retValue instanceof JmsConnectorDefinition) {
                // the alternate key lookup yields a single definition
                retValue = new JmsConnectorDefinition[] { (JmsConnectorDefinition) retValue };
            }
            if (retValue == null) {
                retValue = getMetaFactory().getJmsConnectorDefinitionFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return ((JmsConnectorDefinition[]) retValue);
    }

    public String getJmsMessageType() {
        return (String) row[0];
    }

    public void init() {
    }

}
