package com.quaretec.shr.util.launcher;

import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;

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
 * Description:
 *              A set of properties for use by the product that understands
 *              a hierarchy of properties files.  Properties files are
 *              overloaded on top of each other, so that values from a file
 *              loaded later replace values loaded earlier.  After loading
 *              each file, the values of the loaded <name,value> pairs are
 *              checked for ${} references, which are substituted with
 *              properties already held (or newly added) in this container.
 * <p>
 * The following system properties are picked up as defaults
 * <ul>
 * <li>install.root - root install location</li>
 * <li>shared.root - root location of the etc directory holding the common properties files (required for launching)</li>
 * <li>plugin.root - (optional) root location of a particular product plugin, whose etc directory
 *                   may hold further properties files.</li>
 * <li>epny.appsvr - the name of the application server to run (required for launching)</li>
 * <li>dialog.root - the location of the dialog xml file for this run.</li>
 * <li>epny.appsvr.version - Specific version of the application server.</li>
 * <li>advisors.root - (optional) the location of a directory containing advisor definitions.</li>
 * </ul>
 * In addition, machine.name is set to the name of the local host.
 * <p>
 *
 * Files:
 * <ul>
 * <li>epny_common.properties (put project-independent parameters in here that are default for all developers)</li>
 * <li>epny_project.properties (is meant to be project-specific)</li>
 * <li>epny_user.properties (put any overrides here you want to do)</li>
 * </ul>
 *
 * <b>Loading order (later overloads earlier):</b>
 * <ul>
 * <li>defaults (as defined above)</li>
 * <li>epny_common.properties (shared)</li>
 * <li>epny_project.properties (shared, optional)</li>
 * <li>epny_project.properties, epny_user.properties (plugin, optional)</li>
 * <li>epny_{appserver}_{appserver_version}.properties (shared)</li>
 * <li>epny_user.properties (shared, optional)</li>
 * <li>epny_project.properties, epny_user.properties (plugin, optional)</li>
 * </ul>
 */
public class EpnyProperties extends Properties
{
   /**
    * These fields and the ones set in the constructor hold the system properties as they were at
    * construction. Directory lookups, the appserver file name and isLaunchable all use them, so
    * setting the same keys in a properties file changes none of these.
    */
   private String sharedRoot = System.getProperty("shared.root");
   private String installRoot = System.getProperty("install.root");
   private String appserver;
   private String appserverversion ;
   private String pluginRoot;
   private String dialogRoot= System.getProperty("dialog.root");
   private String advisorsRoot ;

   public final static String PROPSFILE_COMMON = "epny_common.properties";
   public final static String PROPSFILE_PROJECT = "epny_project.properties";
   public final static String PROPSFILE_USER = "epny_user.properties";
   public final static String PROP_SHARED_ROOT = "shared.root";
   public final static String PROP_INSTALL_ROOT = "install.root";
   public final static String PROP_PLUGIN_ROOT = "plugin.root";
   public final static String PROP_APPSERVER = "epny.appsvr";
   public final static String PROP_DIALOG_ROOT = "dialog.root";
   public final static String PROP_APPSERVER_VERSION = "epny.appsvr.version";
   public final static String PROP_ADVISORS_ROOT = "advisors.root";
   /**
    * A key ends at any keyValueSeparators character. Only the strictKeyValueSeparators are skipped
    * once more after whitespace, so "a = b" gives value "b".
    */
   private static final String keyValueSeparators = "=: \t\r\n\f";
   private static final String strictKeyValueSeparators = "=:";
   private static final String specialSaveChars = "=: \t\r\n\f#!";
   private static final String whiteSpaceChars = " \t\r\n\f";


