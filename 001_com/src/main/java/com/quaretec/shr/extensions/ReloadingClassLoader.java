/*
 * Defines selected classes afresh from their class-file bytes instead of delegating, so changed
 * extension classes can be picked up. A class is reloaded when it is in the desired-name set, is
 * an inner class of one, is in a desired or system-property package, or matches the desired
 * pattern, and also matches the limit pattern if one is given. Everything else goes through
 * super.loadClass. Each loader caches what it defines, so a fresh loader from the static reload
 * methods yields a fresh Class. loadClass and reloadClass are synchronized, which guards the
 * loader's unsynchronized collections.
 */
package com.quaretec.shr.extensions;

import com.quaretec.shr.util.algorithm.IDGeneratorInt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class ReloadingClassLoader extends ClassLoader {

  /**
   * Shared counter that gives each loader a number in its constructor.
   */
  private static IDGeneratorInt ID_GEN = new IDGeneratorInt(0);

  private final int _id;

  /**
   * The system property name is this class's full name plus ".packages"; its value is a
   * whitespace-separated list of packages that are always reloaded.
   */
  private final static String PACKAGES =
    ((ReloadingClassLoader.reloadingClassLoaderClass != null) ? 
      ReloadingClassLoader.reloadingClassLoaderClass :
      (ReloadingClassLoader.reloadingClassLoaderClass = classForName("com.quaretec.shr.extensions.ReloadingClassLoader"))).getName() + ".packages";

  private final static Collection RELOADABLE_PACKAGES = new HashSet();//HashSet not thread safe but only used for read from within context of synchronized() block

  static { //init reloadable packages from system properties

    // Read once at class initialisation, so later property changes have no effect; an unset
    // property gives an empty set.
    String packages = System.getProperty(PACKAGES, "");

    StringTokenizer st = new StringTokenizer(packages);
    while (st.hasMoreTokens()) 
      RELOADABLE_PACKAGES.add(st.nextToken());
  }

  private final Map _reloadedClasses = new HashMap();//non thread safe because used only within synch block

  /**
   * Grows while loading: reloadClass adds the requested name, and shouldReload adds inner classes
   * of desired classes.
   */
  private final Collection _desiredClassNames;

  private final Collection _desiredPackages;

  /**
   * Stays null when no pattern was given or it failed to compile; a null limit allows every class.
   */
  private RE _limitRegexp;

  /**
   * Null means no class is selected by pattern.
   */
  private RE _desiredRegexp;

  /**
   * Reloads just this class, without helper classes.
   */
  public static Class reload(String className) throws ClassNotFoundException {

    return reload(className, Collections.singleton(className), false);
  }

  /**
   * Builds a new loader on each call, so classes are defined again even if they were loaded
   * before. With reloadHelpers, any name containing ".extension.helper.", such as
   * com.x.extension.helper.Util, is also reloaded.
   */
  public static Class reload(
    String className, Collection desiredClassNames, 
    boolean reloadHelpers) throws ClassNotFoundException {

    StringBuffer sb = new StringBuffer ();
    sb.append(".*\\.extension\\.helper\\..*");

    String extensionHelperRegexp =
      reloadHelpers ? sb.toString() : null;

    Collection desiredPackages =
      new ArrayList (2);

    ReloadingClassLoader loader = new ReloadingClassLoader(
      desiredClassNames, desiredPackages, extensionHelperRegexp, null);

    return loader.reloadClass(className);
  }

  public ReloadingClassLoader(Collection desiredClassNames, 
    Collection desiredPackages, String desiredRegexp, String limitRegexp) {
    // The parent is the loader that loaded this class, so classes that are not selected resolve as
    // they would without reloading.
    super(((reloadingClassLoaderClass != null) ? 
      reloadingClassLoaderClass :
    (reloadingClassLoaderClass = classForName("com.quaretec.shr.extensions.ReloadingClassLoader"))).getClassLoader());

    _desiredClassNames =
      (desiredClassNames != null) ? 
        new HashSet(desiredClassNames) :
        new HashSet ();
    _desiredPackages =
      (desiredPackages != null) ?
        new HashSet (desiredPackages) :
        new HashSet ();

    // A pattern that fails to compile is only logged at debug level and leaves its field null; the
    // loader still works without it.
    try {
      _desiredRegexp = (desiredRegexp != null) ? new RE(desiredRegexp) : null;
      _limitRegexp = (limitRegexp != null) ? new RE(limitRegexp) : null;
    } catch (RESyntaxException rese) {
      if (ExtensionManager._log.isDebugEnabled())
        ExtensionManager._log.debug(
          "LOG_RELOADING_CLASS_LOADER_ERROR_IN_REGEXP", "Error in regexp: {0}, {1}", rese,
            new Object[] { desiredRegexp, limitRegexp });
    }

    _id = ID_GEN.nextID();
  }

  /**
   * Adding the name makes shouldReload select it; ClassLoader.loadClass(String) then calls the
   * two-argument loadClass with resolve false.
   */
  public synchronized Class reloadClass(String name) throws ClassNotFoundException {

    _desiredClassNames.add(name);
    return loadClass(name);
  }

  /**
   * Example: with a.B desired, a.B$C is added to the set on first sight and reloaded as well.
   */
  private boolean shouldReload (String className) {

    boolean shouldReload = false;

    String containingClassName = getContainingClassName(className);
    if (containingClassName != null &&
      _desiredClassNames.contains(containingClassName)) {

      _desiredClassNames.add (className);
    }

    String packageName = getPackageName(className);
    shouldReload =
        (_desiredClassNames.contains(className) ||
        _desiredPackages.contains(packageName) ||
        RELOADABLE_PACKAGES.contains(packageName) ||
        (_desiredRegexp != null && _desiredRegexp.match(className)))
      && (_limitRegexp == null || _limitRegexp.match(className));

    return shouldReload;
  }

  /**
   * Returns null for a class in the default package.
   */
  private static String getPackageName (String className) {

    int indexOfPackage = className.lastIndexOf('.');
    return indexOfPackage != -1 ?
      className.substring(0, indexOfPackage) :
      null;
  }

  /**
   * Uses the first '$', so a.B$C$D maps to a.B.
   */
  private String getContainingClassName (String className) {

    int index = className.indexOf("$");
    return index != -1 ? className.substring(0, index) : null;
  }

  /**
   * Selected classes are defined once per loader from bytes and cached; a cached class is resolved
   * later if a call asks for resolution. Unselected classes, missing bytes and cache entries
   * without a class fall through to super.loadClass.
   */
  public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException {

    boolean shouldReload = shouldReload(className);

    ClassInfo existing = (ClassInfo)_reloadedClasses.get(className);

    if (shouldReload) {

      if (existing == null) { //haven't yet reloaded
        if (ExtensionManager._log.getLogLevel() >= 8)
          ExtensionManager._log.debug(
            "LOG_CLASSRELOADING IS LOADING FROM DISK",
            "Class reloader is loading {0} from disk", ExtensionManager.LOGCAT,
              className);
        existing = loadClassVersion(className, resolveIt);
      } else { //already reloaded

        if (ExtensionManager._log.getLogLevel() >= 8)
          ExtensionManager._log.debug(
            "LOG_CLASSRELOADING IS RETRIEVING FROM CACHE",
            "Class reloader is retrieving {0} from the cache",
              ExtensionManager.LOGCAT, className);

        // Resolves a cached class only once, on the first call that asks for it.
        if (resolveIt && !existing._hasBeenResolved) {

          if (ExtensionManager._log.getLogLevel() >= 8)
            ExtensionManager._log.debug(
              "LOG_CLASSRELOADING IS RESOLVING CACHED CLASS",
              "Class reloader is resolving the cached class {0}.", 
                ExtensionManager.LOGCAT, className);
          resolveClass(existing._class);
          existing._hasBeenResolved = true;
        }
      }
    }

    if (existing != null && existing._class != null)
      return existing._class;

    Class result = super.loadClass(className, resolveIt);
    if (ExtensionManager._log.getLogLevel() >= 8)
      ExtensionManager._log.debug("LOG_CLASSRELOADING IS USING PRIMORDIAL LOADER",
      "Class reloader is using the primordial classloader for {0}",
        ExtensionManager.LOGCAT, className);
    return result;
  }

  /**
   * Reads the class bytes through ClassPathParser, defines them in this loader and caches the
   * result. A read failure, or a NoClassDefFoundError while defining, becomes
   * ClassNotFoundException.
   */
  private ClassInfo loadClassVersion (String className, boolean resolveIt) 
    throws ClassNotFoundException {

    byte[] classData = null;
    String convertedClassName = ClassPathParser.convertClassNameToPath(className);

    if (ExtensionManager._log.isDebugEnabled())
      ExtensionManager._log.debug("LOG_RELOADING_CLASS_LOADER_GETTING_BYTES_FOR_CLASS", 
        "Getting bytes for class {0}, filename {1}",
        ExtensionManager.LOGCAT, 
        new Object [] { className, convertedClassName});
    try {
      classData = ClassPathParser.getBytes(convertedClassName);
    } catch (IOException ex) {
      throw new ClassNotFoundException(
        "Unable to load class "+ className, ex);
    }

    // Nothing is cached in this case, so a later call tries to read the bytes again and loadClass
    // meanwhile falls back to super.
    if (classData == null) return null;

    Class result = null;

    try {
      result = defineClass(className, classData, 0, classData.length);
    } catch (NoClassDefFoundError err) {
      throw new ClassNotFoundException(
        "Unable to load class "+ className, err);
    }
    if (result == null)
      throw new ClassFormatError();
    
    // INonReloadable classes are cached without a class and not returned, so the parent's version is used.
    if (INonReloadable.class.isAssignableFrom(result)) {
      //won't load this one
      _reloadedClasses.put(className, new ClassInfo(null, true));
      return null;
    }

    if (resolveIt)
      resolveClass(result);

    ClassInfo info = new ClassInfo(result, resolveIt);
    _reloadedClasses.put(className, info);

    return info;
  }
  
  /**
   * RegisteredExtension uses this value as a class's version when deciding whether to reload it.
   */
  protected static long getClassModifiedDate (String className)
  {
    return ClassPathParser.getLastModified(ClassPathParser.convertClassNameToPath(className));
  }

  protected void finalize() throws Throwable {
    super.finalize ();
  }

  /**
   * Turns the checked exception into an Error so it can be used in field initialisers.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class reloadingClassLoaderClass;

  /**
   * Cache entry per class name. A null _class marks a class that was defined but is not returned,
   * and _hasBeenResolved makes resolution happen once.
   */
  private static class ClassInfo {    
    public final Class _class;
    public boolean _hasBeenResolved;

    public ClassInfo (Class c, boolean hasBeenResolved) {
      _class = c;
      _hasBeenResolved = hasBeenResolved;
    }
  }
}
