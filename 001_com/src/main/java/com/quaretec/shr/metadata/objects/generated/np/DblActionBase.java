/*
 * Wraps one dbl_action row as a metadata object. Plain getters read values straight from the row
 * array. Each getter for a related parent record turns a foreign-key column into an object the
 * first time it is asked for. setup sizes the parentObjs cache that those parent getters index
 * into. Column positions and cache slots both come from constants that DblActionFactory inherits
 * from DblActionFactoryBase, and related objects are loaded through the matching factory reached
 * via getMetaFactory(). Parent getters are synchronized on the instance, so two threads cannot
 * interleave the read-check-store sequence on the same slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class DblActionBase extends BaseMetaObject {
                                                                                                                                                                                                                                                                                                                                                                                      /**
                                                                                                                                                                                                                                                                                                                                                                                       * Returns column 0 (dbl_action_id), the primary key
                                                                                                                                                                                                                                                                                                                                                                                       * column listed in PRIMARY_KEY; getDblActionId
                                                                                                                                                                                                                                                                                                                                                                                       * returns the same value.
                                                                                                                                                                                                                                                                                                                                                                                       */
                                                                                                                                                                                                                                                                                                                                                                                      public String getID() {return (String)row[DblActionFactory.DBL_ACTION_ID];}








public void setup(BaseFactory myFactory,Object []values)
 {
 super.setup(myFactory,values);
 
 // Allocates seven slots, indexes 0 through 6, matching the parent constants DBL_ACTION_LIST_OBJ
 // through DBL_ACTION_TYPE_OBJ. A new parent with a higher index needs this size to grow, or its
 // getter will throw ArrayIndexOutOfBoundsException.
 parentObjs = new Object[DblActionFactory.DBL_ACTION_TYPE_OBJ+1];
 childObjs = new Object[4];

 }
/**
 * Lazy parent lookup; every parent getter in this class follows the same steps. A null foreign key
 * in row[7] returns null at once. Otherwise slot 1 is read and unwrapped if it holds a
 * WeakReference, and a NULL_PARENT marker also returns null. An empty slot, meaning never loaded
 * or its referent collected, triggers getById on the statement factory with the row's key. The
 * result is stored back through wrapIfNeeded and then returned.
 */
public synchronized DblStatement getActionStatement() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.ACTION_STATEMENT_ID]==null) return null; Object retValue=parentObjs[DblActionFactory.ACTION_STATEMENT_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getDblStatementFactory().getById((String)row[DblActionFactory.ACTION_STATEMENT_ID]);parentObjs[DblActionFactory.ACTION_STATEMENT_OBJ]=wrapIfNeeded(retValue); } return (DblStatement)retValue;}
public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.APP_MODULE_ID]==null) return null; Object retValue=parentObjs[DblActionFactory.APP_MODULE_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getAppModuleFactory().getById((String)row[DblActionFactory.APP_MODULE_ID]);parentObjs[DblActionFactory.APP_MODULE_OBJ]=wrapIfNeeded(retValue); } return (AppModule)retValue;}
public synchronized BioReference getBioReference() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.BIO_REFERENCE_ID]==null) return null; Object retValue=parentObjs[DblActionFactory.BIO_REFERENCE_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getBioReferenceFactory().getById((String)row[DblActionFactory.BIO_REFERENCE_ID]);parentObjs[DblActionFactory.BIO_REFERENCE_OBJ]=wrapIfNeeded(retValue); } return (BioReference)retValue;}
public String  getDblActionId() {return (String)row[DblActionFactory.DBL_ACTION_ID];}
public synchronized DblActionList getDblActionList() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.DBL_ACTION_LIST_ID]==null) return null; Object retValue=parentObjs[DblActionFactory.DBL_ACTION_LIST_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getDblActionListFactory().getById((String)row[DblActionFactory.DBL_ACTION_LIST_ID]);parentObjs[DblActionFactory.DBL_ACTION_LIST_OBJ]=wrapIfNeeded(retValue); } return (DblActionList)retValue;}
/**
 * Reads column 2 as an Integer; DblActionFactoryBase.convert passes this column through
 * DBConvert.getInteger, which is why the cast is expected to hold.
 */
public Integer getDblActionListorder() {return (Integer)row[DblActionFactory.DBL_ACTION_LISTORDER];}
public String  getDblActionName() {return (String)row[DblActionFactory.DBL_ACTION_NAME];}
/**
 * The foreign key here is column 3, dbl_action_type, rather than an _ID column. It resolves
 * through the DblActionTypeLookup factory and is cached in slot 6, the last parent slot.
 */
public synchronized DblActionTypeLookup getDblActionType() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.DBL_ACTION_TYPE]==null) return null; Object retValue=parentObjs[DblActionFactory.DBL_ACTION_TYPE_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getDblActionTypeLookupFactory().getById((String)row[DblActionFactory.DBL_ACTION_TYPE]);parentObjs[DblActionFactory.DBL_ACTION_TYPE_OBJ]=wrapIfNeeded(retValue); } return (DblActionTypeLookup)retValue;}
public synchronized DblExpression getDblExpression() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.DBL_EXPRESSION_ID]==null) return null; Object retValue=parentObjs[DblActionFactory.DBL_EXPRESSION_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getDblExpressionFactory().getById((String)row[DblActionFactory.DBL_EXPRESSION_ID]);parentObjs[DblActionFactory.DBL_EXPRESSION_OBJ]=wrapIfNeeded(retValue); } return (DblExpression)retValue;}
public String  getKeyName() {return (String)row[DblActionFactory.KEY_NAME];}
public synchronized Parameter getParameter() throws MetaLoadRuntimeException
            {if (row[DblActionFactory.PARAMETER_ID]==null) return null; Object retValue=parentObjs[DblActionFactory.PARAMETER_OBJ]; if (retValue instanceof WeakReference) retValue=((WeakReference)retValue).get(); if (retValue==NULL_PARENT) return null; if (retValue==null) {retValue=getMetaFactory().getParameterFactory().getById((String)row[DblActionFactory.PARAMETER_ID]);parentObjs[DblActionFactory.PARAMETER_OBJ]=wrapIfNeeded(retValue); } return (Parameter)retValue;}
                                                                    								

public void init(){}
}
