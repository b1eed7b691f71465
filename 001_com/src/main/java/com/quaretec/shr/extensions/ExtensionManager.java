package com.quaretec.shr.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ExtensionManager
 * 
 * The ExtensionManager class is responsible for maintaining bijectional
 * registration between objects that may be extended (ORGs) Extensions,
 * Extension Types and Event Categories.
 */

public class ExtensionManager {

  private static ExtensionManager _instance = new ExtensionManager();

  private static boolean _initialized = false;

  private Metadata _meta;

  private Map _GUIDtoEWtable = Collections.synchronizedMap(new HashMap());

  private Map _GUIDtoEWDefTable = new HashMap();

  private Map _GUIDtoRegExt = new HashMap();

  private Map _GUIDtoEventCode = new HashMap();

  private Map _eventCodeToGUID = new HashMap();

  public final static String MASKED_ATTRIBUTES = "MaskedAttributes";

  protected static void setInstance(ExtensionManager inst) {
    _instance = inst;
  }

  public static synchronized void setMetadata(Metadata metadata) {
    _instance._meta = metadata;
  }

  static synchronized Metadata getMetadata() {
    return _instance._meta;
  }

  static public ILoggerCategory _log =
      LoggerFactory.getInstance(ExtensionManager.class);

  /**
   * The log and exception calls below pass the same category, SuggestedCategory.EXTENSION_MANAGEMENT.
   */
  public static long LOGCAT = SuggestedCategory.EXTENSION_MANAGEMENT;

  /**
   * Protected Constructor
   */
  protected ExtensionManager() {
  }

  /**
   * Loads the metadata into the Manager
   */
  private static synchronized void loadHelper(Metadata metadata,
      boolean isFirstTime) throws EpiException {
    // isFirstTime is false when reloading metadata
    if (isFirstTime && _initialized) {
      return;
    }
    ExtensionManager mgr = null;
    if (_instance == null) {
      mgr = new ExtensionManager();
    } else {
      try {
        // load into a new manager of the same class so the live instance
        // is not modified while loading
        mgr = (ExtensionManager) (_instance.getClass().newInstance());
      } catch (Exception e) {
        e.printStackTrace();
        _log.debug("LOG_EXT_MANAGER_CREATION",
            "failed to create an extension manager", LOGCAT);
      }
    }
    mgr._meta = metadata;
    if (_log.getLogLevel() >= 2) {
      _log.debug("LOG_LOADING EXTENSION AND EVENTS",
          "Loading extensions and events", LOGCAT);
    }
    // Extensions must be registered before instances are mapped. assignExtensionToObject looks
    // each extension up in _GUIDtoRegExt and drops any assignment whose extension is not there
    // yet.
    readExtAndEventTable(mgr, metadata);
    if (_log.getLogLevel() >= 2) {
      _log.debug("LOG_LOADINGMAPPINGTABLE",
          "Loading extension instance mapping table", LOGCAT);
    }
    readMetadataToExtensionInstanceMapping(mgr, metadata);
    // once everything is loaded, replace the _instance in one step
    _instance = mgr;
    _initialized = true;
  }

  protected EpnyUserContext getUserContext() {
    try {
      return (EpnyServiceManagerServer.getInstance().getUserContext());
    } catch (EpiRuntimeException e) {
      // Callers get null when no user context is available, not an exception.
      return (null);
    }
  }

  /**
   * Obtains a pointer to the extension manager object, which is how users use
   * the metadata.
   * 
   * @return ExtensionManager a pointer to the extension manager object.
   */

  public static ExtensionManager getInstance() {
    // The returned manager can be replaced by a reload at any time. Callers that read several
    // tables should keep the one reference they got.
    return _instance;
  }

  /**
   * Reloads all of the extensions from the metadata.
   * 
   * @param metadata the source for the reload
   * @exception com.quaretec.shr.util.exceptions.EpiException
   */
  public static void reloadExtensions(Metadata metadata) throws EpiException {
    loadHelper(metadata, false);
  }