   public EpnyProperties()
   {
      super();
      appserver = System.getProperty(PROP_APPSERVER);
      pluginRoot = System.getProperty(PROP_PLUGIN_ROOT);
      appserverversion = System.getProperty(PROP_APPSERVER_VERSION);
      advisorsRoot = System.getProperty(PROP_ADVISORS_ROOT);
      
      // System values are seeded as defaults. Because readProperties builds each file into a new
      // EpnyProperties, they are applied again with every file loaded. While the system property
      // is set, a file's value for one of these keys lasts only until the next file is loaded.
      if (sharedRoot != null) setProperty(PROP_SHARED_ROOT, sharedRoot);
      if (installRoot != null) setProperty(PROP_INSTALL_ROOT, installRoot);
      if (appserver != null) setProperty(PROP_APPSERVER, appserver);
      if (appserverversion != null) setProperty(PROP_APPSERVER_VERSION, appserverversion);
      if (dialogRoot != null) setProperty(PROP_DIALOG_ROOT, dialogRoot);
      if (advisorsRoot != null) setProperty(PROP_ADVISORS_ROOT, advisorsRoot);
      if (pluginRoot != null) setProperty(PROP_PLUGIN_ROOT, pluginRoot);

      try
      {
         // A failed host lookup only warns, and machine.name is then absent from this container.
         setProperty("machine.name", InetAddress.getLocalHost().getHostName());
      }
      catch(UnknownHostException uhe)
      {
         System.out.println("Warning:  local hostname could not be determined");
         uhe.printStackTrace();
      }
   }

   public boolean isLaunchable()
   {
      // Checks the values captured at construction, not anything loaded from files.
      if(sharedRoot == null || appserver == null)
      {
         return false;
      }
      return true;
   }

   /**
    * loads the launch properties
    *
    * @exception EpiException
    */
   public void loadLaunchProperties()
         throws EpiException
   {
      // read the default launch properties file and overload
      //1.epny_common.properties from etc/ folder
      overloadFromShared(PROPSFILE_COMMON);

      //2.optional: product-specific set of settings overloaded on top
      try
      {
         // epny_project is read from the shared etc directory
         overloadFromProject(PROPSFILE_PROJECT);
      }
      catch(EpiException efe)
      {
      }

      //2.1.epny_project gets overloaded from the plugin (extension) directory if it exists too
      try
      {
         // Plugin files are loaded here and again at the end. Here, so the appserver file's ${}
         // references can see plugin values; at the end, so plugin values override the appserver
         // and shared user files. The empty catches only swallow read failures, since a missing
         // file is skipped before any exception.
         overloadFromPlugin(PROPSFILE_PROJECT);
      }
      catch(EpiException efe)
      {
      }

      //2.2.epny_user gets overloaded from the plugin (extension) directory if it exists too
      try
      {
         overloadFromPlugin(PROPSFILE_USER);
      }
      catch(EpiException efe)
      {
      }
      //3.epny_{appserver}_{appserverversion}.properties overload on top

      try
      {
         // Built from the captured system properties: with epny.appsvr=x and no version set, the
         // name is epny_x_null.properties. A read failure here is reported but does not stop
         // loading.
         String propsFile = "epny_" + appserver + "_" + appserverversion + ".properties";

         overloadFromShared(propsFile);
      }
      catch(EpiException efe)
      {
         System.out.println("Warning:  Could not load appserver properties file");
         efe.printStackTrace();
      }

      //4.epny_user.properties can always get loaded on top ( optional file)
      try
      {
         // epny_user is read from the shared etc directory
         overloadFromUser(PROPSFILE_USER);
      }
      catch(EpiException efe)
      {
      }

      //5.epny_project gets overloaded from the plugin (extension) directory if it exists too
      try
      {
         overloadFromPlugin(PROPSFILE_PROJECT);
      }
      catch(EpiException efe)
      {
      }

      //6.epny_user gets overloaded from the plugin (extension) directory if it exists too
      try
      {
         overloadFromPlugin(PROPSFILE_USER);
      }
      catch(EpiException efe)
      {
      }

   }

   /**
    * Relative names resolve under pluginRoot/etc/. String concatenation turns an unset pluginRoot
    * into "null/etc/".
    */
   public void overloadFromPlugin(String filename)
         throws EpiException
   {
      overload(filename, pluginRoot + "/etc/");
   }

   public void overloadFromShared(String filename)
         throws EpiException
   {
      overload(filename, sharedRoot + "/etc/");
   }

