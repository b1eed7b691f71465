/*
 * Fires the dynamic extensions stored for one bio ref. For each event, fireEvent turns the
 * category and type codes into names and queries the dyn_extension_instance_event helper bios
 * linked to that ref, ordered by ascending priority. Each row yields an extension name and a
 * properties map, and a fresh instance is built for each row through its registered extension. The
 * instances are then called in that order until one returns a non-zero result.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.profiling.PerfMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This extension wrapper is used to call dynamic extensions that are attached
 * to a <code>BioRef</code> instance.
 * 
 * <br>
 * <br>
 * 
 * A dynamic extension is attached to a <code>BioRef</code> through a
 * self-explanatory <code>ExtensionManager.registerExtension()</code> method
 * call.
 */
class DynExtensionWrapper implements IExtension {

  private static final List EMPTY_LIST = Collections
      .unmodifiableList(new ArrayList(0));

  /**
   * One query row: the extension name, the properties stored with it, and the instance built for
   * the current firing.
   */
  private static class DynExtensionWrapperDef {
    String extensionName;

    Map properties;

    ExtensionBaseclass instance;
  }

  /**
   * Final, so a wrapper always serves the one bio ref it was built with; its extensions are looked
   * up again on each fire.
   */
  private final BioRef _bioRef;

  DynExtensionWrapper(BioRef bioRef) {
    _bioRef = bioRef;
  }

  /**
   * Returns 0 when no extension is stored or when every extension returns 0; otherwise it returns
   * the first non-zero result. Example: results 0, 5, 3 give 5, and the third extension is never
   * called.
   */
  public int fireEvent(int eventCategoryCode, int eventTypeCode, Object[] args)
      throws EpiException {

    if (ExtensionManager._log.isDebugEnabled())
      ExtensionManager._log
          .debug("LOG_EXT_MGR_FIRE_DYNAMIC_EXTENSIONS",
              "Firing dynamic extensions on bio ref {0} for event category {1}, event type {2}.",
              SuggestedCategory.EXTENSION_MANAGEMENT, 
              _bioRef.getBioRefString(), new Integer(eventCategoryCode),
              new Integer(eventTypeCode));

    Metadata metadata = ExtensionManager.getMetadata();
    List extDefs = createDynExtensionWrapperDefs(metadata, eventCategoryCode,
        eventTypeCode);

    int numDefs = extDefs.size();
    // This early return happens before the try, so the closing debug message is not logged when
    // there is nothing to fire.
    if (numDefs == 0)
      return 0;

    /* build extension instances */
    for (int i = 0; i < numDefs; i++) {
      DynExtensionWrapperDef def = (DynExtensionWrapperDef) extDefs.get(i);
      Extension ext = metadata.getExtension(def.extensionName);
      RegisteredExtension regExt = ExtensionManager
          .getRegisteredExtension(ext.getID());
      def.instance = regExt.getNewInstance(def.properties, null);
    }
    ExtensionBaseclass toCall = null;
    try {
      for (int i = 0; i < numDefs; i++) {
        DynExtensionWrapperDef def = (DynExtensionWrapperDef) extDefs.get(i);
        toCall = def.instance;
        if (ExtensionManager._log.isDebugEnabled())
          ExtensionManager._log.debug(
              "LOG_EXT_MGR_FIRE_DYNAMIC_EXTENSION",
              "Firing dynamic extension {0} for bio ref {1} with event category {2}, event type code {3}.",
              SuggestedCategory.EXTENSION_MANAGEMENT, 
              def.instance.getClass().getName(), _bioRef.getBioRefString(),
              new Integer(eventCategoryCode), new Integer(eventTypeCode));
        int result;
        // The handle is -1 when monitoring is off, and stopEvent in the finally block is still
        // called with it.
        int tt_hndl = PerfMonitor.isEnabled() ? PerfMonitor.startEvent(
            toCall.getClass(), "Dynamic Extension Call") : -1;
        try {
          result = toCall.fireEvent(eventCategoryCode, eventTypeCode, args);
        } catch (Throwable boo) {
          // log the failure and go on with the next extension
          ExtensionManager._log
              .error(new EpiException(
                  "EXP_DYNEXTENSION_UNEXPECTED_EXCEPTION",
                  "Unexpected exception while trying to process dynamic extension (extension)({0})",
                  SuggestedCategory.EXTENSION_MANAGEMENT, boo,
                  new Object[] { toCall.getClass().getName() }));
          // A failing extension counts as result 0, so the loop goes on with the next,
          // lower-ranked extension.
          result = 0;

        } finally {
          PerfMonitor.stopEvent(tt_hndl, null, null);
        }
        if (result != 0)
          return result;
      }
      return 0;
    }

    catch (IllegalAccessError ex) {
      // toCall names the extension being handled when the error was raised.
      Object[] errorArgs = new Object[] { toCall.getClass().getName() };
      throw new EpiException(
          "EXP_ILLEGALACCESSRUNNINGEXTENSION",
          "IllegalAccessError running extension {0}.\nThis may be caused by the extension class attempting to access protected or package scoped methods or member variables in other classes.\nThe dynamic class loading used by extensions makes it so that these methods may not be called directly from the extension class.", ex,
          errorArgs);
    } catch (Exception ex) {
      Object[] errorArgs = new Object[] { toCall.getClass().getName() };
      throw new EpiException("EXP_RUNNINGEXTENSION", "Uncaught Exception running extension {0}", ex, errorArgs);
    }

    finally {
      if (ExtensionManager._log.isDebugEnabled())
        ExtensionManager._log.debug(
            "LOG_EXT_MGR_FIRED_DYNAMIC_EXTENSIONS",
            "Done firing dynamic extensions on bio ref {0} for event category {1}, event type {2}.",
            SuggestedCategory.EXTENSION_MANAGEMENT, 
            _bioRef.getBioRefString(), new Integer(eventCategoryCode),
            new Integer(eventTypeCode));
    }
  }