  /**
   * @param g
   * @return the category code stored in the high 32 bits
   */
  protected int getCatCode(GUID g) {
    return (int) (((Long) _GUIDtoEventCode.get(g)).longValue() >> 32);
  }

  /**
   * @param g
   * @return the event code stored in the low 32 bits
   */
  protected int getEventCode(GUID g) {
    return (int) (((Long) _GUIDtoEventCode.get(g)).longValue()
        % 0x100000000L);
  }

  /**
   * @param objectGUID
   * @param catCode
   * @param eventCode
   * @return
   */
  public static GUID[] getExtensionInstanceGUIDs(GUID objectGUID, int catCode,
      int eventCode) {
    GUID[] res;
    if (objectGUID == null) {
      throw new IllegalArgumentException("objectGUID should not be null.");
    }

    ExtensionManager mgr = _instance;
    ExtensionWrapperDef def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable
        .get(objectGUID);

    // An object with no stored definition gets a temporary definition built from its type. It is
    // not added to the table.
    if (def == null) {
      GUID typeID = mgr._meta.getObjectTypeIDOfObject(objectGUID);
      def = new ExtensionWrapperDef(objectGUID, typeID);
    }
    res = def.getExtensionInstanceGUIDs(catCode, eventCode);
    return res;
  }

  /**
   * Another method to get the Extension Instances, taking the object type
   * from the caller instead of looking it up in the metadata.
   * 
   * @param objectGUID
   * @param objectType
   * @param catCode
   * @param eventCode
   * @return
   */
  public static GUID[] getExtensionInstanceGUIDs(GUID objectGUID,
      String objectType, int catCode, int eventCode) {
    if (objectGUID == null) {
      throw new IllegalArgumentException("objectGUID should not be null.");
    }
    ExtensionWrapperDef def;
    GUID[] res;
    ExtensionManager mgr = _instance;
    def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable.get(objectGUID);

    if (def == null) {
      // The type name is uppercased before it becomes a GUID, so callers may pass it in any case.
      GUID typeID = new GUID(objectType.toUpperCase());
      def = new ExtensionWrapperDef(objectGUID, typeID);
    }
    res = def.getExtensionInstanceGUIDs(catCode, eventCode);
    return res;
  }

  /**
   * Gets the extension(s), which can be used for an object represented by a BIO.
   * If a given object has no BIO representation, this method should not be used.
   * 
   * @param bioRef the BIO.
   * @return the extension(s).
   */
  public static IExtension getExtensions(BioRef bioRef) {
    IExtension res = new DynExtensionWrapper(bioRef);
    return res;
  }

