/*
 * Concrete widget-type factory; columns, keys and queries are inherited from
 * WidgetTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class WidgetTypeFactory extends WidgetTypeFactoryBase {
  
  
  public WidgetTypeFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
    
}
