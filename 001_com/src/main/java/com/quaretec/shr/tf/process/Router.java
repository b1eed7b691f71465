/*
 * Routes events posted to this router's queue to the controller of whichever processor is
 * registered for the event's routing key. Registrations live in _routingMapGroup. A plain routing
 * key maps to one instance, with its processor as the entry's extension. A key starting with
 * "_subscr_" names a group of such entries that all receive the next matching event and are then
 * dropped. process() receives events until a timeout, the end of all children or _isEnded, and
 * hands each unhandled event to route(), which resolves the key through getMap and posts the event
 * on the target controller's queue.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.operation.Condition;
import com.quaretec.shr.tf.process.operation.Event;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Timer;

/**
 * Router is the base class for classes which are designed to route events to 
 * other processors.
 */
public class Router extends Processor {
  protected static Object _log = Reporter.getLog(Router.class);
  public static final String _ACTIVE_TIER = "_activeTier";
  public static final String _ROUTER = "_router";
  public static final String OLD_TAG = "<old>";
  public static final String ROUTER = "router";
  public static final String ROUTER_ERROR = "router error :  ";
  public static final String ROUTER_ERROR_NULL_EVENT = ROUTER_ERROR + "null event";
  public static final String ROUTER_ERROR_NULL_KEY = ROUTER_ERROR + "null key";
  public static final String ROUTER_ERROR_CONTROLLER_NOT_FOUND =
    ROUTER_ERROR + "controller not found"; 
  public static final String ROUTER_ERROR_PROCESSOR_NOT_FOUND =
  ROUTER_ERROR + "processor not found";
  public static final String ROUTER_ERROR_INSTANCE_NOT_FOUND =
  ROUTER_ERROR + "_instance not found";
  public static final String ROUTER_POSTED = ROUTER + " posted";
  public static final String ROUTER_RECEIVE = ROUTER + " receive";
  public static final String ROUTER_ROUTE = ROUTER + " route";
  public static final String SET_ROUTER = "setRouter";
  /**
   * Length of "<old>", used by getMap to step past the tag when it splits a key.
   */
  public static final int OLD_TAG_LENGTH = OLD_TAG.length();
  public static final Class ROUTER_CLASS = 
    Router.class;
  /**
   * Shared registration table, guarded by synchronizing on itself in setRoutingMap and
   * removeRoutingMap; its top-level links are plain routing keys or "_subscr_" subscription group
   * names.
   */
  protected Info _routingMapGroup = new Info();
  /**
   * Tiers linked here count as active for isActive; the constructor adds the group to root as
   * "_activeTier".
   */
  protected Info _activeTierGroup;
  
  /**
   * Set by the first end() call so that later calls do not end children, write the footer or
   * notify the parent again.
   */
  protected boolean _isLogicallyEnded;
  
  public Router(
    Info root,
    Processor parent,
    String name, // routerName
    String id,
    int level, // level
    long timeout, // timeout
    long waitTime, // waitTime
    boolean isReportEnabled,
    boolean isReportTimeEnabled,
    boolean isHeaderFooterOnly,
    boolean isTraceOn,
    boolean isInServer,
    Timer timer,
    Test test) {
    super(
        root,
        parent,
        null, // queue
        name,
        id,
        level,
        timeout,
        waitTime,
        isReportEnabled,
        isReportTimeEnabled,
        isHeaderFooterOnly,
        isTraceOn,
        isInServer,
        timer,
        test);
    init();
    // Each router adds its own empty active tier group to the shared root.
    _activeTierGroup = root.add(_ACTIVE_TIER, new Info(), null);
  }
  