  /**
   * Builds a query by example: an instance helper holding the bio ref, linked from an event helper
   * holding the category and type names. Its query expression is reused with a sort by ascending
   * priority. Example: priorities 30, 10 and 20 come back in the order 10, 20, 30.
   */
  private List createDynExtensionWrapperDefs(Metadata metadata,
      int eventCategoryCode, int eventTypeCode) throws EpiException {

    // The stored event rows hold names, not codes, so the codes are translated through metadata
    // first.
    EventType et = metadata
        .getEventType(eventCategoryCode, eventTypeCode);
    EventCategory ec = et.getEventTypeCategory();
    String categoryName = ec.getEventCategoryName();
    String typeName = et.getEventTypeName();
    // The service is requested with UnitOfWork.TRANSACTION_TEMP and released in the finally block
    // even when the query fails.
    BioService es = BioServiceUtil.getBioService(metadata.getApplicationName(), UnitOfWork.TRANSACTION_TEMP);
    UnitOfWork uow = es.getUnitOfWork();
    List extDefs = EMPTY_LIST;
    try {
      HelperBio extInstBio = uow.createHelperBio("dyn_extension_instance");
      extInstBio.set("related_bio_ref", _bioRef);

      HelperBio extEvtBio = uow
          .createHelperBio("dyn_extension_instance_event");
      extEvtBio.set("event_category_name", categoryName);
      extEvtBio.set("event_type_name", typeName);
      extEvtBio.set("dyn_extension_instance", extInstBio);
      Query q = extEvtBio.getQuery();
      String sortOrder = "dyn_extension_instance_event.priority ASC";
      Query inGroupQuery = new Query(q.getBioTypeName(), q
          .getQueryExpression(), sortOrder);

      BioCollection extInstEventBC = uow.findByQuery(inGroupQuery);
      // Each returned row is an Object[] in the order requested: row[0] is the extension name, and
      // row[1] is cast to the event Bio, from which the properties are read by path.
      Object[] rows = extInstEventBC
          .getAttributes(new String[] { "dyn_extension_instance.extension_name",
              "Bio" });
      extDefs = new ArrayList(rows.length);
      for (int i = 0; i < rows.length; i++) {
        Object[] row = (Object[]) rows[i];
        DynExtensionWrapperDef extDef = new DynExtensionWrapperDef();
        extDef.extensionName = (String) row[0];
        Bio extInstEventBio = (Bio) row[1];
        // TODO: ensure that the properties map is ok between transactions
        extDef.properties = (Map) extInstEventBio
            .get("dyn_extension_instance.properties");
        extDefs.add(extDef);
        if (ExtensionManager._log.isDebugEnabled())
          ExtensionManager._log.debug(
              "LOG_EXT_MGR_BUILD_DYN_EXT_WRAPPER_DEF",
              "Building dynamic extension wrapper def on bio ref {0} - extension name {1}.", 
              SuggestedCategory.EXTENSION_MANAGEMENT, _bioRef.getBioRefString(), extDef.extensionName);
      }
    } catch (EpiDataException e) {
      // Only EpiDataException is wrapped here, with the category name, the type name and the bio
      // ref as message arguments; other exceptions pass through unchanged.
      throw new EpiException(
          "EXP_EXT_MGR_BUILD_DYN_EXT_WRAPPER_DEF_ERROR",
          "Unable to fire event {0}.{1} for object {2}.", 
          SuggestedCategory.EXTENSION_MANAGEMENT, e, new Object[] { categoryName, typeName,
              _bioRef.toString() });
    } finally {
      es.cleanup();
    }
    return extDefs;

  }

  /**
   * Returns a string containing a human-readable debug representation of this
   * object. Useful for putting in error messages or any other human-readable
   * output.
   * 
   * @return a string containing a human-readable debug representation of this
   *         object
   */
  public String toDebugString() {
    return "Extensions on BIO " + _bioRef.toString();
  }
}
