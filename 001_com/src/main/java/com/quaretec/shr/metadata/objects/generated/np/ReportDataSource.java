package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Customization subclass; ReportDataSourceFactoryBase.allocateEmpty creates instances of this
 * class.
 */
public class ReportDataSource extends ReportDataSourceBase {

  // ADD YOUR CUSTOMIZATIONS HERE


}
