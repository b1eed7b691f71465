/*
 * Caches every alert event by name once init has run, so name lookups read a map and not the
 * store.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import java.util.HashMap;
import java.util.Map;

public class AlertEventFactory extends AlertEventFactoryBase {

  public AlertEventFactory(MetaFactory mf) {
    super(mf);
  }

  Map _alertEventsMap = new HashMap(50);

  /**
   * Events that share a name overwrite earlier ones. Before init runs, or for an unknown name,
   * getByAlertEventName returns null.
   */
  public void init() {
    AlertEvent[] events = getAll();
    for (int i = 0; i < events.length; i++) {
      _alertEventsMap.put(events[i].getAlertEventName(), events[i]);
    }
  }

  public AlertEvent getByAlertEventName (String alertEventName) {
    return (AlertEvent) _alertEventsMap.get(alertEventName);
  }


}
