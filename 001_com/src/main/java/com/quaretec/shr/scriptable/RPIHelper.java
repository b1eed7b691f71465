/*
 * Exposes the RPIService to Rhino JavaScript as a host object. jsConstructor looks the service up
 * through the service manager and keeps it in _svc, and every other method forwards to it. Each
 * method first passes string arguments through JavaScriptUtil.processNullValue and converts script
 * values to Java types with JavaScriptUtil.getDataAsType. Any failure is rethrown as an
 * EpiJSException that carries a message key, the cause and the values for the message's {n}
 * placeholders. jsConstructor must run before any other call, because _svc starts out null;
 * jsFunction_cleanup hands the service to WfUtil.cleanupService.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.rp.RPIService;
import com.quaretec.shr.rp.objects.RPOffer;
import com.quaretec.shr.rp.objects.service.RPAttribute;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

import org.mozilla.javascript.ScriptableObject;

public class RPIHelper extends ScriptableObject
{
  /**
   * Caches the EmailHelper Class object, which the log initializer fills lazily through loadClass.
   * If EmailHelper cannot be found, loadClass throws NoClassDefFoundError, so RPIHelper's static
   * initialization fails.
   */
  static Class emailHelperClass;

  /**
   * Logger used by this class; it logs under the EmailHelper category.
   */
  public static ILoggerCategory log = LoggerFactory.getInstance(emailHelperClass == null ? (emailHelperClass = loadClass("com.quaretec.shr.scriptable.EmailHelper")) : emailHelperClass);

  /**
   * Null until jsConstructor succeeds. A call made before that, or after a failed lookup,
   * dereferences null; the resulting exception is caught and wrapped like any other failure.
   */
  protected RPIService _svc = null;

  /**
   * Rhino needs a public no-argument constructor to build the prototype, so the real setup happens
   * in jsConstructor instead.
   */
  public RPIHelper() {}

  /**
   * Runs when a script constructs the object. It fetches the local service registered as
   * "RPIService" and stores it in _svc for all later calls.
   */
  public void jsConstructor()
    throws EpiJSException
  {
    // The isDebugEnabled check skips the debug call entirely when debug logging is off.
    if (log.isDebugEnabled()) {
      log.debug("LOG_EJBSCRIPTABLE_CONNECTING_TO_RPISERVICE", "Connecting to rpi service.", 0L);
    }

    try
    {
      EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
      _svc = (RPIService)mgr.getLocalService("RPIService");
    } catch (Throwable t) {
      EpiJSException ex = new EpiJSException("EXP_RPISERVICE_NOT_FOUND", "Can not connect to the rpi service.", t);
      throw ex;
    }

    if (log.isDebugEnabled()) {
      log.debug("LOG_EJBSCRIPTABLE_CONNECTED_TO_RPISERVICE", "Connected to rpi service.", 0L);
    }
  }

  public void jsFunction_cleanup()
  {
    // _svc is not reset to null afterwards, so later calls still reach the service object that was
    // handed to cleanup.
    WfUtil.cleanupService(_svc);
  }

  /**
   * Rhino uses this name for the constructor and prototype that scripts see.
   */
  public String getClassName()
  {
    return "RPIHelper";
  }

  public void jsFunction_deleteOffers(String interaction_id)
    throws EpiJSException
  {
    try
    {
      // The id is reassigned here, so the error message below reports the processed value rather
      // than the raw argument.
      interaction_id = JavaScriptUtil.processNullValue(interaction_id);
      _svc.deleteOffers(interaction_id);
    } catch (Throwable t) {
      // The single value in the Object array fills the {0} placeholder in the message text.
      throw new EpiJSException("EXP_JAVASCRIPT_DELETEOFFERS_FAILED", "Can not delete offers for interaction {0}.", 0L, t, new Object[] { interaction_id });
    }
  }

  public Object jsFunction_loadOffers(String interaction_id)
    throws EpiJSException
  {
    try
    {
      interaction_id = JavaScriptUtil.processNullValue(interaction_id);
      return _svc.loadOffers(interaction_id);
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_LOADOFFERS_FAILED", "Can not load offers for interaction {0}.", 0L, t, new Object[] { interaction_id });
    }
  }

  /**
   * Converts the script's offer collection and flag to Java types, then saves the offers under the
   * given interaction id.
   */
  public void jsFunction_saveOffers(String interaction_id, Object in_offers, Object in_delete_previous)
    throws EpiJSException
  {
    RPOffer[] offers = null;
    Boolean delete_previous = null;
    try
    {
      interaction_id = JavaScriptUtil.processNullValue(interaction_id);
      // getDataAsType converts by a numeric type code. A result that is not an RPOffer[] fails the
      // cast with ClassCastException, which the catch block wraps.
      offers = (RPOffer[])JavaScriptUtil.getDataAsType(in_offers, 7);
      delete_previous = (Boolean)JavaScriptUtil.getDataAsType(in_delete_previous, 4);
      // Unboxing delete_previous throws NullPointerException if the conversion returned null. That
      // failure is also reported as EXP_JAVASCRIPT_SAVEOFFERS_FAILED.
      _svc.saveOffers(interaction_id, offers, delete_previous.booleanValue());
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_SAVEOFFERS_FAILED", "Can not save offers for interaction {0}.", 0L, t, new Object[] { interaction_id });
    }
  }

  public Object jsFunction_getPackage(String package_name)
    throws EpiJSException
  {
    try
    {
      package_name = JavaScriptUtil.processNullValue(package_name);
      return _svc.getPackage(package_name);
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_GETPACKAGE_FAILED", "Can not load package {0}.", 0L, t, new Object[] { package_name });
    }
  }

  /**
   * Same lookup as jsFunction_getPackage, but it calls the two-argument overload so a named
   * service info is used.
   */
  public Object jsFunction_getPackageOnServer(String package_name, String service_info_name)
    throws EpiJSException
  {
    try
    {
      package_name = JavaScriptUtil.processNullValue(package_name);
      service_info_name = JavaScriptUtil.processNullValue(service_info_name);
      return _svc.getPackage(package_name, service_info_name);
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_GETPACKAGE_ONSERVICE_FAILED", "Can not load package {0} on service {1}.", 0L, t, new Object[] { package_name, service_info_name });
    }
  }

  public Object jsFunction_getPackageOffers(String package_name)
    throws EpiJSException
  {
    try
    {
      package_name = JavaScriptUtil.processNullValue(package_name);
      return _svc.getPackageOffers(package_name);
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_GETPACKAGEOFFERS_FAILED", "Can not load offers of package {0}.", 0L, t, new Object[] { package_name });
    }
  }

  public Object jsFunction_getPackageOffersOnServer(String package_name, String service_info_name)
    throws EpiJSException
  {
    try
    {
      package_name = JavaScriptUtil.processNullValue(package_name);
      service_info_name = JavaScriptUtil.processNullValue(service_info_name);
      return _svc.getPackageOffers(package_name, service_info_name);
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_GETPACKAGEOFFERSFROMSERVER_FAILED", "Can not load offers of package {0} on service {1}.", 0L, t, new Object[] { package_name, service_info_name });
    }
  }

  /**
   * Fires an event asynchronously, identifying it by an event Bio rather than by event and package
   * names.
   */
  public void triggerAsyncEventWithBio(Object in_rpevent_bio, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio rpevent_bio = null;
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      rpevent_bio = (Bio)JavaScriptUtil.getDataAsType(in_rpevent_bio, 2);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerAsyncEvent(rpevent_bio, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      // The error message tries to name the event Bio by its BioRef string, but only on a
      // best-effort basis.
      String rpevent_bioref_str = null;
      // If the conversion failed before rpevent_bio was assigned, rpevent_bio is still null. The
      // NullPointerException is swallowed and the string stays null.
      try {
        rpevent_bioref_str = rpevent_bio.getBioRef().getBioRefString();
      } catch (Throwable t1) {
      }
      // A null ref string becomes "", so the placeholder never prints "null". For example, a
      // failed Bio conversion produces "Can not asynchronously trigger the rp event Bio ."
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERASYNCRPEVENTWITHBIO_FAILED", "Can not asynchronously trigger the rp event Bio {0}.", 0L, t, new Object[] { rpevent_bioref_str == null ? "" : rpevent_bioref_str });
    }
  }

  /**
   * Same as triggerAsyncEventWithBio, except the service name picks which service info the event
   * is sent to.
   */
  public void triggerAsyncEventWithBioOnServer(Object in_rpevent_bio, String service_info_name, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio rpevent_bio = null;
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      service_info_name = JavaScriptUtil.processNullValue(service_info_name);
      rpevent_bio = (Bio)JavaScriptUtil.getDataAsType(in_rpevent_bio, 2);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerAsyncEvent(rpevent_bio, service_info_name, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      String rpevent_bioref_str = null;
      try {
        rpevent_bioref_str = rpevent_bio.getBioRef().getBioRefString();
      } catch (Throwable t1) {
      }
      // Both placeholder values are replaced with "" when null: {0} the Bio ref and {1} the
      // service name.
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERASYNCRPEVENTWITHBIOONSERVER_FAILED", "Can not asynchronously trigger the rp event Bio {0} on service {1}.", 0L, t, new Object[] { rpevent_bioref_str == null ? "" : rpevent_bioref_str, service_info_name == null ? "" : service_info_name });
    }
  }

  /**
   * Fires a named event of a package asynchronously. It takes the event name first, but the
   * service call takes the package name first, so the two are passed in swapped order.
   */
  public void triggerAsyncEvent(String event_name, String package_name, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      event_name = JavaScriptUtil.processNullValue(event_name);
      package_name = JavaScriptUtil.processNullValue(package_name);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      // Argument order for the service is package, event, bios, attributes.
      _svc.triggerAsyncEvent(package_name, event_name, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERASYNCRPEVENT_FAILED", "Can not asynchronously trigger the rp event {0} of package {1}.", 0L, t, new Object[] { event_name == null ? "" : event_name, package_name == null ? "" : package_name });
    }
  }

  /**
   * The service call below takes the package, then the service info name, then the event name,
   * which differs from this method's parameter order.
   */
  public void triggerAsyncEventOnServer(String event_name, String package_name, String service_info_name, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      event_name = JavaScriptUtil.processNullValue(event_name);
      package_name = JavaScriptUtil.processNullValue(package_name);
      service_info_name = JavaScriptUtil.processNullValue(service_info_name);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerAsyncEvent(package_name, service_info_name, event_name, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGEASYNCRRPEVENTONSERVER_FAILED", "Can not asynchronously trigger the rp event {0} of package {1} on service {2}.", 0L, t, new Object[] { event_name == null ? "" : event_name, package_name == null ? "" : package_name, service_info_name == null ? "" : service_info_name });
    }
  }

  /**
   * Synchronous counterpart of triggerAsyncEventWithBio, calling _svc.triggerEvent with the same
   * converted arguments and the same error handling.
   */
  public void triggerEventWithBio(Object in_rpevent_bio, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio rpevent_bio = null;
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      rpevent_bio = (Bio)JavaScriptUtil.getDataAsType(in_rpevent_bio, 2);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerEvent(rpevent_bio, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      String rpevent_bioref_str = null;
      try {
        rpevent_bioref_str = rpevent_bio.getBioRef().getBioRefString();
      } catch (Throwable t1) {
      }
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERRPEVENTWITHBIO_FAILED", "Can not trigger the rp event Bio {0}.", 0L, t, new Object[] { rpevent_bioref_str == null ? "" : rpevent_bioref_str });
    }
  }

  /**
   * Synchronous counterpart of triggerAsyncEventWithBioOnServer, with its own error key.
   */
  public void triggerEventWithBioOnServer(Object in_rpevent_bio, String service_info_name, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio rpevent_bio = null;
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      service_info_name = JavaScriptUtil.processNullValue(service_info_name);
      rpevent_bio = (Bio)JavaScriptUtil.getDataAsType(in_rpevent_bio, 2);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerEvent(rpevent_bio, service_info_name, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      String rpevent_bioref_str = null;
      try {
        rpevent_bioref_str = rpevent_bio.getBioRef().getBioRefString();
      } catch (Throwable t1) {
      }
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERRPEVENTWITHBIOONSERVER_FAILED", "Can not trigger the rp event Bio {0} on service {1}.", 0L, t, new Object[] { rpevent_bioref_str == null ? "" : rpevent_bioref_str, service_info_name == null ? "" : service_info_name });
    }
  }

  /**
   * Synchronous counterpart of triggerAsyncEvent, with the package name again placed before the
   * event name when calling the service.
   */
  public void triggerEvent(String event_name, String package_name, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      event_name = JavaScriptUtil.processNullValue(event_name);
      package_name = JavaScriptUtil.processNullValue(package_name);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerEvent(package_name, event_name, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      // Each null name becomes "", so the message shows empty text rather than "null" when an
      // argument was missing.
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERRPEVENT_FAILED", "Can not trigger the rp event {0} of package {1}.", 0L, t, new Object[] { event_name == null ? "" : event_name, package_name == null ? "" : package_name });
    }
  }

  /**
   * Synchronous counterpart of triggerAsyncEventOnServer, forwarding package, service info name
   * and event in that order.
   */
  public void triggerEventOnServer(String event_name, String package_name, String service_info_name, Object in_bios, Object in_non_bio_attributes)
    throws EpiJSException
  {
    Bio[] bios = null;
    RPAttribute[] non_bio_attributes = null;
    try
    {
      event_name = JavaScriptUtil.processNullValue(event_name);
      package_name = JavaScriptUtil.processNullValue(package_name);
      service_info_name = JavaScriptUtil.processNullValue(service_info_name);
      bios = (Bio[])JavaScriptUtil.getDataAsType(in_bios, 8);
      non_bio_attributes = (RPAttribute[])JavaScriptUtil.getDataAsType(in_non_bio_attributes, 9);
      _svc.triggerEvent(package_name, service_info_name, event_name, bios, non_bio_attributes);
    } catch (EpiJSException ex) {
      throw ex;
    } catch (Throwable t) {
      throw new EpiJSException("EXP_JAVASCRIPT_TRIGGERRPEVENTONSERVER_FAILED", "Can not trigger the rp event {0} of package {1} on service {2}.", 0L, t, new Object[] { event_name == null ? "" : event_name, package_name == null ? "" : package_name, service_info_name == null ? "" : service_info_name });
    }
  }

  /**
   * Supports the lazy initialization of emailHelperClass. It turns the checked
   * ClassNotFoundException into a NoClassDefFoundError so it can be used inside a static field
   * initializer.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