  /**
   * Register an extension for a BIO object.
   * 
   * @param bioRef the BIO.
   * @param extensionName the extension name.
   * @param eventCategoryCode the event category code.
   * @param eventTypeCode the event type code.
   * @param priority the priority.
   * @param properties the extension properties. 
   * @throws EpiException 
   */
  public static void registerExtension(BioRef bioRef,
      String extensionName, int eventCategoryCode, int eventTypeCode,
      int priority, Map properties) throws EpiException {

    ExtensionManager mgr = _instance;

    if (_log.isDebugEnabled()) {
      _log.debug("LOG_EXT_MGR_REGISTER_DYNAMIC_EXTENSION",
    		  "Registering dynamic extension {0} for event category {1}, event type {2} with priority {3} on bio ref {4}.",
    		  SuggestedCategory.EXTENSION_MANAGEMENT, extensionName, new Integer(
          eventCategoryCode), new Integer(eventTypeCode), new Integer(priority),
          bioRef);
    }

    bioRef.getBioTypeName();

    /**
     * Make sure this extension is registered - we need the extension code.
     */
    com.quaretec.shr.metadata.objects.Extension ext = mgr._meta
        .getExtension(extensionName);
    if (ext == null) {
      throw new EpiException("EXP_EXT_MGR_INVALID_EXTENSION_NAME",
          "The extension with name {0} is not registered in the metadata.",
          SuggestedCategory.EXTENSION_MANAGEMENT, new Object[] {extensionName});
    }

    EventType eventType = mgr._meta.getEventType(eventCategoryCode, eventTypeCode);
    if (eventType == null) {
      throw new EpiException("EXP_EXT_MGR_INVALID_EVENT_TYPE",
    		  "The event type {0} and/or event category {1} are invalid.",
    		  SuggestedCategory.EXTENSION_MANAGEMENT, new Object[] { new Integer(eventTypeCode),
          new Integer(eventCategoryCode)});
    }
    String eventTypeName = eventType.getEventTypeName();

    EventCategory eventCategory = eventType.getEventTypeCategory();
    String eventCategoryName = eventCategory.getEventCategoryName();

    // The event type's category must be the category the extension is declared for.
    if (!eventCategory.equals(ext.getEventCategory())) {
      throw new EpiException("EXP_EXT_MGR_INVALID_EVENT_CATEGORY",
    		  "The event category {0} is invalid for extension {1}.",
    		  SuggestedCategory.EXTENSION_MANAGEMENT, new Object[] { eventCategoryName,
              extensionName});
    }

    // Now check property validity
    for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      String parameterName = (String) entry.getKey();
      PropertyValueType pvt = ext.getParameterDataType(parameterName);
      if (pvt == null) {
        throw new EpiException("EXP_EXT_MGR_INVALID_PARAMETER_NAME",
        		"Parameter name {0} is invalid for extension {1}.",
        		SuggestedCategory.EXTENSION_MANAGEMENT, new Object[] { parameterName,
                extensionName});
      }
      // To do: check the type.
    }

