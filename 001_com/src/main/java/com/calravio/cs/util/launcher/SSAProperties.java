package com.calravio.cs.util.launcher;

import com.calravio.cs.util.algorithm.StringAlgorithms;
import com.calravio.cs.util.exception.SSAException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Extends the existing Properties class for our own use.
 */
public class SSAProperties
    extends Properties {

  // These roots can be set using a system property
  private String sharedRoot = System.getProperty("shared.root");
  private String installRoot = System.getProperty("install.root");
  private String appserver;
  private String appserverversion;
  private String pluginRoot;
  private String dialogRoot = System.getProperty("dialog.root");
  private String advisorsRoot;

  // Properties file names and property keys
  public static final String PROPSFILE_COMMON = "epny_common.properties";
  public static final String PROPSFILE_PROJECT = "epny_project.properties";
  public static final String PROPSFILE_USER = "epny_user.properties";
  public static final String PROP_SHARED_ROOT = "shared.root";
  public static final String PROP_INSTALL_ROOT = "install.root";
  public static final String PROP_PLUGIN_ROOT = "plugin.root";
  public static final String PROP_APPSERVER = "epny.appsvr";
  public static final String PROP_DIALOG_ROOT = "dialog.root";
  public static final String PROP_APPSERVER_VERSION = "epny.appsvr.version";
  public static final String PROP_ADVISORS_ROOT = "advisors.root";

  /**
   * Initializes the root and appserver properties from the system
   * properties, and sets the local machine name.
   */
  public SSAProperties() {
    // sharedRoot, installRoot and dialogRoot were already read by the field initializers; the rest
    // are read here. Only non-null values become properties, so a missing system property leaves
    // its key unset.
    appserver = System.getProperty("epny.appsvr");
    pluginRoot = System.getProperty("plugin.root");
    appserverversion = System.getProperty("epny.appsvr.version");
    advisorsRoot = System.getProperty("advisors.root");

    // Initialize our properties
    if (sharedRoot != null) {
      setProperty(PROP_SHARED_ROOT, sharedRoot);
    }
    if (installRoot != null) {
      setProperty(PROP_INSTALL_ROOT, installRoot);
    }
    if (appserver != null) {
      setProperty(PROP_APPSERVER, appserver);
    }
    if (appserverversion != null) {
      setProperty(PROP_APPSERVER_VERSION, appserverversion);
    }
    if (dialogRoot != null) {
      setProperty(PROP_DIALOG_ROOT, dialogRoot);
    }
    if (advisorsRoot != null) {
      setProperty(PROP_ADVISORS_ROOT, advisorsRoot);
    }
    if (pluginRoot != null) {
      setProperty(PROP_PLUGIN_ROOT, pluginRoot);
    }

    // A failed hostname lookup only prints a warning, and machine.name is then left unset.
    try {
      setProperty("machine.name", InetAddress.getLocalHost().getHostName());
    }
    catch (UnknownHostException uhe) {
      System.out.println("Warning:  local hostname could not be determined");
      uhe.printStackTrace();
    }
  }

  /**
   * Returns true if we have enough information to perform any kind of meaningful
   * processing
   */
  public boolean isLaunchable() {
    // Checks the values captured from system properties at construction, not keys loaded later
    // from files.
    return sharedRoot != null && installRoot != null && appserver != null;
  }

  /**
   * Loads in all of the properties we'll need to perform the launch.
   */
  public void loadLaunchProperties() throws SSAException {
    // The following will be overloaded starting with shared
    overloadFromShared(PROPSFILE_COMMON);
    // ..and followed by project
    try {
      // Only the common shared file can fail this method: its SSAException propagates, while every
      // later step swallows or only warns. Each file overwrites keys set by earlier ones, so the
      // order below decides precedence.
      overloadFromProject(PROPSFILE_PROJECT);
    }
    catch (SSAException efe) {
    }
    // ..and plug-in (should override project)
    try {
      overloadFromPlugin(PROPSFILE_PROJECT);
    }
    catch (SSAException efe) {
    }
    // ..and user (for plugins)
    try {
      overloadFromPlugin(PROPSFILE_USER);
    }
    catch (SSAException efe) {
    }

    // Finally override with information specific to our appserver
    try {
      // For appserver "as" and version "2" this gives epny_as_2.properties under the shared root.
      String propsFile = new StringBuffer().append("epny_").append(appserver).append(
          "_").append(appserverversion).append(".properties").toString();
      overloadFromShared(propsFile);
    }
    catch (SSAException efe) {
      System.out.println(
          "Warning:  Could not load appserver properties file");
      efe.printStackTrace();
    }

    // Load user from project (old way)
    try {
      // overloadFromUser reads from the install root, the same directory overloadFromProject uses.
      overloadFromUser(PROPSFILE_USER);
    }
    catch (SSAException efe) {
    }

    // ..and plug-in project again
    try {
      // The plug-in files are read again after the appserver and install-root user files, so
      // plug-in values win over both.
      overloadFromPlugin(PROPSFILE_PROJECT);
    }
    catch (SSAException efe) {
    }
    // ..and user from plugins (newer way)
    try {
      overloadFromPlugin(PROPSFILE_USER);
    }
    catch (SSAException efe) {
    }
  }

  public void overloadFromPlugin(String filename) throws SSAException {
    overload(filename, pluginRoot + "/etc/");
  }

  public void overloadFromShared(String filename) throws SSAException {
    overload(filename, sharedRoot + "/etc/");
  }

  public void overloadFromProject(String filename) throws SSAException {
    overload(filename, installRoot + "/etc/");
  }

  public void overloadFromUser(String filename) throws SSAException {
    overload(filename, installRoot + "/etc/");
  }

  public void overloadWithUserProperties() throws SSAException {
    overloadFromProject(PROPSFILE_USER);
  }

  /**
   * A relative name is appended to defaultRoot as plain text, so the root must end in a separator.
   * A file that does not exist is skipped silently, so an SSAException here comes only from a read
   * failure.
   */
  public void overload(String filename, String defaultRoot) throws SSAException {
    File f = new File(filename);
    if (!f.isAbsolute()) {
      f = new File(defaultRoot + filename);
    }
    if (f.exists()) {
      overload(f);
    }
  }

  public void overload(File f) throws SSAException {
    try {
      // The temporary map is itself an SSAProperties, so it also carries the system-property roots
      // and machine.name, and it is parsed by the UTF-8 load below.
      Properties properties = readProperties(f);
      overload(properties);
    }
    catch (Exception e) {
      // Any failure while reading or merging is wrapped. The original exception is kept as the
      // cause, and the path is the message argument.
      throw new SSAException("EXP_LAUNCH_PROPERTIES_FILE_ERROR",
                             "Properties file not found:  {0}",
                             0L,
                             e,
                             new String[] {
                             f.getPath()});
    }

  }

  public void overload(Properties properties) {
    // We'll have to iterate through the properties to perform
    // substitutions.
    // Iterate by number of items in the properties
    // number of items.
    int i = 0;
    int length = properties.size();
    // Runs max(1, size - 1) passes: 0 to 2 entries give one pass, 5 entries give four. Later
    // passes let a ${...} that names another key of the same file pick up that key once it has
    // been set on this object.
    do {
      for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
        String key = (String) e.nextElement();
        String value = properties.getProperty(key);
        value = StringAlgorithms.doPropertySubstitution("${", '}', value, this);
        setProperty(key, value);
      }
      i++;
    }
    while (i < length - 1);
  }

  /**
   * Resolves any properties by performing substitutions
   */
  public static void resolveProperties(Properties properties) {
    for (Enumeration e = properties.propertyNames(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      String value = properties.getProperty(key);
      value = StringAlgorithms.doPropertySubstitution("${", '}', value);
      properties.setProperty(key, value);
    }
  }

  private Properties readProperties(File f) throws FileNotFoundException, IOException {
    FileInputStream is = new FileInputStream(f);
    // A new SSAProperties also repeats the hostname lookup from the constructor.
    Properties properties = new SSAProperties();
    properties.load(is);
    is.close();
    return properties;
  }

  public void dumpIntoSystemProperties() {
    // Set up the properties
    Iterator it = entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      String propName = (String) entry.getKey();
      String propVal = (String) entry.getValue();
      // Only entries held directly are copied. A non-String key or value would throw
      // ClassCastException here.
      System.setProperty(propName, propVal);
    }
  }

  // Separator and whitespace characters used when parsing lines in load()
  private static final String keyValueSeparators = "=: \t\r\n\f";
  private static final String strictKeyValueSeparators = "=:";
  private static final String specialSaveChars = "=: \t\r\n\f#!";
  private static final String whiteSpaceChars = " \t\r\n\f";


  /* Used by load() to determine if the char at the end of line was separated by backslash. */
  private boolean continueLine(String line) {
    int slashCount = 0;
    int index = line.length() - 1;
    // An odd run of trailing backslashes means the last one escapes the line end. For example, a\
    // continues, while a\\ does not.
    while ((index >= 0) && (line.charAt(index--) == '\\')) {
      slashCount++;
    }
    return (slashCount % 2 == 1);
  }

  /**
   * Reads properties from a UTF-8 encoded stream.
   */
  public void load(InputStream inStream)
      throws IOException {
    // Reads UTF-8 rather than the ISO-8859-1 that Properties.load uses.
    BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "UTF8"));

    while (true) {
      // Get next line
      String line = in.readLine();
      if (line == null) {
        return;
      }

      if (line.length() > 0) {
        // Continue lines that end in slashes if they are not comments
        char firstChar = line.charAt(0);
        // Only a '#' or '!' in the first column marks a comment line; comment lines never
        // continue.
        if ( (firstChar != '#') && (firstChar != '!')) {
          while (continueLine(line)) {
            String nextLine = in.readLine();
            if (nextLine == null) {
              // A continuation at end of input joins an empty line, so the trailing backslash is
              // just dropped.
              nextLine = new String("");
            }
            String loppedLine = line.substring(0, line.length() - 1);
            // Advance beyond whitespace on new line
            int startIndex = 0;
            for (startIndex = 0; startIndex < nextLine.length();
                 startIndex++) {
              if (whiteSpaceChars.indexOf(nextLine.charAt(
                  startIndex)) == -1) {
                break;
              }
            }
            nextLine = nextLine.substring(startIndex, nextLine.length());
            // Leading whitespace of the continued line is dropped. For example, "a=1\" followed by
            // "   2" yields "a=12".
            line = new String(loppedLine + nextLine);
          }

          // Find start of key
          int len = line.length();
          int keyStart;
          for (keyStart = 0; keyStart < len; keyStart++) {
            if (whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1) {
              break;
            }
          }

          // Blank lines are ignored
          if (keyStart == len) {
            continue;
          }

          // Find separation between key and value
          int separatorIndex;
          for (separatorIndex = keyStart; separatorIndex < len;
               separatorIndex++) {
            char currentChar = line.charAt(separatorIndex);
            // A backslash makes the next character part of the key, so an escaped separator does
            // not end it.
            if (currentChar == '\\') {
              separatorIndex++;
            }
            else if (keyValueSeparators.indexOf(currentChar) != -1) {
              break;
            }
          }

          // Skip over whitespace after key if any
          int valueIndex;
          for (valueIndex = separatorIndex; valueIndex < len; valueIndex++) {
            if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
              break;
            }
          }

          // Skip over one non whitespace key value separators if any
          if (valueIndex < len) {
            // At most one '=' or ':' is consumed after the key's whitespace. For example, "key:=v"
            // yields the value "=v".
            if (strictKeyValueSeparators.indexOf(line.charAt(valueIndex)) != -1) {
              valueIndex++;
            }
          }

          // Skip over white space after other separators if any
          while (valueIndex < len) {
            if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
              break;
            }
            valueIndex++;
          }

          // Backslashes stay in both key and value as written. A line with no separator, such as
          // "flag", gets the empty value, and put keeps only the last value for a repeated key.
          String key = line.substring(keyStart, separatorIndex);
          String value = (separatorIndex < len)
              ? line.substring(valueIndex, len)
              : "";

          // Put key-value pair into property hashtable
          put(key, value);
        }
      }
    }
  }
}
