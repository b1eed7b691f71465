/*
 * Exposes one dbl_statement row, held as an Object array, as a typed object. Column getters cast
 * row cells by index, and relation getters resolve linked records only when first asked. Parent
 * getters read a foreign-key cell, look the parent up through the matching factory's getById and
 * keep it in a parentObjs slot. Child getters ask another factory for the records whose key column
 * holds this statement's ID and keep the result in a childObjs slot. Every slot and column index
 * comes from the constants on DblStatementFactory, and setup must run before any relation getter
 * because it creates both slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

// Base class generated from 'dbl_statement' table

public class DblStatementBase extends BaseMetaObject {
  /**
   * Returns the primary-key cell at index 0, the same value getDblStatementId returns; every child
   * getter passes it as the foreign-key value to match.
   */
  public String getID() { return (String)row[DblStatementFactory.DBL_STATEMENT_ID]; }
  /**
   * Sizes both caches to exactly five slots: one per *_OBJ constant (0 to 4) and one per child
   * index (0 to 4). A relation whose constant falls outside these bounds makes its getter throw
   * ArrayIndexOutOfBoundsException.
   */
  public void setup(BaseFactory myFactory, Object[] row) {
    super.setup(myFactory, row);
    parentObjs = new Object[5];
    childObjs = new Object[5];
  }
  
  /* ------------------------- Parent fetches (public) ------------------------- */

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null foreign key means there is no parent, so null is returned without touching the cache
    // or the factory.
    if(row[DblStatementFactory.APP_MODULE_ID] == null) return null;
    Object retValue = parentObjs[DblStatementFactory.APP_MODULE_OBJ];
    // A slot may hold a WeakReference; once its referent has been collected, get() yields null and
    // the parent is fetched again below.
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    // NULL_PARENT is a sentinel that can be stored in a slot; meeting it returns null without
    // another lookup.
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      // Looks the parent up by primary key through the app module factory. The stored value is
      // what wrapIfNeeded makes of the result, while the unwrapped object is returned to this
      // caller.
      retValue =  getMetaFactory().getAppModuleFactory().getById((String)row[DblStatementFactory.APP_MODULE_ID]);
      parentObjs[DblStatementFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }

  /**
   * Same steps as getAppModule, using the bio_class_id cell (index 7) and parent slot 1.
   */
  public synchronized BioClass getBioClass() throws MetaLoadRuntimeException {
    if(row[DblStatementFactory.BIO_CLASS_ID] == null) return null;
    Object retValue = parentObjs[DblStatementFactory.BIO_CLASS_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      retValue =  getMetaFactory().getBioClassFactory().getById((String)row[DblStatementFactory.BIO_CLASS_ID]);
      parentObjs[DblStatementFactory.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
    }
    return (BioClass)retValue;
  }

  /**
   * Same steps, using the category_id cell (index 6) and parent slot 2.
   */
  public synchronized Category getCategory() throws MetaLoadRuntimeException {
    if(row[DblStatementFactory.CATEGORY_ID] == null) return null;
    Object retValue = parentObjs[DblStatementFactory.CATEGORY_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      retValue =  getMetaFactory().getCategoryFactory().getById((String)row[DblStatementFactory.CATEGORY_ID]);
      parentObjs[DblStatementFactory.CATEGORY_OBJ] = wrapIfNeeded(retValue);
    }
    return (Category)retValue;
  }

  /**
   * Self-reference: tree_root_id (column 10) points at another dbl_statement, which is fetched
   * through this table's own factory and cached in slot 0.
   */
  public synchronized DblStatement getTreeRoot() throws MetaLoadRuntimeException {
    if(row[DblStatementFactory.TREE_ROOT_ID] == null) return null;
    Object retValue = parentObjs[DblStatementFactory.TREE_ROOT_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      retValue =  getMetaFactory().getDblStatementFactory().getById((String)row[DblStatementFactory.TREE_ROOT_ID]);
      parentObjs[DblStatementFactory.TREE_ROOT_OBJ] = wrapIfNeeded(retValue);
    }
    return (DblStatement)retValue;
  }

  /**
   * Same steps, using the event_category_id cell (index 5) and parent slot 3.
   */
  public synchronized EventCategory getEventCategory() throws MetaLoadRuntimeException {
    if(row[DblStatementFactory.EVENT_CATEGORY_ID] == null) return null;
    Object retValue = parentObjs[DblStatementFactory.EVENT_CATEGORY_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      retValue =  getMetaFactory().getEventCategoryFactory().getById((String)row[DblStatementFactory.EVENT_CATEGORY_ID]);
      parentObjs[DblStatementFactory.EVENT_CATEGORY_OBJ] = wrapIfNeeded(retValue);
    }
    return (EventCategory)retValue;
  }

  /* ------------------------- Child fetches (public) ------------------------- */

  public synchronized BioDisplayAttribute[] getBioDisplayAttributeByDblStatementId() throws MetaLoadRuntimeException {
    // Child slot 0. The WeakReference is unwrapped as in the parent getters, so an array that has
    // been collected triggers a fresh query.
    Object retValue = childObjs[DblStatementFactory.BIO_DISPLAY_ATTRIBUTE_BY_DBL_STATEMENT_ID];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == null) {
      // Queries the bio display attributes whose dbl_statement_id equals getID().
      retValue =  getMetaFactory().getBioDisplayAttributeFactory().getByDblStatementId(getID());
      if(retValue == null) { // to end rechecking 
        // allocateEmptyArray(0) yields a zero-length BioDisplayAttribute array, so the cast below
        // holds and callers get an empty array rather than null.
        retValue = (BioDisplayAttribute[])getMetaFactory().getBioDisplayAttributeFactory().allocateEmptyArray(0);
        childObjs[DblStatementFactory.BIO_DISPLAY_ATTRIBUTE_BY_DBL_STATEMENT_ID] = wrapIfNeeded(retValue);
      }
    }
    return (BioDisplayAttribute[])retValue;
  }

  public synchronized DblAction[] getDblActionByActionStatementId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[DblStatementFactory.DBL_ACTION_BY_ACTION_STATEMENT_ID];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == null) {
      // Matches on the action_statement_id column of dbl_action, not on a dbl_statement_id column.
      retValue =  getMetaFactory().getDblActionFactory().getByActionStatementId(getID());
      if(retValue == null) { // to end rechecking 
        retValue = (DblAction[])getMetaFactory().getDblActionFactory().allocateEmptyArray(0);
        childObjs[DblStatementFactory.DBL_ACTION_BY_ACTION_STATEMENT_ID] = wrapIfNeeded(retValue);
      }
    }
    return (DblAction[])retValue;
  }

  public synchronized DblActionList[] getDblActionListByDblStatementId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[DblStatementFactory.DBL_ACTION_LIST_BY_DBL_STATEMENT_ID];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == null) {
      retValue =  getMetaFactory().getDblActionListFactory().getByDblStatementId(getID());
      if(retValue == null) { // to end rechecking 
        retValue = (DblActionList[])getMetaFactory().getDblActionListFactory().allocateEmptyArray(0);
        childObjs[DblStatementFactory.DBL_ACTION_LIST_BY_DBL_STATEMENT_ID] = wrapIfNeeded(retValue);
      }
    }
    return (DblActionList[])retValue;
  }

  public synchronized DblStatement[] getDblStatementByTreeRootId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[DblStatementFactory.DBL_STATEMENT_BY_TREE_ROOT_ID];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == null) {
      // Children here are the statements whose tree_root_id equals this ID.
      // DblStatementFactoryBase.getByTreeRootId already turns a null query result into an empty
      // array.
      retValue =  getMetaFactory().getDblStatementFactory().getByTreeRootId(getID());
      if(retValue == null) { // to end rechecking 
        retValue = (DblStatement[])getMetaFactory().getDblStatementFactory().allocateEmptyArray(0);
        childObjs[DblStatementFactory.DBL_STATEMENT_BY_TREE_ROOT_ID] = wrapIfNeeded(retValue);
      }
    }
    return (DblStatement[])retValue;
  }

  public synchronized DblStatementXml[] getDblStatementXmlByDblStatementId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[DblStatementFactory.DBL_STATEMENT_XML_BY_DBL_STATEMENT_ID];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == null) {
      // DblStatementXmlFactoryBase.getByDblStatementId likewise returns an empty array in place of
      // null.
      retValue =  getMetaFactory().getDblStatementXmlFactory().getByDblStatementId(getID());
      if(retValue == null) { // to end rechecking 
        retValue = (DblStatementXml[])getMetaFactory().getDblStatementXmlFactory().allocateEmptyArray(0);
        childObjs[DblStatementFactory.DBL_STATEMENT_XML_BY_DBL_STATEMENT_ID] = wrapIfNeeded(retValue);
      }
    }
    return (DblStatementXml[])retValue;
  }

  public void init() {
  }
  
  /* ------------------------- Column Access (public) ------------------------- */

  public String getDblStatementId() {
    // These casts assume DblStatementFactoryBase.convert has already turned the raw cells into
    // String, Boolean, Date and Integer; a cell of any other type throws ClassCastException.
    return (String) row[DblStatementFactory.DBL_STATEMENT_ID];
  }

  public String getDblStatementName() {
    return (String) row[DblStatementFactory.DBL_STATEMENT_NAME];
  }

  public Boolean getIsEnabledFlag() {
    return (Boolean) row[DblStatementFactory.IS_ENABLED_FLAG];
  }

  public Date getStartDate() {
    return (Date) row[DblStatementFactory.START_DATE];
  }

  public Date getStopDate() {
    return (Date) row[DblStatementFactory.STOP_DATE];
  }

  public Integer getMaskedAttributes() {
    return (Integer) row[DblStatementFactory.MASKED_ATTRIBUTES];
  }

  public Integer getReferenceCodeSeed() {
    return (Integer) row[DblStatementFactory.REFERENCE_CODE_SEED];
  }
}
