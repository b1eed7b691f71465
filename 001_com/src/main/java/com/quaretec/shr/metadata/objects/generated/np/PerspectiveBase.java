package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row layout: 0 perspective_id (primary key), 1 perspective_name, 2 masked_attributes, 3
 * app_module_id, 4 parent_perspective_id.
 */
public class PerspectiveBase extends BaseMetaObject {

    
    public String getID() {
        return (String) row[0];
    }
    
    public void setup (BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Sizes match the factory constants, with two parent slots (0 and 1) and six child slots
        // (0 through 5).
        parentObjs = new Object[2];
        childObjs = new Object[6];
        
    }

    
    /**
     * Never returns null, because a null lookup becomes an empty array from allocateEmptyArray(0).
     * A cleared WeakReference reads as null and triggers a new query. Synchronized so the slot is
     * read and filled under this object's lock.
     */
    public synchronized AcpNugget[] getAcpNuggetByPerspectiveId() throws MetaLoadRuntimeException {
        //early and fast test if already loaded 
        Object retValue = childObjs[0];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        if (retValue == null) {
            retValue = getMetaFactory().getAcpNuggetFactory().getByPerspectiveId(getID());
            if (retValue == null) {
                retValue = (AcpNugget[]) getMetaFactory().getAcpNuggetFactory().allocateEmptyArray(0);
                childObjs[0] =  wrapIfNeeded(retValue);
            }
            
        }
        return (AcpNugget[]) retValue;
    }

    
    /**
     * Uses parentObjs[1] for the app_module_id in row[3]. A null column returns null without a
     * lookup.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        //Might be null
        if (row[3] == null) {
            return null;
        }
        Object retValue = parentObjs[1];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        //Return if not null or if null object but not through Metalookup. 
        if (retValue == NULL_PARENT) {
            return null;
        }
        //This Parent may not have been loaded
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Same loading rules as getAcpNuggetByPerspectiveId, using childObjs[1]. A null result becomes
     * an empty array.
     */
    public synchronized FormSlotDef[] getFormSlotDefByPerspectiveId() throws MetaLoadRuntimeException {
        //early and fast test if already loaded 
        Object retValue = childObjs[1];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        if (retValue == null) {
            retValue = getMetaFactory().getFormSlotDefFactory().getByPerspectiveId(getID());
            if (retValue == null) {
                retValue = (FormSlotDef[]) getMetaFactory().getFormSlotDefFactory().allocateEmptyArray(0);
                childObjs[1] =  wrapIfNeeded(retValue);
            }
            
        }
        return (FormSlotDef[]) retValue;
    }

    public Integer getMaskedAttributes() {
            return (Integer) row[2];
        
    }
    
    
    /**
     * Same loading rules as getAcpNuggetByPerspectiveId, using childObjs[2]. A null result becomes
     * an empty array.
     */
    public synchronized NavigationDef[] getNavigationDefByPerspectiveId() throws MetaLoadRuntimeException {
        //early and fast test if already loaded 
        Object retValue = childObjs[2];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        if (retValue == null) {
            retValue = getMetaFactory().getNavigationDefFactory().getByPerspectiveId(getID());
            if (retValue == null) {
                retValue = (NavigationDef[]) getMetaFactory().getNavigationDefFactory().allocateEmptyArray(0);
                childObjs[2] =  wrapIfNeeded(retValue);
            }
            
        }
        return (NavigationDef[]) retValue;
    }

    
    /**
     * The parent is another Perspective, where row[4] holds its id and parentObjs[0] holds the
     * object. A null parent_perspective_id returns null.
     */
    public synchronized Perspective getParentPerspective() throws MetaLoadRuntimeException {
        //Might be null
        if (row[4] == null) {
            return null;
        }
        Object retValue = parentObjs[0];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        //Return if not null or if null object but not through Metalookup. 
        if (retValue == NULL_PARENT) {
            return null;
        }
        //This Parent may not have been loaded
        if (retValue == null) {
            retValue = getMetaFactory().getPerspectiveFactory().getById((String)row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (Perspective) retValue;
    }

    /**
     * The children are perspectives whose parent_perspective_id equals this getID(), kept in
     * childObjs[3]. A null result becomes an empty array.
     */
    public synchronized Perspective[] getPerspectiveByParentPerspectiveId() throws MetaLoadRuntimeException {
        //early and fast test if already loaded 
        Object retValue = childObjs[3];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        if (retValue == null) {
            retValue = getMetaFactory().getPerspectiveFactory().getByParentPerspectiveId(getID());
            if (retValue == null) {
                retValue = (Perspective[]) getMetaFactory().getPerspectiveFactory().allocateEmptyArray(0);
                childObjs[3] =  wrapIfNeeded(retValue);
            }
            
        }
        return (Perspective[]) retValue;
    }

    public String getPerspectiveId() {
            return (String) row[0];
        
    }
    
    
    public String getPerspectiveName() {
            return (String) row[1];
        
    }
    
    
    /** A perspective can include multiple UI handlers. These handlers all have the same
perspective_id. */
    public synchronized UiHandler[] getUiHandlerByPerspectiveId() throws MetaLoadRuntimeException {
        //early and fast test if already loaded 
        Object retValue = childObjs[4];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        // An empty or cleared slot 4 queries by getID(), and a null result becomes an empty array.
        if (retValue == null) {
            retValue = getMetaFactory().getUiHandlerFactory().getByPerspectiveId(getID());
            if (retValue == null) {
                retValue = (UiHandler[]) getMetaFactory().getUiHandlerFactory().allocateEmptyArray(0);
                childObjs[4] =  wrapIfNeeded(retValue);
            }
            
        }
        return (UiHandler[]) retValue;
    }

    
    /**
     * This is a single child, not an array, so the result may be null and is stored in
     * childObjs[5] even then. NULL_PARENT in the slot is returned as null.
     */
    public synchronized WorkflowTaskType getWorkflowTaskTypeByPerspectiveId() {
        //early and fast test if already loaded 
        Object retValue = childObjs[5];
        //If they are weak references, then unwrap them or if not loaded load them.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        } 
        //Return if not null or if null object but not through Metalookup. 
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getWorkflowTaskTypeFactory().getByPerspectiveId(getID());
            childObjs[5] = wrapIfNeeded(retValue);
        }
        return (WorkflowTaskType) retValue;
    }

    
 
    public void init() {
        //Over Ride this to do beany stuff 
    }

    
    
}
