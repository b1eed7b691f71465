/*
 * Concrete report_category factory; only forwards the meta factory to ReportCategoryFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ReportCategoryFactory extends ReportCategoryFactoryBase {

  public ReportCategoryFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
