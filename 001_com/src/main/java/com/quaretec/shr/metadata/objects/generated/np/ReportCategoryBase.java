package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** This object represents a ReportCategory.
 * It extends the BaseMetaObject class, and is used by ReportCategoryFactory to hold a single
 * Record of ReportCategory.
 */
public class ReportCategoryBase extends BaseMetaObject {


  /** This is the way to get the ID field of this class.
   * @see getReportCategoryId() to get it using the long name.
   * @see ReportCategoryFactory#getById to use to get this from the MetaFactory
   * @return the ID field of this object.
*/
  public String getID() { return (String) row[ReportCategoryFactory.REPORT_CATEGORY_ID]; }

  /**
   * Sized by the factory constants: two parent slots (APP_MODULE_OBJ, PARENT_REPORT_CATEGORY_OBJ)
   * and two child slots.
   */
  public void setup(BaseFactory factory, Object[] initRow) {
    super.setup(factory, initRow);
    /** @see ReportCategoryFactory.parentNameToIndex */
    parentObjs = new Object[2];
     /** @see ReportCategoryFactory.childNameToIndex */
    childObjs = new Object[2];

  }

  public ReportCategoryBase() { }

  /** @return the AppModule object which is linked via the constraint defined by the column appModuleId.
   *  This method returns null if the pointer is null.
   * @see AppModuleFactory.getById*/

  synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null foreign key means there is no parent, so no lookup is made.
    if (row[ReportCategoryFactory.APP_MODULE_ID] == null)
    {
      return null;
    }
    Object o = parentObjs[ReportCategoryFactory.APP_MODULE_OBJ];

    // A cleared weak reference yields null, which falls through to the reload below.
    if (o instanceof WeakReference)
    {
      o = ((WeakReference) o).get();
    }
    // A NULL_PARENT marker in the slot returns null without querying again.
    if (o == NULL_PARENT) return null;
    AppModule j;
    if (o == null) {
      j =
        getMetaFactory().getAppModuleFactory().getById(
          (String) row[ReportCategoryFactory.APP_MODULE_ID]
        );
      // Store the loaded parent so later calls reuse it until its weak referent is collected.
      parentObjs[ReportCategoryFactory.APP_MODULE_OBJ] = wrapIfNeeded(j);
      return j;
    }
    else
    {
      j = (AppModule) o;
    }
    return j;
  }

  /** @return the ReportCategory object which is linked via the constraint defined by the column parentReportCategoryId.
   *  This method returns null if the pointer is null.
   * @see ReportCategoryFactory.getById*/

  synchronized public ReportCategory getParentReportCategory() throws MetaLoadRuntimeException {
    // Same lookup pattern as getAppModule. Here the parent is another row of report_category.
    if (row[ReportCategoryFactory.PARENT_REPORT_CATEGORY_ID] == null)
    {
      return null;
    }
    Object o = parentObjs[ReportCategoryFactory.PARENT_REPORT_CATEGORY_OBJ];

    if (o instanceof WeakReference)
    {
      o = ((WeakReference) o).get();
    }
    if (o == NULL_PARENT) return null;
    ReportCategory j;
    if (o == null) {
      j =
        getMetaFactory().getReportCategoryFactory().getById(
          (String) row[ReportCategoryFactory.PARENT_REPORT_CATEGORY_ID]
        );
      parentObjs[ReportCategoryFactory.PARENT_REPORT_CATEGORY_OBJ] = wrapIfNeeded(j);
      return j;
    }
    else
    {
      j = (ReportCategory) o;
    }
    return j;
  }

  /** @return the Report objects which are linked via the constraint defined by the column reportCategoryId.
   *  An empty array is cached when the factory returns no result.
   * @see ReportFactory.getByReportCategoryId*/

  synchronized public Report[] getReportByReportCategoryId() throws MetaLoadRuntimeException {
    // Children are matched on this object's own ID through ReportFactory.getByReportCategoryId.
    Object o = childObjs[ReportCategoryFactory.REPORT_BY_REPORT_CATEGORY_ID];

    if (o instanceof WeakReference)
    {
      o = ((WeakReference) o).get();
    }
    Report[] jack;
    // A null here means the slot was never filled or its referent was collected, so the factory is
    // queried.
    if (o == null) {
      jack = getMetaFactory().getReportFactory().getByReportCategoryId(
        getID());

      if (jack == null) {
        jack = (Report[]) getMetaFactory().getReportFactory().allocateEmptyArray(0);
        childObjs[ReportCategoryFactory.REPORT_BY_REPORT_CATEGORY_ID] = wrapIfNeeded(jack);
      }
    }
    else
    {
      jack = (Report[]) o;
    }
    return jack;
  }

  /** @return the ReportCategory objects which are linked via the constraint defined by the column parentReportCategoryId.
   *  An empty array is cached when the factory returns no result.
   * @see ReportCategoryFactory.getByParentReportCategoryId*/

  synchronized public ReportCategory[] getReportCategoryByParentReportCategoryId() throws MetaLoadRuntimeException {
    // Same pattern as getReportByReportCategoryId. It lists categories whose
    // parent_report_category_id equals this ID.
    Object o = childObjs[ReportCategoryFactory.REPORT_CATEGORY_BY_PARENT_REPORT_CATEGORY_ID];

    if (o instanceof WeakReference)
    {
      o = ((WeakReference) o).get();
    }
    ReportCategory[] jack;
    if (o == null) {
      jack = getMetaFactory().getReportCategoryFactory().getByParentReportCategoryId(
        getID());

      if (jack == null) {
        jack = (ReportCategory[]) getMetaFactory().getReportCategoryFactory().allocateEmptyArray(0);
        childObjs[ReportCategoryFactory.REPORT_CATEGORY_BY_PARENT_REPORT_CATEGORY_ID] = wrapIfNeeded(jack);
      }
    }
    else
    {
      jack = (ReportCategory[]) o;
    }
    return jack;
  }



  public String getReportCategoryId() { return (String) row[ReportCategoryFactory.REPORT_CATEGORY_ID]; }

  public String getReportCategoryName() { return (String) row[ReportCategoryFactory.REPORT_CATEGORY_NAME]; }

  public void init() {
  }

}
