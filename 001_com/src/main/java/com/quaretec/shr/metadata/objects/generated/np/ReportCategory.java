package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Customization subclass; ReportCategoryFactoryBase.allocateEmpty creates instances of this class.
 */
public class ReportCategory extends ReportCategoryBase {

  // ADD YOUR CUSTOMIZATIONS HERE


}