  /**
   * Only the "clientSide" mode can be active: a null tier asks whether any tier is registered at
   * all, otherwise the named tier must be present. Any other mode, including null, gives false.
   */
  public boolean isActive(String tier, String mode) {
    if ("clientSide".equals(mode)) {
      if (tier != null) {
        if (_activeTierGroup.findLink(tier) != null) {
          return true;
        }
      }
      else {
        if (_activeTierGroup.size() > 0) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Wraps tier, type, routing key and data into an event with Event.createEventInfo and puts it on
   * this router's own queue, so process() routes it later; when no event can be built nothing is
   * posted. The trace text puts "null" in place of each missing part, for example "t1 null k1".
   */
  public void post(final String tier, String type, String routingKey, Object data) {
    if (isTraceOn()) {
      reportTrace(
        "TF_LOG_TRACE_ROUTER",
        null,
        null,
        ROUTER_POSTED,
        null,
        new StringBuffer(tier != null ? tier : "null").append(" ").append(type != null ?type : "null").append(" ").append(routingKey != null ? routingKey : "null").toString(),
        _level + 1,
        _log);
    }
    Info eventInfo = Event.createEventInfo(tier, type, routingKey, data);
    if (eventInfo != null) {
      post(_queue, eventInfo);
    }
  }
  
  /**
   * Looks up the instance registered for the routing key without applying any "<old>" replacement,
   * and requires its type to match when a type is given. It then evaluates the condition named
   * checkName under the type's "_condition|_value" path, with the instance serving as both
   * instance and standard. A missing key, instance, type or condition gives false.
   */
  public boolean checkInstanceCondition(String routingKey, String type, String checkName, Processor processor) {
    // returns true if condition is true, else returns false.
    if (routingKey != null) {
      Info instance = Info.byReference(getMap(routingKey, false));
      if (instance != null) {
        Info instanceType = Info.getType(instance);
        if (type == null ||
            (instanceType != null &&
             type.equals(instanceType.getLink()))) {
          Info checkEntry = instanceType != null
            ? instanceType.find(Info.composePath(
                "_condition|_value",
                checkName))
            : null;
          if (checkEntry != null) {
            return Condition.perform(
              null,
              checkEntry,
              instance, // instance
              instance, // standard
              null,
              getLevel() + 1,
              this,
              null);
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Asks whether the instance registered under errorKey expects the event named pathName, at the
   * registered processor's level. A match is posted back to this router with pathName as the event
   * type and errorKey as the routing key, so the matching processor is reached through normal
   * routing. The result is traced whether or not it matched.
   */
  public boolean checkEvent(String tier, String errorKey, String pathName) {
    // returns true if event is matched, else returns false.
    boolean result = false;
    if (errorKey != null) {
      Info errorMap = getMap(errorKey, false);
      if (errorMap != null) {
        Processor processor = (Processor)errorMap.getExtension();
        result =
          Event.isExpected(
            pathName,
            Info.byReference(errorMap),
            false,
            processor.getLevel() + 1,
            processor);
        if (result) {
          post(tier, pathName, errorKey, null);
        }
      }
    }
    if (isTraceOn()) {
      reportTrace(
        "TF_LOG_TRACE_CHK_EVT_RTR",
        null,
        pathName,
        result ? "OK" : "false",
        null,
        errorKey,
        getLevel() + 1,
        _log);
    }
    return result;
  }
  
  /* (non-Javadoc)
   * @see com.quaretec.shr.tf.process.Processor#process()
   */
  protected void process() {
    // The scheduled timeout arrives on the queue as an ordinary control event and ends the loop
    // below.
    _isSuccess = true;
    _timer.schedule(new ControlEvent(this, "timeout", null), _timeout);
    Info event;
    while (! _isEnded) {
      // Waits until the event of a timeout or any messages occurs.
      event = receive(_queue, 0);
      if (isTraceOn()) {
        reportTrace(
          "TF_LOG_TRACE_ROUTER",
          null,
          null,
          ROUTER_RECEIVE,
          null,
          event != null ? event.getValue() : null,
          _level + 1,
          _log);
      }
      if (event != null) {
        // Timeout is checked first; the router waits for its children before returning.
        if (isControlEvent("timeout", event)) {
          // Wait for the termination of the child processors.
          waitForChildProcessTermination();
          // Return, if timeout has occured.
          return;
        }
        else if (isChildrenCompleted(event)) {
          // Return, if all child processes have terminated.
          return;
        }
        else if (! processControlEvent(event)) {
          // This routes the event to the processor here.
          route(event);
        }
      }
      else {
        // A null receive is only reported; the loop keeps waiting.
        reportError(
          "TF_LOG_ROUTER_ERROR",
          new StringBuffer(ROUTER_ERROR_NULL_EVENT).append(" ").toString(),
          _level + 1,
          _log);
      }
    }
  }
  
  /**
   * Hook for subclasses: true means the event was handled and must not be routed. The base router
   * handles none.
   */
  protected boolean processControlEvent(Info event) {
    return false;
  }
  
  /**
   * Ends the children, writes the footer and notifies any parent on the first call only; every
   * call returns true.
   */
  public boolean end() {
    if (! _isLogicallyEnded) {
      synchronized(this) {
        // Mark this as logically ended by end query.
        _isLogicallyEnded = true;
      }
      endChildProcesses();
      reportFooter();
      if (_parent != null) {
        notifyParentOnEnd();
      }
    }
    return true;
  }

  protected void route(Info event) {
    if (event != null) {
      // The routing key is the first path element of the event value, as given by Info.pathStart.
      String routingKey = Info.pathStart(event.getValue(), false);
      if (isTraceOn()) {
        reportTrace(
          "TF_LOG_TRACE_ROUTE",
          null,
          null,
          ROUTER_ROUTE,
          routingKey,
          event != null ? event.getValue() : null,
          _level + 1,
          _log);
      }
      if (routingKey != null) {
        // Resolving with bReplace true lets a key of the form newKey<old>oldKey re-register the
        // old key's instance under the new key before delivery.
        Info map = getMap(routingKey, true);
        // Only an existing subscription group broadcasts. Any other key, or a missing map, goes to
        // the single-target route below, which reports a missing map as an error.
        if (map != null &&
            routingKey.startsWith("_subscr_")) {
          int size = map.size();
          Info submap;
          for (int i = 0; i < size; i++) {
            submap = map.find(i);
            if (isTraceOn()) {
              Processor processor = (Processor)submap.getExtension();
              reportTrace(
                "TF_LOG_TRACE_ROUTE_SUBSCR",
                processor != null ? processor.getText() : null,
                submap.getLink(),
                ROUTER_ROUTE,
                routingKey,
                event != null ? event.getValue() : null,
                _level + 1,
                _log);
            }
            // Every subscriber receives its own copy of the event, so the target and extension set
            // on one do not change another's. The loop runs over the size taken before delivery.
            route(new Info(event.getValue()), event, submap, routingKey);
          }
          // Note that the map must be cleared after the process above.
          map.remove(null);
        }
        else {
          // Here the event itself is forwarded, so its extension is rewritten in place.
          route(event, event, map, routingKey);
        }
      }
      else {
        // A value with no first path element cannot be routed and is reported with the raw value.
        reportError(
          "TF_LOG_ROUTER_ERROR",
          new StringBuffer(ROUTER_ERROR_NULL_KEY).append(" ").append(event.getValue()).toString(),
          _level + 1,
          _log);
      }
    }
  }

  /**
   * Forwards one event to the controller of the processor registered in map. The event is resolved
   * to the map's referenced instance, and its extension becomes a two-element array holding the
   * original event's extension and the target processor; then it is posted on the controller's
   * queue. A missing map, processor or controller is reported with whatever parts are known, and
   * nothing is posted.
   */
  private void route(Info event, Info originalEvent, Info map, String routingKey) {
    if (map != null) {
      Processor processor = (Processor)map.getExtension();
      if (processor != null) {
        Controller controller = processor.getController();
        if (controller != null) {
          // When event and originalEvent are the same object, the original extension is read into
          // the array before setExtension overwrites it.
          event.setResolved(Info.byReference(map));
          Object[] extension = new Object[]{originalEvent.getExtension(), processor};
          event.setExtension(extension);
          post(controller.getQueue(), event);
        }
        else {
          reportError(
            "TF_LOG_RTR_CTR_NOT_FOUND_ERR",
            new StringBuffer("error : ").append(
              Reporter.compose(
                map.getLink(),
                processor.getText(),
                null, // instanceMessage
                routingKey,
                event.getValue())).toString(),
            _level + 1,
            _log);
        }
      }
      else {
        reportError(
          "TF_LOG_RTR_PRC_NOT_FOUND_ERR",
          new StringBuffer("error : ").append(
            Reporter.compose(
              map.getLink(),
              null, // processorMessage
              null, // instanceMessage
              routingKey,
              event.getValue())).toString(),
          _level + 1,
          _log);
      }
    }
    else {
      reportError(
        "TF_LOG_RTR_MAP_NOT_FOUND_ERR",
        new StringBuffer("error : ").append(
          Reporter.compose(
            null, // mapMessage
            null, // processorMessage
            null, // instanceMessage
            routingKey,
            event.getValue())).toString(),
        _level + 1,
        _log);
    }
  }
  
  /**
   * Finds the registration for a routing key. For "b<old>a" the tag sits at index 1, and 1 + 5 = 6
   * < 7 characters, so the key splits into new key "b" and old key "a". The lookup uses "b"; with
   * bReplace, the entry held under "a" is then moved under "b". A tag at the very start, or with
   * nothing after it, leaves the key whole, so "<old>a" is looked up as written.
   */
  private Info getMap(String routingKey, boolean bReplace) {
    Info map = null;
    if (routingKey != null) {
      String oldRoutingKey = null;
      int index = routingKey.indexOf(OLD_TAG);
      if (0 < index &&
          index + OLD_TAG_LENGTH < routingKey.length()) {
        // routingKey is of the form newKey<old>oldKey
        oldRoutingKey = routingKey.substring(index + OLD_TAG_LENGTH);
        routingKey = routingKey.substring(0, index);
        map = _routingMapGroup.findLink(routingKey);
        if (bReplace) {
          replaceRoutingKey(oldRoutingKey, routingKey);
        }
      }
      else {
        map = _routingMapGroup.findLink(routingKey);
      }
    }
    return map;
  }
    
  /**
   * Moves the registration from oldKey to newKey. The old instance keeps its processor and takes
   * the call handle value of the instance previously under newKey when both have one. Both keys
   * are removed before the old instance is registered afresh under newKey with replacement on.
   * Nothing happens when oldKey is not registered.
   */
  private void replaceRoutingKey(String oldKey, String newKey) {
    Info map = _routingMapGroup.findLink(oldKey);
    if (map != null) {
      Processor processor = (Processor)map.getExtension();
      Info instance = Info.byReference(map);
      Info oldCallHandle = getCallHandle(oldKey);
      Info newCallHandle = getCallHandle(newKey);
      if (oldCallHandle != null &&
          newCallHandle != null) {
        oldCallHandle.setValue(newCallHandle.getValue());
      }
      removeRoutingMap(null, oldKey, _level);
      removeRoutingMap(null, newKey, _level);
      setRoutingMap(null, newKey, instance, true, _level, processor);
    }
  }
  
  /**
   * Returns the "handle" entry from the "_attribute" group of the instance registered under the
   * key, or null when any step is missing.
   */
  private Info getCallHandle(String routingKey) {
    Info map = _routingMapGroup.findLink(routingKey);
    if (map != null) {
      Info instance = Info.byReference(map);
      if (instance != null) {
        Info reArray = instance.findLink("_attribute");
        if (reArray != null) {
          return reArray.findLink("handle");
        }
      }
    }
    return null;
  }
    
  /**
   * Registers instance and processor under routingKey. When subscriptionKey is given, the entry
   * goes inside the subscription group of that name, which is created on first use. A new entry
   * also stamps the instance's "_attribute._routingKey" and returns true; an existing entry with
   * the same instance and processor returns true unchanged. Any other existing entry returns
   * false; with bReplace it is first repointed to the new processor and instance, and the routing
   * key of the instance it held is cleared. A null key, instance or processor registers nothing
   * and returns false.
   */
  public boolean setRoutingMap(
    String subscriptionKey,
    String routingKey,
    Info instance,
    boolean bReplace,
    int level,
    Processor processor) {
    if (routingKey != null &&
        processor != null &&
        instance != null) {
      synchronized(_routingMapGroup) {
        // With a subscription key this finds the group; without one it finds the entry itself.
        Info map = _routingMapGroup.findLink(subscriptionKey != null ? subscriptionKey : routingKey); 
        Info mapGroup;
        if (subscriptionKey == null) {
          mapGroup = _routingMapGroup;
        }
        else {
          mapGroup = map;
          if (mapGroup == null) {
            mapGroup = _routingMapGroup.add(subscriptionKey, new Info(), null);
            map = null;
          }
          else {
            map = mapGroup.findLink(routingKey);
          }
        }
        if (map == null) {
          map = mapGroup.addReference(routingKey, instance, null);
          instance.replace(
            "_attribute._routingKey",
            new Info(routingKey),
            null);
          map.setExtension(processor);
          reportRoutingMap("set", subscriptionKey, routingKey, true, instance, level, processor); 
          return true;
        }
        Processor currentProcessor = (Processor)map.getExtension();
        if (Info.byReference(map) == instance &&
            currentProcessor == processor) {
          return true;
        }
        else {
          if (bReplace) {
            Info currentInstance = null;
            boolean bReportProcessor = false;
            if (processor != null) {
              bReportProcessor = true;
              map.setExtension(processor);
            }
            else {
              processor = (Processor)map.getExtension();
            }
            if (instance != null) {
              currentInstance = Info.byReference(map);
              currentInstance.removeInstanceRoutingKey();
              map.setResolved(instance);
              instance.replace(
                "_attribute._routingKey",
                new Info(routingKey),
                null);
            }
            reportRoutingMap("set", null, routingKey, bReportProcessor, instance, level, processor); 
          }
          return false;
        }
      }
    }
    return false;
  }
  
  /**
   * Removes a registration under the table lock. With one key, the top-level entry found under it
   * is removed, whether it is a plain entry or a whole subscription group. With both keys, only
   * the routing key's entry inside the group is removed, and the group too once it is empty. The
   * removal is traced through the entry's processor, naming the instance only for plain keys.
   */
  public void removeRoutingMap(String subscriptionKey, String routingKey, int level) {
    if (subscriptionKey != null ||
        routingKey != null) {
      synchronized(_routingMapGroup) {
        Info map =
          _routingMapGroup.findLink(subscriptionKey != null ? subscriptionKey : routingKey);
        if (map != null) {
          reportRoutingMap(
            "remove", 
            subscriptionKey,
            routingKey,
            true,
            routingKey != null && ! routingKey.startsWith("_subscr_") ? Info.byReference(map) : null,
            level,
            (Processor)map.getExtension()); 
          if (subscriptionKey == null ||
              routingKey == null) {
            map.remove(null);
          }
          else {
            Info subscription = map.findLink(routingKey);
            if (subscription != null) {
              subscription.remove(null);
            }
            if (map.size() == 0) {
              map.remove(null);
            }
          }
        }
      }
    }
  }
  
  /**
   * Trace helper for registration changes; the processor text and instance link are optional parts
   * of the message.
   */
  private void reportRoutingMap(
    String op,
    String subscriptionKey,
    String routingKey,
    boolean bReportProcessor,
    Info instance,
    int level,
    Processor processor) {
    // Tracing follows the given processor's trace flag, not the router's; nothing is traced
    // without a processor.
    if (processor != null && processor.isTraceOn()) {
      processor.reportTrace(
        "TF_LOG_TRACE_ROUTING_MAP",
        bReportProcessor ? processor.getText() : null,
        (instance != null) ? instance.getLink() : null,
        op,
        subscriptionKey,
        routingKey,
        level,
        _log);
    }
  }

}