   /**
    * Resolves under the shared etc directory, as overloadFromShared and overloadFromUser do.
    */
   public void overloadFromProject(String filename)
         throws EpiException
   {
      overload(filename, sharedRoot + "/etc/");
   }

   public void overloadFromUser(String filename)
         throws EpiException
   {
      overload(filename, sharedRoot + "/etc/");
   }

   /**
    * Loads epny_user.properties from the shared etc directory.
    */
   public void overloadWithUserProperties()
         throws EpiException
   {
      overloadFromProject(PROPSFILE_USER);
   }

   public void overload(String filename, String defaultRoot)
         throws EpiException
   {
      //can pass in a filename, or a full absolute path name
      File f = new File(filename);
      // An absolute filename ignores defaultRoot. A relative one is joined by plain concatenation,
      // so defaultRoot must end in a separator.
      if(!f.isAbsolute())
      {
         f = new File(defaultRoot + filename);
      }
      // A missing file is skipped without error; only read failures reach the caller.
      if(f.exists())
      {
         overload(f);
      }
   }

   public void overload(File f)
         throws EpiException
   {
      // Any failure reading or resolving the file, not only a missing file, is rethrown as
      // EpiException with the file path.
      try
      {
         Properties properties = readProperties(f);
         overload(properties);
      }
      catch (Exception e)
      {
         String fileName = f.getPath();
         String msg = "Properties file not found:  {0}";
         throw new EpiException("EXP_LAUNCH_PROPERTIES_FILE_ERROR", msg, 0L, e, new String[] {fileName});
      }
   }

   /**
    * Overload takes in the properties passed in, substitutes their ${} references
    * against the properties held here, then overloads any loaded properties with
    * the list of properties passed in.
    *
    * @param properties java.util.Properties object
    */
   public void overload(Properties properties)
   {
      //resolve the loaded properties against any existing properties in this container,
      //repeated so that references to values set in an earlier pass get resolved too
      int i=0;
      // The pass count comes from the loaded set, which also holds the defaults. With n keys there
      // are max(1, n-1) passes: 5 keys give 4 passes, and 0 to 2 keys give 1. Each pass re-reads
      // the raw value and substitutes against this container, so a value that refers to another
      // key of the same file picks it up on a later pass.
      int length = properties.size();
      do
      {
         Enumeration e = properties.propertyNames();
         while (e.hasMoreElements())
         {
            String key = (String)e.nextElement();
            String value = properties.getProperty(key);
            value = StringAlgorithms.doPropertySubstitution("${", '}', value, this);
            // Writing into this container rather than into properties leaves the enumeration
            // undisturbed. Later keys in the same pass already see this value.
            setProperty(key, value);
         }
         i++;
      } while (i < length-1);
   }

   /**
    * Description: resolve property references (${prop}) in the values of the given properties object.
    *
    * @param properties
    */
   public static void resolveProperties(Properties properties)
   {
      // Single pass, in place. Only existing keys are rewritten, so the key set does not change
      // during enumeration.
      Enumeration e = properties.propertyNames();
      while (e.hasMoreElements())
      {
         String key = (String)e.nextElement();
         String value = properties.getProperty(key);
         value = StringAlgorithms.doPropertySubstitution("${", '}', value);
         properties.setProperty(key, value);
      }
   }

   /**
    * readProperties takes a File as input, and returns a new EpnyProperties object
    * (holding the defaults) with the contents of the file loaded into it.
    *
    * @param f
    * @return
    * @exception java.io.FileNotFoundException
    * @exception java.io.IOException
    */
   private Properties readProperties(File f)
         throws FileNotFoundException, IOException
   {
      FileInputStream is = new FileInputStream(f);
      // A new EpnyProperties, so the system defaults and machine.name come along with the file's
      // values. Its load call goes to the override below: UTF-8, no escape conversion.
      Properties properties = new EpnyProperties();
      properties.load(is);
      is.close();
      return properties;
   }

