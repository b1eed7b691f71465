/*
 * Concrete export_element factory; only passes the MetaFactory to ExportElementFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportElementFactory extends ExportElementFactoryBase {
  
  /**
   * Constructor
   */
  public ExportElementFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
