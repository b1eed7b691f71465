package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** This object represents a ReportDataSource.
 * It extends the BaseMetaObject class, and is used by ReportDataSourceFactory to hold a single
 * Record of ReportDataSource.
 */
public class ReportDataSourceBase extends BaseMetaObject {


  /** This is the way to get the ID field of this class.
   * @see getReportDataSourceId() to get it using the long name.
   * @see ReportDataSourceFactory#getById to use to get this from the MetaFactory
   * @return the ID field of this object.
*/
  public String getID() { return (String) row[ReportDataSourceFactory.REPORT_DATA_SOURCE_ID]; }

  /**
   * parentObjs gets one slot per _OBJ constant in ReportDataSourceFactoryBase, indexes 0 to 2.
   */
  public void setup(BaseFactory factory, Object[] initRow) {
    super.setup(factory, initRow);
    /** @see ReportDataSourceFactory.parentNameToIndex */
    parentObjs = new Object[3];
     /** @see ReportDataSourceFactory.childNameToIndex */
    childObjs = new Object[2];

  }

  public ReportDataSourceBase() { }

  /** @return the AppModule object which is linked via the constraint defined by the column appModuleId.
   *  This method returns null if the pointer is null.
   * @see AppModuleFactory.getById*/

  synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
    // A null foreign key means there is no parent, so no lookup is made.
    if (row[ReportDataSourceFactory.APP_MODULE_ID] == null)
    {
      return null;
    }
    Object o = parentObjs[ReportDataSourceFactory.APP_MODULE_OBJ];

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
          (String) row[ReportDataSourceFactory.APP_MODULE_ID]
        );
      // Store the loaded parent so later calls reuse it until its weak referent is collected.
      parentObjs[ReportDataSourceFactory.APP_MODULE_OBJ] = wrapIfNeeded(j);
      return j;
    }
    else
    {
      j = (AppModule) o;
    }
    return j;
  }

  /** @return the DataSource object which is linked via the constraint defined by the column mappedDataSourceId.
   *  This method returns null if the pointer is null.
   * @see DataSourceFactory.getById*/

  synchronized public DataSource getMappedDataSource() throws MetaLoadRuntimeException {
    // Same lookup pattern as getAppModule, loaded through DataSourceFactory. The slot is index 0,
    // not the row position 3.
    if (row[ReportDataSourceFactory.MAPPED_DATA_SOURCE_ID] == null)
    {
      return null;
    }
    Object o = parentObjs[ReportDataSourceFactory.MAPPED_DATA_SOURCE_OBJ];

    if (o instanceof WeakReference)
    {
      o = ((WeakReference) o).get();
    }
    if (o == NULL_PARENT) return null;
    DataSource j;
    if (o == null) {
      j =
        getMetaFactory().getDataSourceFactory().getById(
          (String) row[ReportDataSourceFactory.MAPPED_DATA_SOURCE_ID]
        );
      parentObjs[ReportDataSourceFactory.MAPPED_DATA_SOURCE_OBJ] = wrapIfNeeded(j);
      return j;
    }
    else
    {
      j = (DataSource) o;
    }
    return j;
  }

  /** @return the Report object which is linked via the constraint defined by the column reportId.
   *  This method returns null if the pointer is null.
   * @see ReportFactory.getById*/

  synchronized public Report getReport() throws MetaLoadRuntimeException {
    // Same lookup pattern as getAppModule, loaded through ReportFactory with slot REPORT_OBJ.
    if (row[ReportDataSourceFactory.REPORT_ID] == null)
    {
      return null;
    }
    Object o = parentObjs[ReportDataSourceFactory.REPORT_OBJ];

    if (o instanceof WeakReference)
    {
      o = ((WeakReference) o).get();
    }
    if (o == NULL_PARENT) return null;
    Report j;
    if (o == null) {
      j =
        getMetaFactory().getReportFactory().getById(
          (String) row[ReportDataSourceFactory.REPORT_ID]
        );
      parentObjs[ReportDataSourceFactory.REPORT_OBJ] = wrapIfNeeded(j);
      return j;
    }
    else
    {
      j = (Report) o;
    }
    return j;
  }





  public String getReportDataSourceId() { return (String) row[ReportDataSourceFactory.REPORT_DATA_SOURCE_ID]; }

  public String getReportDataSourceName() { return (String) row[ReportDataSourceFactory.REPORT_DATA_SOURCE_NAME]; }

  public void init() {
  }

}
