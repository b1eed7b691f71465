/*
 * Wraps one category row and resolves its relations on demand: two parent links, to its app module
 * and to a parent category, and eight child lists of rows that refer to this category. setup sizes
 * parentObjs to 2 and childObjs to 8 and must run before any getter. Each getter is synchronized,
 * reads its fixed slot, unwraps a WeakReference and queries the matching factory only when the
 * slot is empty or its referent was collected. Row positions are fixed: 0 id, 1 name, 2 parent
 * category id, 3 app module id, 4 masked attributes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class CategoryBase extends BaseMetaObject {

    /**
     * Returns the same value as getCategoryId; it is the key every child lookup below passes to
     * its factory.
     */
    public String getID() {
        return (String) row[0]; 
    }

    public void setup(BaseFactory myFactory, Object [] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[2];
        // Child slots follow the getters: 0 AcpActivity, 1 AcpNugget, 2 child categories, 3
        // DblExpression, 4 DblStatement, 5 GlobalConstant, 6 Parameter, 7 WfCategoryMapping;
        // parent slot 0 is the app module and slot 1 the parent category.
        childObjs = new Object[8]; // fwd by category_id
    }


    /**
     * A WeakReference slot whose referent has been collected reads as null and causes a fresh
     * query, as in each child getter here.
     */
    public synchronized AcpActivity[] getAcpActivityByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getAcpActivityFactory().
                getByCategoryId(getID());
            // Only a null factory result is stored, as a zero-length AcpActivity array from
            // allocateEmptyArray, so the cast on return still succeeds and later calls skip the
            // query; a non-null result is returned directly.
            if(retValue == null) {
                retValue = getMetaFactory().getAcpActivityFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AcpActivity[]) retValue;
    }
    public synchronized AcpNugget[] getAcpNuggetByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[1];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getAcpNuggetFactory().
                getByCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getAcpNuggetFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (AcpNugget[]) retValue;
    }

    /**
     * A null app module id in row[3] returns null before the slot is read; a slot holding
     * NULL_PARENT also returns null without a query.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if(row[3] == null) return null;
        Object retValue = parentObjs[0];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT) return null;
        if(retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().
                getById((String) row[3]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Finds the categories whose parent id is this one, through the category factory's
     * getByParentCategoryId; this is the reverse of getParentCategory.
     */
    public synchronized Category[] getCategoryByParentCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[2];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getCategoryFactory().
                getByParentCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getCategoryFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (Category[]) retValue;
    }
    public String getCategoryId() {
        return (String) row[0]; 
    }
    public String getCategoryName() {
        return (String) row[1]; 
    }

    public synchronized DblExpression[] getDblExpressionByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[3];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getDblExpressionFactory().
                getByCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getDblExpressionFactory().allocateEmptyArray(0);
                childObjs[3] = wrapIfNeeded(retValue);
            }
        }
        return (DblExpression[]) retValue;
    }

    public synchronized DblStatement[] getDblStatementByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[4];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getDblStatementFactory().
                getByCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getDblStatementFactory().allocateEmptyArray(0);
                childObjs[4] = wrapIfNeeded(retValue);
            }
        }
        return (DblStatement[]) retValue;
    }

    public synchronized GlobalConstant[] getGlobalConstantByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[5];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getGlobalConstantFactory().
                getByCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getGlobalConstantFactory().allocateEmptyArray(0);
                childObjs[5] = wrapIfNeeded(retValue);
            }
        }
        return (GlobalConstant[]) retValue;
    }
    /**
     * Returns row[4] as stored, and the cast needs that slot to hold an Integer.
     */
    public Integer getMaskedAttributes() {
        return (Integer) row[4]; 
    }

    public synchronized Parameter[] getParameterByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[6];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getParameterFactory().
                getByCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getParameterFactory().allocateEmptyArray(0);
                childObjs[6] = wrapIfNeeded(retValue);
            }
        }
        return (Parameter[]) retValue;
    }

    /**
     * Reads the parent id from row[2], resolves it through the category factory by primary key and
     * keeps the result in parentObjs[1].
     */
    public synchronized Category getParentCategory() throws MetaLoadRuntimeException {
        if(row[2] == null) return null;
        Object retValue = parentObjs[1];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT) return null;
        if(retValue == null) {
            retValue = getMetaFactory().getCategoryFactory().
                getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (Category) retValue;
    }

    /**
     * Slot 7 is the highest index that fits the eight-element childObjs made in setup; a higher
     * slot would throw ArrayIndexOutOfBoundsException.
     */
    public synchronized WfCategoryMapping[] getWfCategoryMappingByCategoryId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[7];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == null) {
            retValue = getMetaFactory().getWfCategoryMappingFactory().
                getByCategoryId(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getWfCategoryMappingFactory().allocateEmptyArray(0);
                childObjs[7] = wrapIfNeeded(retValue);
            }
        }
        return (WfCategoryMapping[]) retValue;
    }
    public void init() {
        
    }
    
}