   /*
    * Description:  calls setProperty on system for all property names/values currently in this property collection
    *
    */
   public void dumpIntoSystemProperties()
   {
      Map.Entry entry = null;
      String _name = null;
      String _value = null;
      // Copies only entries held directly. Every key and value must be a String or the casts fail.
      Iterator it = entrySet().iterator();
      while (it.hasNext())
      {
         entry = (Map.Entry)it.next();
         _name = (String)entry.getKey();
         _value = (String)entry.getValue();
         System.setProperty(_name, _value);
      }
   }

   /*
    * Description:  investigate whether current line continues on the next
    *              line, as designated by an odd number of trailing
    *              backslashes
    *
    * @param line current line in file being read
    */
   private boolean continueLine(String line)
   {
      int slashCount = 0;
      int index = line.length() - 1;
      // Counts trailing backslashes: "a\\" has two and does not continue, "a\\\" has three and
      // does.
      while((index >= 0) && (line.charAt(index--) == '\\'))
         slashCount++;
      return (slashCount % 2 == 1);
   }

   /*
    * using our own load method as opposed to Properties.load.
    * Note:  comments MUST have a # or ! at the beginning of the line
    *
    * behaviour:
    * 1. lines beginning with hash or bang(!) are ignored as comments
    * 2. lines ending in an unescaped backslash are continued on the next line
    * 3. whitespace around the separator is trimmed from the value
    * 4. no escape conversion is done on keys or values
    *
    */
   public void load(InputStream inStream) throws IOException
   {
      // Force the use of UTF-8 here
      BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "UTF8"));
      String line;

      while (true)
      {
         line = in.readLine();
         if (line == null)
            return;

         if (line.length() > 0)
         {
            // Continue lines that end in slashes if they are not comments
            char firstChar = line.charAt(0);
            // Only a # or ! in the first column marks a comment, so "  #x" is read as key "#x".
            // Comment lines are never continued.
            if (firstChar != '#' && firstChar != '!')
            {
               while (continueLine(line))
               {
                  // At end of input an empty line is joined. Dropping one backslash makes the
                  // trailing count even, so the loop stops.
                  String nextLine = in.readLine();
                  if (nextLine == null)
                  {
                     nextLine = new String("");
                  }
                  // Drops exactly one backslash and the next line's leading whitespace: "a=1,\"
                  // followed by "  2" gives "a=1,2".
                  StringBuffer loppedLine = new StringBuffer(line.substring(0, line.length()-1));
                  // Advance beyond whitespace on new line
                  int startIndex = 0;
                  for (startIndex = 0; startIndex < nextLine.length(); startIndex++)
                  {
                     if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1)
                        break;
                  }
                  nextLine = nextLine.substring(startIndex,nextLine.length());
                  line = new String(loppedLine.append(nextLine).toString());
               }

               // Find start of key
               int len = line.length();
               int keyStart;
               for(keyStart=0; keyStart < len; keyStart++)
                  if(whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1)
                     break;

               // Blank lines are ignored
               if (keyStart == len)
                  continue;

               // Find separation between key and value
               int separatorIndex;
               for (separatorIndex = keyStart; separatorIndex < len; separatorIndex++)
               {
                  char currentChar = line.charAt(separatorIndex);
                  // A backslash takes the next character into the key as written: "a\=b=c" gives
                  // key "a\=b" and value "c".
                  if (currentChar == '\\')
                     separatorIndex++;
                  else if (keyValueSeparators.indexOf(currentChar) != -1)
                     break;
               }

               // Skip over whitespace after key and separator
               int valueIndex;
               for (valueIndex = separatorIndex; valueIndex < len; valueIndex++)
                  if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)
                     break;

               // At most one = or : is skipped after whitespace, so "k = = v" gives value "= v".
               if (valueIndex < len)
                  if (strictKeyValueSeparators.indexOf(line.charAt(valueIndex)) != -1)
                     valueIndex++;

               while (valueIndex < len)
               {
                  if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)
                     break;
                  valueIndex++;
               }

               String key = line.substring(keyStart, separatorIndex);
               // A line with no separator gives an empty value. Trailing whitespace in a value is
               // kept, and a later line with the same key replaces the earlier one.
               String value = (separatorIndex < len)
                             ? line.substring(valueIndex, len)
                             : "";

               // Store key and value
               put(key, value);
            }
         }
      }
   }
}
