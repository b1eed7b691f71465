/*
 * Concrete report_data_source factory; only forwards the meta factory to
 * ReportDataSourceFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportDataSourceFactory extends ReportDataSourceFactoryBase {

  public ReportDataSourceFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
