/*
 * Row object for one layout record. Its getters read columns from the inherited row array by
 * LayoutFactory index. The parent app module and the child panes are fetched lazily through the
 * MetaFactory's factories, and each of those accessors is synchronized while it checks and fills
 * its slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LayoutBase extends BaseMetaObject {

    public String getID() { return (String) row[LayoutFactory.LAYOUT_ID]; }
            
    /**
     * The lazy getters index these arrays by APP_MODULE_OBJ and PANE_BY_LAYOUT_ID, which are both
     * 0. Each array therefore needs one slot, and setup must run before the getters are used.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory,values);
    
        parentObjs = new Object[1];
        childObjs = new Object[1];
    
    }
    
    // Parent returns
    // Lazy Loading parent app module
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	// A null foreign key means there is no parent, so nothing is loaded.
	if (row[LayoutFactory.APP_MODULE_ID] == null) return null;
        Object retValue = parentObjs[LayoutFactory.APP_MODULE_OBJ];
        // A slot may hold a WeakReference from wrapIfNeeded. If its referent has been collected,
        // get() returns null and the parent is loaded again below.
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        // A slot holding NULL_PARENT is reported as having no parent.
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[LayoutFactory.APP_MODULE_ID]);
            parentObjs[LayoutFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    // Referenced By Returns
    // list of Pane objects for pane_by_layout_id 
    public synchronized Pane[] getPaneByLayoutId() throws MetaLoadRuntimeException { 
        Object retValue = childObjs[LayoutFactory.PANE_BY_LAYOUT_ID];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            // Panes are looked up by this layout's ID. A null answer becomes an empty Pane array,
            // so callers never receive null.
            retValue = getMetaFactory().getPaneFactory().getByLayoutId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getPaneFactory().allocateEmptyArray(0);
                childObjs[LayoutFactory.PANE_BY_LAYOUT_ID] = wrapIfNeeded(retValue);
            }
        }
        return (Pane[]) retValue;
    }

    public java.lang.String getJavaClassName() {
        return (java.lang.String) row[LayoutFactory.JAVA_CLASS_NAME];
    }

    public java.lang.String getLayoutId() {
        return (java.lang.String) row[LayoutFactory.LAYOUT_ID];
    }

    public java.lang.String getLayoutName() {
        return (java.lang.String) row[LayoutFactory.LAYOUT_NAME];
    }

    
    public void init() {
    }
}
