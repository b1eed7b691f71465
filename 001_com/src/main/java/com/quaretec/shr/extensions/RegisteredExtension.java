/*
 * Holds one registered extension's class name, resolves it to a Class, and builds configured
 * instances of it on demand. A static mode, set from configuration or through setMode, decides how
 * reloading works. In always-reload mode, classes are reloaded through ReloadingClassLoader
 * whenever their file date changes. In on-reset mode, each instance checks once. In never-reload
 * mode, classes are loaded with Class.forName. Static maps keyed by class name, shared by every
 * instance, hold the file timestamp each class was loaded from, when that timestamp was last read,
 * and the Class currently served. The constructor loads the class; getNewInstance reloads it if
 * the mode allows, instantiates it, and passes in the parameters plus any recorded load error.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.StringGen;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class RegisteredExtension {

  /**
   * ReloaderToggle declares the same three numbers and passes its own constants to setMode, so the
   * values must stay in step.
   */
  public static final int MODE_ALWAYS_RELOAD = 0;
  public static final int MODE_RELOAD_ON_RESET = 1;
  public static final int MODE_NEVER_RELOAD = 2;

  /**
   * Indexed by the MODE_ values, so the order must stay always, on reset, never.
   */
  private static final String[] MODE_NAMES =
    { "always", "on reset", "never" };

  /**
   * Configuration can pick only always or never; on-reset mode is reachable only through setMode.
   */
  private static int _mode =
    ConfigService.getInstance().safeGetBoolean("Extensions", "auto_reload_classes") ?
      MODE_ALWAYS_RELOAD : MODE_NEVER_RELOAD;

  /**
   * When this component flag is set, never-reload loading skips Class.forName at construction, and
   * getNewInstance looks the class up on every call instead.
   */
  private static boolean _disablePreloadCFlagSet =
    ConfigService.getInstance().isComponentFlagSet("disable_preload_extensions");
    
  private static int _reloadInterval = 0;

  static {
    // A missing or non-positive reload_interval falls back to 3000. versionCheckTimeoutExpired
    // compares it with a difference of currentTimeMillis values, so it is in milliseconds.
    _reloadInterval =
      ConfigService.getInstance().safeGetInt("Extensions", "reload_interval");
    if (_reloadInterval <= 0)
      _reloadInterval = 3000;
  }

  /**
   * True only for MODE_NEVER_RELOAD; on-reset mode counts as a reloading mode here.
   */
  public static boolean neverReload () {
    return MODE_NEVER_RELOAD == _mode;
  }

  public String getScriptType () {
    return _scriptType;
  }
  
  /**
   * Returns the script source for a JAVASCRIPT extension and an empty string for any other type.
   */
  public String fetJavascript () {
    return _javascript;
  }

  /**
   * Takes effect for all instances at once because _mode is static; the _reloadThisRE flag of
   * existing instances is not touched here.
   */
  public static void setMode(int mode) {
    _mode = mode;
  }

  /**
   * loadClass clears this after its first reload check, so in on-reset mode an instance checks the
   * file date once unless the flag is set again.
   */
  protected boolean _reloadThisRE = false; //set only for MODE_RELOAD_ON_RESET case

  private final GUID _extensionID;

  private final String _className;

  private long _desiredVersion;

  private final String _extensionName;
  /**
   * Read by toStringVerbose to list parameter names and their data types.
   */
  public final Extension _extInMeta;

  /**
   * setLastErrorReason sets these four fields. loadClass clears the reason, translation and
   * arguments after a real class loads. While the reason is non-null, getNewInstance copies it
   * into the new instance's parameters.
   */
  private String _lastErrorReason;
  private String _lastErrorReasonBasicTranslation;
  private Object[] _lastErrorArguments;
  private Throwable _lastErrorException;

  /**
   * The Class that getNewInstance instantiates. It may stay null when preloading is disabled, and
   * getNewInstance then looks it up itself.
   */
  private Class _class;

  private final String _javascript;
  private final String _scriptType;

  /**
   * Passed to every reload from the instance loadClass. The loader copies it into its own set, so
   * names the loader adds do not flow back here.
   */
  private final static HashSet _desiredClassNames = new HashSet();
  /**
   * File timestamp each class was last loaded from, keyed by class name.
   */
  private final static HashMap _currentVersions = new HashMap();
  /**
   * When each class's file date was last read, used to throttle disk checks to once per
   * _reloadInterval.
   */
  private final static HashMap _lastVersionCheckTime = new HashMap();
  /**
   * The Class currently served for each name, returned when no reload is needed.
   */
  private final static HashMap _currentClasses = new HashMap();

  /**
   * Every JavaScript extension runs through this class, with the script passed under
   * PARAMNAME_JAVASCRIPT.
   */
  public static final String CLASSNAME_JAVASCRIPTRUNNER = "com.quaretec.shr.extensions.JavascriptRunner";
  public static final String PARAMNAME_JAVASCRIPT = "ParamName_Javascript";

  public RegisteredExtension(GUID eID, String className, String eName,
    Extension extInMeta)
    throws EpiException {

    // Plain Java extensions get the script type JAVA_CLASS.
    this(eID, "JAVA_CLASS", className, eName, extInMeta);
  }

  public RegisteredExtension (GUID eID, String scriptType, 
    String className, String eName, Extension extInMeta)
    throws EpiException {

    _extensionID = eID;

    _scriptType = scriptType;
    // scriptType must not be null. For JAVASCRIPT, the className argument carries the script
    // source rather than a class name.
    if (_scriptType.equals("JAVASCRIPT")) {
      _javascript = className;
      _className = CLASSNAME_JAVASCRIPTRUNNER;
    } else {
      _javascript = "";
      _className = className;
    }

    _extensionName = eName;
    _extInMeta = extInMeta;

    // Marks this instance for one reload check.
    if (_mode == MODE_RELOAD_ON_RESET)
      _reloadThisRE = true;

    // Loads now so load errors are recorded before the first getNewInstance. A missing class is
    // recorded and replaced by ErrorClassExtension rather than thrown.
    loadClass();
  }

  /**
   * Stores the error for later copying into instance parameters and logs it through
   * ExtensionManager's log.
   */
  private void setLastErrorReason(String logMessage,
    String logBasicTranslation, Object[] args, Throwable ex) {
    _lastErrorReason = logMessage;
    _lastErrorReasonBasicTranslation = logBasicTranslation;
    _lastErrorArguments = args;
    _lastErrorException = ex;
    ExtensionManager._log.error(
      logMessage, logBasicTranslation, ExtensionManager.LOGCAT, args);
  }

  /**
   * Static variant that works without a RegisteredExtension. In the reloading modes it shares the
   * same version and class maps but ignores _reloadThisRE, so on-reset mode reloads here whenever
   * the timestamp changes. Example: cached 1000, interval expired, file now 2000, so it reloads
   * and stores 2000.
   */
  public static Class loadClass (String className)
    throws ClassNotFoundException
  {

    Class newClass = null;

    if (_mode != MODE_ALWAYS_RELOAD && _mode != MODE_RELOAD_ON_RESET)
      newClass = Class.forName(className);
    else {
      long desiredVersion = getDesiredVersion (className);

      Long currentVersion = getCurrentVersion(className);
      boolean reloadIt =
        requiresVersionReload (desiredVersion, currentVersion, className);

      if (reloadIt) {
        // A null desired set is enough, because reloadClass adds className itself; helper-package
        // classes are included because reloadHelpers is true.
        newClass = ReloadingClassLoader.reload(className, null, true);
        updateCurrentVersion(className, desiredVersion);
        _currentClasses.put(className, newClass);
      } else
        newClass = (Class)_currentClasses.get(className);
    }
    return newClass;
  }

  protected void loadClass ()
    throws EpiException {

    Class newClass = null;
    // Stays -1 when the reloading branch is skipped; requiresVersionReload treats -1 as a desired
    // value that never triggers a reload of a cached class.
    long desiredVersion = -1;

    try {
      if (_mode == MODE_ALWAYS_RELOAD ||
        (_mode == MODE_RELOAD_ON_RESET && _reloadThisRE)) {

        desiredVersion = getDesiredVersion (_className);

        Long currentVersion = getCurrentVersion(_className);
        boolean reloadIt =
          requiresVersionReload (desiredVersion, currentVersion, _className);

        // When no reload is needed, the shared cached Class is used directly and newClass stays
        // null, so all the checks below are skipped.
        if (reloadIt)
          newClass = ReloadingClassLoader.reload(
            _className, _desiredClassNames, true);
        else
          _class = (Class)_currentClasses.get(_className);

        // Cleared even when nothing was reloaded, so on-reset mode checks only once per instance.
        _reloadThisRE = false;
      } else {
        // With preloading disabled, newClass stays null here and getNewInstance resolves the class
        // later.
        if (!_disablePreloadCFlagSet)
          newClass = Class.forName(_className);
      }
    } catch (ClassNotFoundException ex) {
      // In deployment mode the missing class is neither logged nor recorded, but the fallback
      // below still applies.
      if (!AdminServiceBean.DEPLOYMENT_MODE) {
        Metadata.logMetdadataLoadError("extension", "extension_name", this._extensionName);
        setLastErrorReason("LOG_CLASSFOREXTENSIONNOTFOUND",
          "Class {0} not found when creating extension {1}", 
            new Object[] {_className, _extensionName }, ex);
      }
      // errorClassExtensionClass caches the lookup, so Class.forName runs for it only while the
      // field is null.
      newClass = (errorClassExtensionClass != null) ?
        errorClassExtensionClass :
        (errorClassExtensionClass = classForName("com.quaretec.shr.extensions.ErrorClassExtension"));
    }

    if (newClass != null) {
      // A class that is not assignable to ExtensionBaseclass is rejected. The previous _class is
      // kept if there is one; otherwise ErrorClassExtension is used.
      if (!((extensionBaseclassClass != null) ?
        extensionBaseclassClass :
        (extensionBaseclassClass = classForName("com.quaretec.shr.extensions.ExtensionBaseclass")))
        .isAssignableFrom(newClass))
      {
        setLastErrorReason("LOG_CLASSFOREXTENSIONDOESNOTIMPLEMENT",
          "Class {0} does not implement " +
          "com.quaretec.shr.extensions.ExtensionBaseclass.  " +
          "Extension {1} could not be created.",
          new Object[] {_className, _extensionName }, null);
        if (_class == null)
          _class = (errorClassExtensionClass != null) ? 
            errorClassExtensionClass :
            (errorClassExtensionClass = classForName("com.quaretec.shr.extensions.ErrorClassExtension"));
      } else
        _class = newClass;

      // Publishes the result in the shared maps, so other instances and the static loadClass see
      // the same Class and version.
      if (_mode != MODE_NEVER_RELOAD) {
        updateCurrentVersion(_className, desiredVersion);
        _currentClasses.put(_className, _class);
      }

      // After a class-not-found fallback, newClass equals ErrorClassExtension, so that error
      // survives for getNewInstance to pass on.
      if (newClass != ((errorClassExtensionClass != null) ?
        errorClassExtensionClass :
        (errorClassExtensionClass = classForName("com.quaretec.shr.extensions.ErrorClassExtension")))
        )
      {
        _lastErrorReason = null;
        _lastErrorArguments = null;
        _lastErrorReasonBasicTranslation = null;
      }
    }
  }

  /**
   * Creates a new extension object on each call. On any exception it prints the stack trace and
   * returns null, so callers must check for null.
   */
  public ExtensionBaseclass getNewInstance(
    Map parameters, GUID extensionInstanceID)
  {
    try {

      // Rechecks the file date before each instance; _reloadInterval limits how often the disk is
      // actually read.
      if (_mode != MODE_NEVER_RELOAD)
        loadClass();

      if (_disablePreloadCFlagSet) {
        try {
          _class = Class.forName(_className);
        } catch (ClassNotFoundException e) {
          _class = (errorClassExtensionClass != null) ? 
            errorClassExtensionClass :
            (errorClassExtensionClass = classForName("com.quaretec.shr.extensions.ErrorClassExtension"));
          if (!AdminServiceBean.DEPLOYMENT_MODE) {
            setLastErrorReason(
              "LOG_CLASSFOREXTENSIONNOTFOUND",
              "Class {0} not found when creating extension {1}",
              new Object[] { _className, _extensionName }, e);
          }
        }
      }

      // newInstance needs an accessible no-argument constructor. A null _class or a failed
      // construction lands in the catch below.
      ExtensionBaseclass res = (ExtensionBaseclass)_class.newInstance();

      // Writes into the caller's own map, so the caller also sees the three ERROR_ keys.
      if (_lastErrorReason != null) {
        parameters.put(
          "ERROR_REASON", _lastErrorReason);
        parameters.put(
          "ERROR_BASIC_TRANSLATION",
            _lastErrorReasonBasicTranslation);
        parameters.put("ERROR_ARGUMENTS",
          _lastErrorArguments);
      }
      res.setExtensionID(_extensionID);
      res.setExtensionInstanceID(extensionInstanceID);
      res.setParams(parameters);

      // A second setParams call follows, with a new map holding only the script under
      // PARAMNAME_JAVASCRIPT.
      if (_scriptType.equals("JAVASCRIPT")) {
        HashMap params = new HashMap ();
        params.put(PARAMNAME_JAVASCRIPT, _javascript);
        res.setParams(params);
      }

      return res;
    } catch (Exception e) {
      e.printStackTrace ();
      System.out.print(">>>>>> problem!!!!\n\n");
      return null;
    }
  }

  private static void updateCurrentVersion(
    String className, long currentVersion)
  {
    Long version = new Long(currentVersion);
    _currentVersions.put(className, version);
  }

  /**
   * Lets outside callers ask whether a reload is pending without using up the check interval:
   * isExternal true leaves the last-check time unchanged, so the next loadClass still reads the
   * file date. Returns false when the mode would not reload this instance.
   */
  protected boolean requiresVersionReloadExternal ()
  {
    if (_mode != MODE_ALWAYS_RELOAD &&
      (_mode != MODE_RELOAD_ON_RESET || !_reloadThisRE)) return false;

    try {
      long desiredVersion = getDesiredVersion (_className, true);

      Long actualVersion = getCurrentVersion(_className);
      return requiresVersionReload (desiredVersion, actualVersion, _className);
    } catch (ClassNotFoundException ex) {
      return false;
    }
  }

  /**
   * True on the first check and whenever more than _reloadInterval ms have passed. With 3000, a
   * check 2500 ms after the last one is skipped and the cached version is reused.
   */
  private static boolean versionCheckTimeoutExpired(String className)
  {
    Long lastReloadTime = (Long)_lastVersionCheckTime.get(className);
    return (lastReloadTime == null ||
      System.currentTimeMillis() - lastReloadTime.longValue() >
      _reloadInterval);
  }

  private static void updateLastVersionCheckTime(String className)
  {
    _lastVersionCheckTime.put(className, new Long(System.currentTimeMillis()));
  }

  private static Long getCurrentVersion(String className)
  {
    Long actual = (Long)_currentVersions.get(className);
    return actual;
  }

  private static long getDesiredVersion(String className)
  {
    return getDesiredVersion(className, false);
  }

  /**
   * Until the interval expires, this returns the cached version (or 0 if there is none), which
   * requiresVersionReload sees as no change. Example: cached 5000, last read 1000 ms ago, so it
   * returns 5000 and no reload happens.
   */
  private static long getDesiredVersion (String className, boolean isExternal)
  {
    Long currentVersion = getCurrentVersion (className);
    long desiredVersion =
      (currentVersion != null) ? currentVersion.longValue() : 0;

    if (versionCheckTimeoutExpired(className)) {
      desiredVersion = ReloadingClassLoader.getClassModifiedDate(className);
      if (!isExternal)
        updateLastVersionCheckTime(className);
    }
    return desiredVersion;
  }

  /**
   * Reloads when nothing is cached yet, or when the desired value differs and is not -1. Example:
   * actual 5000 and desired 7000 reloads; desired -1 keeps the cached class.
   */
  private static boolean requiresVersionReload(
    long desired, Long actual, String className)
    throws ClassNotFoundException
  {
    boolean classNotFound = (desired == -1);

    if (ExtensionManager._log.getLogLevel() >= 8)
      ExtensionManager._log.debug("LOG_CHECKING FOR CLASS RELOAD",
      "Checking for class reload of {2}.  Desired timestamp is {0} and actual timestamp is {1}",
      ExtensionManager.LOGCAT,
      String.valueOf(desired),
      String.valueOf(actual),
      className);

    if (actual == null) {
      if (ExtensionManager._log.getLogLevel() >= 8)
        ExtensionManager._log.debug("LOG_FIRSTTIMELOADREQUIRED",
          "First time load of {0} is required.",
          ExtensionManager.LOGCAT, className);
      logGoingOns("NEED FIRST TIME LOAD: ", className);
      return true;
    } else if (!classNotFound && desired != actual.longValue()) {
      if (ExtensionManager._log.getLogLevel() >= 8)
        ExtensionManager._log.debug(
          "LOG_RELOADREQUIRED", "Reload of {0} is required.",
          ExtensionManager.LOGCAT, className);
      logGoingOns("NEED LOAD BECAUSE OF CHANGE ON DISK: ", className);
      return true;
    } else {
      if (ExtensionManager._log.getLogLevel() >= 8)
        ExtensionManager._log.debug(
          "LOG_NOLOADREQUIRED", "No load or reload of {0} is required.",
          ExtensionManager.LOGCAT, className);
      return false;
    }
  }

  public String toString ()
  {
    return StringGen.concat("ExtCode: ", _extensionName, ", class: ",
      _className);
  }

  /**
   * Lists the name, class, last error, metadata parameter names with their data types, and,
   * outside never-reload mode, the loaded file's timestamp shown as a Date.
   */
  public String toStringVerbose () {

    StringBuffer buf = new StringBuffer (1024);

    buf.append("Registered Extension: ").append(_extensionName);
    buf.append("\n  Class: ").append(_className);

    if (_lastErrorReason != null)
      buf.append("\n  Last Error: ").append(_lastErrorReason);

    buf.append("\n  Params: ");

    if (_extInMeta != null) {
      Iterator it = _extInMeta.iterateParameterNames();
      if (!it.hasNext())
        buf.append("\n    <<none>>");
      else {
        while (it.hasNext()) {
          String key = (String)it.next();
          buf.append("\n    ").append(key).append(" (").
            append(_extInMeta.getParameterDataType(key).getName()).append(")");
        }
      }
    } else {
      buf.append("\n    <<none>>");
    }

    if (_mode != MODE_NEVER_RELOAD) {
      Long actual = (Long)_currentVersions.get(_className);
      if (actual == null)
        buf.append("\n  File has not been loaded from disk");
      else
        buf.append("\n  Using file modified on ").append(new Date(actual.longValue()));
    }

    return buf.toString();
  }

  protected String getClassName ()
  {
    return _className;
  }

  // Records reload decisions while _whatsHappened is set.
  static void logGoingOns(String message, String className)
  {
    if (_whatsHappened != null)
      _whatsHappened.add(StringGen.concat(message, className));
  }

  /**
   * Null turns recording off; assigning a list makes logGoingOns append each reload decision to
   * it.
   */
  static ArrayList _whatsHappened;

  /**
   * Turns the checked ClassNotFoundException into an Error, so the lazy class lookups can be
   * written inline as expressions.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled lazily on first use by the inline lookups.
   */
  static Class errorClassExtensionClass;

  static Class extensionBaseclassClass;
}
