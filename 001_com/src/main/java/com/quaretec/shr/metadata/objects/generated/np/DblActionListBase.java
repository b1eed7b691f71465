/*
 * Wraps one dbl_action_list row. Scalar getters read the row array directly. Parent getters lazily
 * turn the app module, expression and statement keys into cached objects. One child getter fetches
 * the dbl_action records whose dbl_action_list_id matches this list's ID. setup sizes both caches
 * from the factory's highest parent and child index constants. Parent getters use the same
 * null-key, NULL_PARENT and weak-reference steps as in DblActionBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblActionListBase extends BaseMetaObject {
                                                                                              public String getID() {return (String)row[DblActionListFactory.DBL_ACTION_LIST_ID];}



public void setup(BaseFactory myFactory,Object []values)
 {
 super.setup(myFactory,values);
 
 // Allocates three parent slots (0 to 2) and one child slot (0), derived from the last index
 // constants so the sizes track DblActionListFactoryBase.
 parentObjs = new Object[DblActionListFactory.DBL_STATEMENT_OBJ+1];
 childObjs = new Object[DblActionListFactory.DBL_ACTION_BY_DBL_ACTION_LIST_ID+1];

 }
public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
            {if (row[DblActionListFactory.APP_MODULE_ID]==null) return null; Object retValue=parentObjs[DblActionListFactory.APP_MODULE_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getAppModuleFactory().getById((String)row[DblActionListFactory.APP_MODULE_ID]);parentObjs[DblActionListFactory.APP_MODULE_OBJ]=wrapIfNeeded(retValue); } return (AppModule)retValue;}
    /**
     * Child lookup with no NULL_PARENT check. The cached value in slot 0 is unwrapped if weak.
     * When it is missing, the action factory is queried by this list's getID(). A null query
     * answer is replaced by allocateEmptyArray(0), which returns a DblAction[0], so the final cast
     * still succeeds and callers get an empty array rather than null.
     */
    public synchronized DblAction[] getDblActionByDblActionListId() throws MetaLoadRuntimeException
        {Object retValue=childObjs[DblActionListFactory.DBL_ACTION_BY_DBL_ACTION_LIST_ID];if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get();if (retValue==null) {retValue=getMetaFactory().getDblActionFactory().getByDblActionListId(getID());if (retValue==null) {retValue=getMetaFactory().getDblActionFactory().allocateEmptyArray(0);childObjs[DblActionListFactory.DBL_ACTION_BY_DBL_ACTION_LIST_ID]=wrapIfNeeded(retValue);}  } return (DblAction[])retValue;}
public String  getDblActionListId() {return (String)row[DblActionListFactory.DBL_ACTION_LIST_ID];}
public Integer getDblActionListListorder() {return (Integer)row[DblActionListFactory.DBL_ACTION_LIST_LISTORDER];}
public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException
            {if (row[DblActionListFactory.DBL_EXPRESSION_ID]==null) return null; Object retValue=parentObjs[DblActionListFactory.DBL_EXPRESSION_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getDblExpressionFactory().getById((String)row[DblActionListFactory.DBL_EXPRESSION_ID]);parentObjs[DblActionListFactory.DBL_EXPRESSION_OBJ]=wrapIfNeeded(retValue); } return (DblExpression)retValue;}
public synchronized DblStatement getDblStatement() throws MetaLoadRuntimeException
            {if (row[DblActionListFactory.DBL_STATEMENT_ID]==null) return null; Object retValue=parentObjs[DblActionListFactory.DBL_STATEMENT_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getDblStatementFactory().getById((String)row[DblActionListFactory.DBL_STATEMENT_ID]);parentObjs[DblActionListFactory.DBL_STATEMENT_OBJ]=wrapIfNeeded(retValue); } return (DblStatement)retValue;}
/**
 * Reads reference_code, column 5, which the factory's convert turns into an Integer; no related
 * object is looked up from it.
 */
public Integer getReferenceCode() {return (Integer)row[DblActionListFactory.REFERENCE_CODE];}
                                                                        								

public void init(){}
}
