/*
 * Concrete export_file_action factory; passes the MetaFactory to ExportFileActionFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ExportFileActionFactory extends ExportFileActionFactoryBase {
  
  /**
   * Constructor
   */
  public ExportFileActionFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
}
