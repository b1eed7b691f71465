/*
 * Holds one form row and lazily loads both the rows it points to and the rows that point to it.
 * Parent getters read a foreign-key id from the row array, fetch the object from the matching
 * factory of the meta factory and cache it in parentObjs. Child getters query a factory by this
 * form's id and use childObjs as their cache. setup must run before any getter, because it creates
 * both cache arrays. The getters that use a cache are synchronized on the object, and each one
 * unwraps a WeakReference entry and reloads when its referent is gone.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormBase extends BaseMetaObject {
    /**
     * Reads row[0], the same column that getFormId returns.
     */
    public String getID() { return (String)row[0]; }

    /**
     * Calls super first and then creates fresh caches: parentObjs holds six parent slots (0 to 5)
     * and childObjs nine child slots (0 to 8), so adding a relation means enlarging the matching
     * array.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[6];
        childObjs = new Object[9];
    }

    /**
     * Uses child slot 0. A WeakReference whose target is gone yields null and forces a new query.
     * Only the empty-array fallback is written back to the slot; a non-null answer from the
     * factory is returned without being stored in childObjs[0].
     */
    public synchronized AppApplication[] getAppApplicationByFormId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getAppApplicationFactory().getByFormId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAppApplicationFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AppApplication[])retValue;
    }

    /**
     * Row index 7 holds the app module id and parent slot 2 caches the object. A null id returns
     * null before the cache is read, and NULL_PARENT in the slot returns null without a query. The
     * factory answer is stored after passing through wrapIfNeeded, and the unwrapped value is
     * returned.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[7] == null) return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[7]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }

    /**
     * Same pattern, using row index 5 and parent slot 5.
     */
    public synchronized BioDisplay getBioDisplay() throws MetaLoadRuntimeException {
        if (row[5] == null) return null;
        Object retValue = parentObjs[5];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioDisplayFactory().getById((String)row[5]);
            parentObjs[5] = wrapIfNeeded(retValue);
        }
        return (BioDisplay)retValue;
    }

    /**
     * Same pattern, using row index 2 and parent slot 1.
     */
    public synchronized BioFormat getBioFormat() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioFormatFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioFormat)retValue;
    }

    /**
     * Uses child slot 1, filled from the extension instance factory's object-id lookup with this
     * form's id.
     */
    public synchronized ExtensionInstance[] getExtensionInstanceByObjectId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getExtensionInstanceFactory().getByObjectId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getExtensionInstanceFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (ExtensionInstance[])retValue;
    }

    /**
     * Same column as getID, row index 0.
     */
    public String getFormId() { return (String)row[0]; }

    /**
     * Row index 3, returned through a cast to String.
     */
    public String getFormName() { return (String)row[3]; }

    /**
     * Uses child slot 2, with the same caching rules as getAppApplicationByFormId.
     */
    public synchronized FormPlacement[] getFormPlacementByFormId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getFormPlacementFactory().getByFormId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getFormPlacementFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (FormPlacement[])retValue;
    }

    /**
     * Uses child slot 3.
     */
    public synchronized FormSlot[] getFormSlotByFormId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[3];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getFormSlotFactory().getByFormId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getFormSlotFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return (FormSlot[])retValue;
    }

    /**
     * Same parent pattern, using row index 4 and parent slot 4.
     */
    public synchronized FormType getFormType() throws MetaLoadRuntimeException {
        if (row[4] == null) return null;
        Object retValue = parentObjs[4];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getFormTypeFactory().getById((String)row[4]);
            parentObjs[4] = wrapIfNeeded(retValue);
        }
        return (FormType)retValue;
    }

    /**
     * Uses child slot 4.
     */
    public synchronized FormWidget[] getFormWidgetByFormId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[4];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getFormWidgetFactory().getByFormId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getFormWidgetFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return (FormWidget[])retValue;
    }

    /**
     * Row index 8; the cast throws ClassCastException if the stored value is not an Integer, and a
     * null value is returned as null.
     */
    public Integer getMaskedAttributes() { return (Integer)row[8]; }

    /**
     * Uses child slot 5 and queries by object id rather than by form id.
     */
    public synchronized Navigation[] getNavigationByObjectId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[5];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getNavigationFactory().getByObjectId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getNavigationFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }
        }
        return (Navigation[])retValue;
    }

    /**
     * Parent pane named by row index 1 and cached in parent slot 0; getPaneByFormId instead
     * returns the panes whose form id points at this form, cached separately in child slot 6.
     */
    public synchronized Pane getPane() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getPaneFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (Pane)retValue;
    }

    public synchronized Pane[] getPaneByFormId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[6];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getPaneFactory().getByFormId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getPaneFactory().allocateEmptyArray(0);
                childObjs[6] = wrapIfNeeded(retValue);
            }
        }
        return (Pane[])retValue;
    }

    /**
     * Uses child slot 7 and queries by object id.
     */
    public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[7];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
                childObjs[7] = wrapIfNeeded(retValue);
            }
        }
        return (PropertyValue[])retValue;
    }

    /**
     * Uses child slot 8, the last index that the nine-element childObjs allows.
     */
    public synchronized UiHandler[] getUiHandlerByFormId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[8];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getUiHandlerFactory().getByFormId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getUiHandlerFactory().allocateEmptyArray(0);
                childObjs[8] = wrapIfNeeded(retValue);
            }
        }
        return (UiHandler[])retValue;
    }

    /**
     * Same parent pattern, using row index 6 and parent slot 3.
     */
    public synchronized WebPageResource getWebPageResource() throws MetaLoadRuntimeException {
        if (row[6] == null) return null;
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getWebPageResourceFactory().getById((String)row[6]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (WebPageResource)retValue;
    }

    /**
     * Does nothing here; Form overrides it to attach its wrapper.
     */
    public void init() {}
}
