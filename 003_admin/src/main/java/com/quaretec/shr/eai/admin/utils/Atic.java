/*
 * Reads an XML descriptor with JDOM and copies the value attribute of each recognised params child
 * of the root into public fields, which callers such as AticAppServerCreator then read directly.
 * The constructor does all the work in one pass. It first checks the path with JUnit assertions,
 * so a null path or missing file fails the running test. It then dumps the JVM system properties
 * and scans the params elements. Both write methods only print what the constructor collected.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.xml.JDOMUtils;

import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import junit.framework.Assert;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p>Title: Atic</p>
 * <p>Description: reads an ATIC descriptor file and holds its parameters for eAI deployment tests.</p>
 **/

public class Atic {

  // ELEMENT NAMES
  public static final String ELEMENT_ATIC = "atic";
  /**
   * Only direct children of the root carrying this tag name are scanned for parameters.
   */
  public static final String ELEMENT_PARAMS = "params";

  // ATIC ATTRIBUTE NAMES
  public static final String ATTR_PARAMS_NAME = "name";
  /**
   * Each params element holds its key in the name attribute and its setting in the value
   * attribute.
   */
  public static final String ATTR_PARAMS_VALUE= "value";

  // PARAM NAMES
  public static final String ATIC_ROOT = "atic_root";
  /**
   * Keys are compared with equalsIgnoreCase, so "DBNAME_META" in the descriptor also matches.
   */
  public static final String DBNAME_META = "dbName_meta";
  public static final String DBNAME_SRC = "dbName_src";
  public static final String DBUSER_META = "dbUser_meta";
  public static final String DBUSER_SRC = "dbUser_src";
  public static final String BUILD_NO = "buildNo";
  public static final String START_SCRIPT = "startAtic";
  public static final String STOP_SCRIPT = "stopAtic";

  /**
   * Holds the descriptor after path substitution, as used for the existence check, parsing and
   * printing.
   */
  public File aticDescriptor=null;
  /**
   * Stays null unless the descriptor has an atic_root param; the same holds for the other string
   * fields set in the loop.
   */
  public String rootPath=null;
  public String dbNameMeta = null;
  public String dbNameSrc = null;
  public String dbUserMeta = null;
  public String dbUserSrc = null;
  public String dbPasswordMeta = "";
  public String dbPasswordSrc = "";
  public String startScriptName = null;
  public String stopScriptName = null;
  public String buildNo = null;

    /***************************************************************************
      * Constructor that will parse the AticDescriptor as bean and store the data
      * in the fields (PUBLIC) of this object
      *
      * @param aticDescriptorLocation - fully qualified path to AticDescriptor bean
      * file
      **************************************************************************
      */

  public Atic(String aticDescriptorLocation)
  {
      // A null location throws AssertionFailedError here, before any file access.
      Assert.assertTrue("ERROR: Framework failure- Atic Descriptor cannot be null", (aticDescriptorLocation != null));

      // The location goes through DeploymentUtil.filePathSubstitution first, so existence, parsing
      // and write() all use the substituted path.
      aticDescriptor = new File(DeploymentUtil.filePathSubstitution(aticDescriptorLocation));

      Assert.assertTrue("ERROR: Test failure-  Deployment Descriptor does not exist: " + aticDescriptor.getAbsoluteFile(),aticDescriptor.exists());

      Document aticDescriptorDocument = JDOMUtils.getJdomDoc(aticDescriptor, false);

      Element aticElement = aticDescriptorDocument.getRootElement();

      // An empty list, for a descriptor with no params children, skips the loop and leaves every
      // field at its initial value.
      List paramsElementList = aticElement.getChildren(ELEMENT_PARAMS);

      System.out.println("**********Properties**********");
      // Each construction lists every system property to stdout between marker lines.
      Properties sysprops = System.getProperties();
      sysprops.list(System.out);
      System.out.println("**********Properties**********");


      for (Iterator iterDep = paramsElementList.iterator();iterDep.hasNext();)
      {
        Element paramElement = (Element)iterDep.next();
        // getAttributeValue returns null for a missing attribute, so a params element without name
        // throws NullPointerException at the comparison below.
        String name = paramElement.getAttributeValue(ATTR_PARAMS_NAME);
        String value = paramElement.getAttributeValue(ATTR_PARAMS_VALUE);

        // The first matching key wins and unknown names are ignored; repeated names overwrite, so
        // atic_root "a" then "b" leaves rootPath "b".
        if (name.equalsIgnoreCase(ATIC_ROOT))
              rootPath = value;
        else if(name.equalsIgnoreCase(START_SCRIPT))
              startScriptName = value;
        else if(name.equalsIgnoreCase(STOP_SCRIPT))
              stopScriptName = value;
        else if (name.equalsIgnoreCase(DBNAME_META))
              dbNameMeta = value;
        else if (name.equalsIgnoreCase(DBNAME_SRC))
              dbNameSrc = value;
        else if (name.equalsIgnoreCase(DBUSER_META))
              dbUserMeta = value;
        else if (name.equalsIgnoreCase(DBUSER_SRC))
              dbUserSrc = value;


    }

  }

  /**
   * Null fields print as the text "null", because string concatenation converts them.
   */
  public void write(PrintStream outstream)
  {
    outstream.println( " ");
    outstream.println( "ROOT PATH   : " + rootPath );

    outstream.println( "START SCRIPT: " + startScriptName );
    outstream.println( "STOP SCRIPT : " + stopScriptName );

    outstream.println( "DESCRIPTOR  : \"" + aticDescriptor.getAbsoluteFile() +"\"");

    outstream.println( "DBNAME META : " + dbNameMeta );
    outstream.println( "DBNAME SRC  : " + dbNameSrc );
    outstream.println( "DBUSER META : " + dbUserMeta );
    outstream.println( "DBUSER SRC  : " + dbUserSrc );
    outstream.println( "BUILD NO    : " + buildNo );
  }

   /**
    * Prints the same labels to System.out as write(PrintStream) but without the start and stop
    * script lines.
    */
   public void write()
  {
    System.out.println( " ");
    System.out.println( "ROOT PATH   : " + rootPath );
    System.out.println( "DESCRIPTOR  : \"" + aticDescriptor.getAbsoluteFile() +"\"");

    System.out.println( "DBNAME META : " + dbNameMeta );
    System.out.println( "DBNAME SRC  : " + dbNameSrc );
    System.out.println( "DBUSER META : " + dbUserMeta );
    System.out.println( "DBUSER SRC  : " + dbUserSrc );
    System.out.println( "BUILD NO    : " + buildNo );
  }


}