    BioService bioService = BioServiceUtil.getBioService(mgr._meta
        .getApplicationName(), UnitOfWork.TRANSACTION_UOW);
    UnitOfWork uow = bioService.getUnitOfWork();
    try {
      try {
        // Create extension instance BIO (wrapper around event BIO).
        HelperBio qbe = uow
            .createHelperBio("dyn_extension_instance");
        qbe.set("related_bio_ref", bioRef);
        qbe.set("extension_name", extensionName);

        Bio extInst = null;

        // The extension instance is saved before the event and the property value rows that refer
        // to it are created.
        extInst = uow.createBio(qbe);
        uow.save();

        // Create a BIO representing the event on which the extension is
        // registered.
        Bio event = uow.createBio("dyn_extension_instance_event");
        event.set("event_type_name", eventTypeName);
        event.set("event_category_name", eventCategoryName);
        event.set("priority", new Integer(priority));
        event.set("dyn_extension_instance", extInst);

        // Create property value.
        BioRef extInstBioRef = extInst.getBioRef();
        for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
          Map.Entry entry = (Map.Entry) i.next();
          String parameterName = (String) entry.getKey();
          Object propertyValue = entry.getValue();

          Bio propValBio = uow.createBio("dyn_property_value");
          propValBio.set("parameter_name", parameterName);
          propValBio.set("value", propertyValue);
          propValBio.set("object_bio_ref", extInstBioRef);
        }
        uow.save();
      } catch (EpiDataException e) {
        throw new EpiException("EXP_EXT_MGR_REGISTRATION_FAILURE",
            "Unable to register extension {0} for BIO {1} on event {2}.{3}.",
            SuggestedCategory.EXTENSION_MANAGEMENT, e, new Object[] {extensionName,
                bioRef.toString(), eventTypeName, eventCategoryName});
      }

    } finally {
      // The bio service is cleaned up on success and on failure. Only data rows are written here,
      // so the in-memory tables of the manager are not touched.
      bioService.cleanup();
      // no need to do anything else - we've not modified metadata.
    }

    if (_log.isDebugEnabled()) {
      _log.debug("LOG_EXT_MGR_REGISTERED_DYNAMIC_EXTENSION",
          "Done registering dynamic extension {0} for event category {1}, event type {2} with priority {3} on bio ref {4}.",
          SuggestedCategory.EXTENSION_MANAGEMENT, extensionName, new Integer(
              eventCategoryCode), new Integer(eventTypeCode), new Integer(priority),
          bioRef);
    }
  }

  /**
   * @param bioRef
   * @param extensionName
   * @param eventCategoryID
   * @param eventTypeID
   * @param unregAll
   * @throws EpiException
   */
  private static void unregisterExtension(BioRef bioRef, String extensionName,
  		int eventCategoryID, int eventTypeID, boolean unregAll) 
  		throws EpiException {
    if (!unregAll && extensionName == null) {
      throw new IllegalArgumentException("Extension name cannot be null.");
    }

    ExtensionManager mgr = _instance;

    if (_log.isDebugEnabled()) {
      _log.debug("LOG_EXT_MGR_UNREGISTER_DYNAMIC_EXTENSION",
          "Unregistering dynamic extensions for bio with bio ref {0}.",
          SuggestedCategory.EXTENSION_MANAGEMENT, bioRef);
    }
    BioService bioService = BioServiceUtil.getBioService(
        mgr._meta.getApplicationName(), UnitOfWork.TRANSACTION_UOW);
    UnitOfWork uow = bioService.getUnitOfWork();

    try {
      /*
       * All (extension-wise) query by: dyn_extension_instance_event
       *  ->(dyn_extension_instance) . (related_bio_ref) 
       *  ->(extension_name)
       */

      HelperBio extInstQBE = uow
          .createHelperBio("dyn_extension_instance");
      extInstQBE.set("related_bio_ref", bioRef);
      // With unregAll set, the name and the event codes are ignored and every instance registered
      // on bioRef is matched.
      if (!unregAll) {
        extInstQBE.set("extension_name", extensionName);
      }

      HelperBio extInstEventQBE = uow
          .createHelperBio("dyn_extension_instance_event");
      extInstEventQBE.set("dyn_extension_instance", extInstQBE);
      if (!unregAll) {
        EventType eventType = _instance._meta.getEventType(eventCategoryID,
            eventTypeID);

        EventCategory eventCategory = eventType.getEventTypeCategory();
        extInstEventQBE.set("event_category_name", eventCategory
            .getEventCategoryName());
        extInstEventQBE.set("event_type_name", eventType.getEventTypeName());
      }
/* Create the Queries and find the Bios based on the Query, delete the bios*/
      BioCollection extInstEvents = uow.findByQuery(extInstEventQBE
          .getQuery());

      // Events are deleted first, then the extension instances they point to, then the property
      // values of those instances, then their vector values, then the property values reached
      // through the vector elements. Each level is queried only if the level before it returned
      // rows, so an empty result ends the cascade early.
      deleteBioCollection(extInstEvents);

      // The rows are read from the collection just marked for deletion. Nothing is written until
      // uow.save() below, so every delete in the cascade goes out in that single save.
      Object[] rows = extInstEvents
          .getAttributes(new String[] {"dyn_extension_instance"});
      if (rows.length != 0) {
        BioRef[] extInstBioRefs = new BioRef[rows.length];
        for (int i = 0; i < rows.length; i++) {
          Bio extInst = (Bio) ((Object[]) rows[i])[0];
          extInstBioRefs[i] = extInst.getBioRef();
          extInst.delete();
        }

        // Delete from dyn_property_value.

        HelperBio propValQBE = uow
            .createHelperBio("dyn_property_value");
        propValQBE.setForOr("object_bio_ref", Arrays.asList(extInstBioRefs));
        BioCollection propVals = uow.findByQuery(propValQBE.getQuery());

        deleteBioCollection(propVals);

        rows = propVals.getAttributes(new String[] {"BioRef"});
        if (rows.length != 0) {
          BioRef[] propValBioRefs = new BioRef[rows.length];
          for (int i = 0; i < rows.length; i++) {
            propValBioRefs[i] = (BioRef) ((Object[]) rows[i])[0];
          }

          // Delete from dyn_vector_value.

          HelperBio vectValQBE = uow
              .createHelperBio("dyn_vector_value");
          vectValQBE.setForOr("dyn_property_value", Arrays.asList(propValBioRefs));
          BioCollection vectVals = uow.findByQuery(vectValQBE.getQuery());

          deleteBioCollection(vectVals);

          rows = vectVals.getAttributes(new String[] {"vector_element.BioRef"});
          if (rows.length != 0) {
            BioRef[] vectValBioRefs = new BioRef[rows.length];
            for (int i = 0; i < rows.length; i++) {
              vectValBioRefs[i] = (BioRef) ((Object[]) rows[i])[0];
            }

            // Get any possible vector property values and delete.

            HelperBio vectPropValQBE = uow
                .createHelperBio("dyn_property_value");
            vectPropValQBE.setForOr("BioRef", Arrays.asList(vectValBioRefs));
            BioCollection vectPropVals = uow.findByQuery(vectPropValQBE.getQuery());

            deleteBioCollection(vectPropVals);
          }
        }
      }

      // Note: should we check for memory-resident BIOs which are out of
      // sync with the DB?
      uow.save();
    } catch (EpiDataException e) {
      throw new EpiException("EXP_EXT_MGR_UNREGISTRATION_FAILURE",
          "Unable to unregister extensions for BIO {0}",
          SuggestedCategory.EXTENSION_MANAGEMENT, e, new Object[] { bioRef.toString()});
    } finally {
      bioService.cleanup();
    }
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_EXT_MGR_UNREGISTERED_DYNAMIC_EXTENSION",
          "Done unregistering dynamic extensions for bio with bio ref {0}.",
          SuggestedCategory.EXTENSION_MANAGEMENT, bioRef);
    }
  }

  /**
   * @param bioRef
   * @param extensionName
   * @param eventCategoryCode
   * @param eventTypeCode
   * @throws EpiException
   */
  public static void unregisterExtension(BioRef bioRef, String extensionName,
      int eventCategoryCode, int eventTypeCode) throws EpiException {
  	unregisterExtension(bioRef, extensionName, eventCategoryCode,
      eventTypeCode, false);
  }

  /**
   * @param bioRef
   * @throws EpiException
   */
  public static void unregisterAllExtensions(BioRef bioRef)
      throws EpiException {
    // The zero codes are placeholders; with unregAll true they are never used.
    unregisterExtension(bioRef, null, 0, 0, true);
  }
  private static void deleteBioCollection(BioCollection bc)
      throws com.quaretec.shr.data.error.EpiDataException {
    // Each row is an Object[] whose first element is the Bio.
    Object[] bios = bc.getAttributes(new String[] {"Bio"});
    for (int i = 0; i < bios.length; i++) {
      Object[] row = (Object[]) bios[i];
      Bio bio = (Bio) row[0];
      bio.delete();
    }
  }

  /**
   * @param extensionID 
   * @return com.quaretec.shr.extensions.RegisteredExtension
   */
  static RegisteredExtension getRegisteredExtension(GUID extensionID) {
    return (RegisteredExtension) _instance._GUIDtoRegExt.get(extensionID);
  }

  /**
   * Returns a client of the extension with a particular type and GUID. If there
   * is no such extension, then a "be nice" extension is returned to save
   * over-populating. If the useOldInstances flag is true, a cached wrapper is
   * returned unless its definition would reload, in which case a new wrapper
   * is built and cached.
   * 
   * @param objectGUID
   * @param useOldInstances
   * @return usedExtensions
   * @see com.quaretec.shr.extensions.IExtension
   * @see com.quaretec.shr.extensions.ExtensionManager#refreshWrapperDefs
   */
  public static IExtension getExtensions(GUID objectGUID, boolean useOldInstances) {
    ExtensionWrapperDef def;
    IExtension res;
    ExtensionManager mgr = _instance;
    // Lookups are refused until the first load has completed, because the tables would be empty.
    if (!_initialized)
      throw new EpiRuntimeException("EXP_GETEXTENSIONSCALLEDTOOSOON",
          "Attempted to get extension before the ExtensionManager object has "
              + "been initialized from Metadata.");
    if (useOldInstances) {
      res = (IExtension) mgr._GUIDtoEWtable.get(objectGUID);
      boolean makeNew;
      // A wrapper is built when none is cached. A cached wrapper is kept if
      // RegisteredExtension.neverReload() is true. Otherwise it is rebuilt only when a definition
      // exists and would reload, so a cached empty wrapper (no definition) is never rebuilt here.
      if (res == null) {
        makeNew = true;
      } else {
        if (RegisteredExtension.neverReload()) {
          makeNew = false;
        } else {
          def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable.get(objectGUID);
          makeNew = (def != null && def.wouldReload());
        }
      }
      if (makeNew) {
        // lock the table and check again before building a new wrapper
        synchronized (mgr._GUIDtoEWtable) {
          res = (IExtension) mgr._GUIDtoEWtable.get(objectGUID);
          if (res == null) {
            makeNew = true;
          } else {
            if (RegisteredExtension.neverReload()) {
              makeNew = false;
            } else {
              def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable.get(objectGUID);
              makeNew = (def != null && def.wouldReload());
            }
          }
          if (makeNew) {
            def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable.get(objectGUID);
            if (def == null) {
              res = mgr.makeEmptyWrapper(objectGUID, useOldInstances);
            } else {
              res = def.getEW(useOldInstances);
            }
            mgr._GUIDtoEWtable.put(objectGUID, res);
          }
        }
      }
    } else {
      def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable.get(objectGUID);
      if (def == null) {
        res = mgr.makeEmptyWrapper(objectGUID, useOldInstances);
      } else {
        res = def.getEW(useOldInstances);
      }
    }
    return res;
  }

  /**
   * Returns a client of the extension with a particular GUID, built without
   * old instances. If there is no extension definition for the object, null
   * is returned.
   * 
   * @see com.quaretec.shr.extensions.IExtension
   * @param objectGUID
   * @return obj
   */
  public static IExtension getExtensions(GUID objectGUID) {
    IExtension res;
    ExtensionManager mgr = _instance;
    if (!_initialized)
      throw new EpiRuntimeException("EXP_GETEXTENSIONSCALLEDTOOSOON",
          "Attempted to get extension before the ExtensionManager object "
              + "has been initialized from Metadata.");

    ExtensionWrapperDef def = (ExtensionWrapperDef) mgr._GUIDtoEWDefTable
        .get(objectGUID);
    // This overload returns null when the object has no definition of its own. The two-argument
    // version builds an empty wrapper linked to the type's extensions instead.
    if (def != null) {
      res = def.getEW(false);
    } else {
      res = null;
    }
    return res;
  }

  /**
   * Sets up a wrapper with no own extensions, linked to the extensions of the
   * object's type.
   * 
   * @param objectGUID
   * @param useOldInstances
   * @return obj
   */
  private ExtensionWrapper makeEmptyWrapper(GUID objectGUID,
      boolean useOldInstances) {
    ExtensionWrapper res = new ExtensionWrapper(useOldInstances, objectGUID);
    GUID typeID = _meta.getObjectTypeIDOfObject(objectGUID);
    // An object whose type ID equals its own GUID is itself a type. Skipping it stops the wrapper
    // from linking to itself and recursing without end.
    if (typeID != null && !typeID.equals(objectGUID)) {
      // With useOldInstances true, this nested call can enter the lock on _GUIDtoEWtable again
      // while the caller already holds it. Java monitors are reentrant, so the same thread does
      // not block itself.
      IExtension globals = getExtensions(typeID, useOldInstances);
      res.setGlobalWrapper(globals);
    }
    return res;
  }

  /**
   * Mutator method for EventIDs. Packs the category code and event code into
   * a long and maps it to and from the event GUID.
   * 
   * @param eventGUID
   * @param catCode
   * @param eventCode
   */
  private void addEventCode(GUID eventGUID, int catCode, int eventCode) {
    if (_log.getLogLevel() >= 4) {
      _log.debug("LOG_ADDING CODE", "Adding code {0} in category {1}", LOGCAT,
          String.valueOf(eventCode), String.valueOf(catCode));
    }
    // The category code goes in the high 32 bits and the event code in the low 32 bits, so one
    // Long keys both maps. For example, category 3 and event 7 give 0x0000000300000007; getCatCode
    // shifts it right by 32 to get 3, and getEventCode takes it modulo 2^32 to get 7.
    Long hashOfLongArray = new Long(((long) catCode << 32) + eventCode);
    _GUIDtoEventCode.put(eventGUID, hashOfLongArray);
    _eventCodeToGUID.put(hashOfLongArray, eventGUID);
  }

  /**
   * Helper to perform useful functions before registering the Extension
   * 
   * @param extensionID
   * @param scriptType
   * @param className
   * @param extensionName
   * @param ext
   * @throws EpiException
   */
  private void registerExtension(GUID extensionID, String scriptType,
      String className, String extensionName, Extension ext)
      throws EpiException {
    if (_log.getLogLevel() >= 3) {
      _log.debug("LOG_REGISTERING EXTENSION",
          "Registering extension {0}, class {1}, id {2}", LOGCAT, String
              .valueOf(extensionName), String.valueOf(className), String
              .valueOf(extensionID));
    }
    RegisteredExtension re = new RegisteredExtension(extensionID, scriptType,
        className, extensionName, ext);
    _GUIDtoRegExt.put(extensionID, re);
  }

  /**
   * Mutator for linking together an extension and an object through an
   * extension.
   * 
   * @param clientGUID
   * @param clientObjectTypeGUID
   * @param extensionID
   * @param extensionInstanceGUID
   * @param parameterValues
   * @param eventIDs
   * @param priorities
   */
  private void assignExtensionToObject(GUID clientGUID,
      GUID clientObjectTypeGUID, GUID extensionID,
      GUID extensionInstanceGUID, HashMap parameterValues, ArrayList eventIDs,
      ArrayList priorities) {
    Assert.assertCondition(clientGUID != null, "clientGUID was null");
    Assert.assertCondition(clientObjectTypeGUID != null, "clientObjectTypeGUID was null");
    Assert.assertCondition(extensionID != null, "Extension ID was null");
    if (_log.getLogLevel() >= 5) {
      _log.debug("LOG_ASSIGNING EXTENSION EXTENSION",
          "Assigning extension {0} to object {1}", LOGCAT,
          String.valueOf(extensionID), String.valueOf(clientGUID));
    }
    RegisteredExtension re = (RegisteredExtension) _GUIDtoRegExt
        .get(extensionID);

    if (re == null) {
      _log.warn("LOG_NO EXTENSION FOR GUID",
          "There is no extension registered with GUID {0}.  Assignment will be ignored.",
          LOGCAT, String.valueOf(extensionID));
      // An unknown extension is logged and skipped, not thrown, so one bad instance does not stop
      // the metadata load.
      Metadata.logMetdadataLoadError("extension_instance",
          "extension_instance_id", extensionInstanceGUID.toString());
      return;
    }
    ExtensionWrapperDef ewDef = (ExtensionWrapperDef) _GUIDtoEWDefTable
        .get(clientGUID);

    // There is one definition per client GUID, created on first use. Every later instance for the
    // same client is added to that same definition.
    if (ewDef == null) {
      ewDef = new ExtensionWrapperDef(clientGUID, clientObjectTypeGUID);
      _GUIDtoEWDefTable.put(clientGUID, ewDef);
    }

    // The definition never receives a null parameter map.
    if (parameterValues == null) {
      parameterValues = new HashMap(1);
    }
    ewDef.addExtensionInstance(re, eventIDs, priorities, parameterValues, this,
        extensionInstanceGUID);
  }

  /**
   * Refreshes every extension wrapper definition held by this manager.
   */
  public void refreshWrapperDefs() throws EpiException {
    for (Iterator i = _GUIDtoEWDefTable.values().iterator(); i.hasNext();) {
      ((ExtensionWrapperDef) i.next()).refreshEWD();
    }
  }

  /**
   * @param mgr ExtensionManager
   * @param metadata Metadata
   */
  private static void readExtAndEventTable(ExtensionManager mgr,
      Metadata metadata) throws EpiException {
    if (metadata == null)
      throw new IllegalArgumentException("Metadata cannot be null");
    GUID temp;
    for (Iterator it = metadata.getExtensionsIterator(); it.hasNext();) {
      Extension ext = (Extension) it.next();
      mgr.registerExtension(ext.getID(), ext.getExtensionType(), ext
          .getExtensionCode(), ext.getName(), ext);
    }
    EventCategory[] cats = metadata.getEventCategories();
    for (int ec = 0; ec < cats.length; ec++) {
      EventCategory cat = cats[ec];
      temp = cat.getIDasGUID();
      EventType[] events = metadata.getEventTypes(temp);
      int size = events == null ? 0 : events.length;
      if (size == 0 && cat.getEventCategoryCode() != null
          && cat.getEventCategoryCode().intValue() != 20) {
        _log.warn("LOG_NOEVENTSFORCAT", "No events for category {0}",
            LOGCAT, cat.getEventCategoryName());
      }
      for (int i = 0; i < size; i++) {
        EventType evt = events[i];
        mgr.addEventCode(evt.getIDasGUID(), evt.getEventTypeCategory()
            .getEventCategoryCode(), evt.getEventTypeCode());
      }
    }
  }

  /**
   * For each extension instance in the metadata, this assigns the extension
   * to its object.
   * 
   * @param mgr ExtensionManager
   * @param metadata Metadata
   */
  private static void readMetadataToExtensionInstanceMapping(
      ExtensionManager mgr, Metadata metadata) {
    if (metadata == null)
      throw new IllegalArgumentException("Metadata cannot be null");

    Iterator instanceIterator = metadata.getExtensionInstanceIterator();
    while (instanceIterator.hasNext()) {
      ExtensionInstance ei = (ExtensionInstance) instanceIterator.next();
      HashMap properties = ei.getAllProperties();
      Integer maskedAttrs = ei.getMaskedAttributes();
      // The masked attributes travel in the property map under MASKED_ATTRIBUTES. They replace any
      // property already stored under that key.
      if (maskedAttrs != null) {
        if (properties == null)
          properties = new HashMap();
        properties.put(MASKED_ATTRIBUTES, maskedAttrs);
      }
      ArrayList eventTypes = new ArrayList(1);
      ArrayList priorities = new ArrayList(1);
      ei.fillEventTypes(eventTypes, priorities);
      int numEventTypes = eventTypes.size();
      // eventIDs keeps the order of eventTypes, so index j refers to the same event in both lists.
      ArrayList eventIDs = new ArrayList(numEventTypes);
      for (int j = 0; j < numEventTypes; j++) {
        eventIDs.add(((EventType) eventTypes.get(j)).getIDasGUID());
      }

      mgr.assignExtensionToObject(ei.getObjectID(), ei.getObjectTypeID(), ei
          .getExtensionId(), ei.getID(), properties, eventIDs, priorities);
      if (_log.getLogLevel() >= 6) {
        _log.debug("LOG_ASSIGNINGEXTENSIONINSTANCETOOBJECT",
 "Assigning extension instance"
                + " with id {0} to object {1}.  The underlying extension has"
                + " id {2}.", LOGCAT, ei.getID(), ei
            .getObjectID(), ei.getExtensionId());
      }
    }
  }
}
