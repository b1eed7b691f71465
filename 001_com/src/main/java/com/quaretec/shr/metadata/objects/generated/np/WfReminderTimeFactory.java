/*
 * Concrete reminder-time factory; all column maps, keys and queries come from
 * WfReminderTimeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class WfReminderTimeFactory extends WfReminderTimeFactoryBase {
  
  
  public WfReminderTimeFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }
    
}
