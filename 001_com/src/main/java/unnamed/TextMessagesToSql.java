/*
 * Scans source directories for internationalized text keys and writes an SQL script that replaces
 * the stored messages for each known project. main maps project folder names to short prefixes and
 * walks each given directory. Every matching project folder is processed once: its files are read
 * whole and searched for quoted keys in .xsl, .xml and .js files. The collected keys become DELETE
 * and INSERT statements appended to one shared buffer, which is written to xtcfStrings.sql in the
 * working directory only after all directories are scanned.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TextMessagesToSql {
  private static final String XML_PREFIX = "xml";
  private static final String JS_PREFIX = "js";
  private static final String OUTPUT_FILE = "xtcfStrings.sql";
  /**
   * Maps folder name to prefix; main fills it and works on a clone, so entries removed during
   * processing stay in this map.
   */
  private static HashMap _XTCF_PROJECTS=new HashMap();

  private static final String XTCF_I18_TAG = "<xtcf:i18n-string";
  private static final String XTCF_I18_KEY_ATTR = "key";
  private static final String XML_DESCRIPTION_ATTR = "description=";
  private static final String JS_I18_STRING = "xtcfi18nstring(";

  public static final void main(String[] args) {
    _XTCF_PROJECTS.put("workflow", "wf");
    _XTCF_PROJECTS. put("dbl", "dbl");
    _XTCF_PROJECTS.put("ibr", "ibr");
    _XTCF_PROJECTS.put("AsuDesigner", "asu");

    try {
      // With no arguments only the usage line is printed and no output file is written.
      if (args.length == 0) {
        System.out.println("USAGE: TextMessageToSQL xtcfPath [xtcfPath2 ...]");
      }
      else {
        StringBuffer jobu = new StringBuffer();
        // Each project found is removed from the clone, so a project appearing under several given
        // directories is taken only from the first, and the loop stops once all four are found.
        HashMap upMap = (HashMap) _XTCF_PROJECTS.clone();
        for (int cDir = 0; cDir < args.length && (!upMap.isEmpty()); cDir++) {
          File xtcfDir = new File(args[cDir]);
          processXTCFDir(xtcfDir, upMap, jobu);
        }

        // An exception while scanning jumps to the catch below, skipping this write, so a failed
        // run leaves no new script.
        FileWriter fw=new FileWriter(OUTPUT_FILE);
        fw.write(jobu.toString());
        fw.close();
      }

    }
    catch (Exception e) {
      e.printStackTrace(System.err);
      System.out.println(e);
    }
  }

  private static void processXTCFDir(File xtcfDir, Map prjMap,
                                     StringBuffer jobu) {
    System.out.println("Processing directory: " + xtcfDir.getAbsolutePath());
    // listFiles returns null for a path that is not a readable directory; the loop then throws and
    // main's handler reports it.
    File[] subDirs = xtcfDir.listFiles();
    for (int cDir = 0; cDir < subDirs.length; cDir++) {
      if (subDirs[cDir].isDirectory()) {
        String prjName = subDirs[cDir].getName();
        String prjPrefix = (String) prjMap.get(prjName);
        if (prjPrefix != null) {
          System.out.println("Processing project: " + subDirs[cDir].getPath() +
                             " prefix: " + prjPrefix);
          processProject(jobu, subDirs[cDir], prjPrefix);
          prjMap.remove(prjName);
        }
      }
    }
  }

  private static void processProject(StringBuffer jobu, File projectDir,
                                     String prjPrefix) {
    // Clears earlier rows for this project before the inserts; for prefix wf the patterns are
    // '$xtcf$wf$xml$%' and '$xtcf$wf$js$%'.
    jobu.append("DELETE FROM text_message WHERE text_name LIKE '$xtcf$" +
                prjPrefix + "$" + XML_PREFIX + "$%'\r\n");
    jobu.append("DELETE FROM text_message WHERE text_name LIKE '$xtcf$" +
                prjPrefix + "$" + JS_PREFIX + "$%'\r\n");

    HashMap jsStrings = new HashMap();
    HashMap xslStrings = new HashMap();

    // Keys from .xsl and .xml files share xslStrings and are stored under the xml type; .js keys
    // go under js.
    processProjectDir(projectDir, jsStrings, xslStrings);
    appendSQL(jobu, prjPrefix, XML_PREFIX, xslStrings);
    appendSQL(jobu, prjPrefix, JS_PREFIX, jsStrings);
    // Closes the statement batch for this project.
    jobu.append("go\r\n");
  }

  private static void appendSQL(StringBuffer jobu,
                         String prjPrefix, String typePrefix, Map exStrings) {
    // Rows come out in HashMap order, which is unspecified, and each row gets a freshly generated
    // GUID as its id.
    Set entrySet = exStrings.entrySet();
    Iterator iter = entrySet.iterator();
    while (iter.hasNext()) {
      Map.Entry nextEntry = (Map.Entry) iter.next();

      jobu.append(
          "insert into text_message (text_message_id,text_name,locale_id,short_text,app_module_id) VALUES (");
      jobu.append(getStringForInsert(new GUID()));
      // The stored name is $xtcf$<prefix>$<type>$<key>, for example $xtcf$dbl$js$Cancel, which the
      // DELETE patterns above match.
      jobu.append("," +
                  getStringForInsert("$xtcf$" + prjPrefix + "$" + typePrefix +
                                     "$" + nextEntry.getKey()));
      jobu.append(",'en',");
      jobu.append(getStringForInsert( (String) nextEntry.getValue()));
      jobu.append(",'SYSTEM'");
      jobu.append(")\r\n");
    }
  }

  private static void processProjectDir(File prjDir, Map jsStrings, Map xslStrings) {
    File[] allFiles = prjDir.listFiles();

    System.out.println("Processing " + prjDir.getPath());

    // Recurses into every subdirectory, so all files under the project folder feed the same two
    // maps.
    for (int i = 0; i < allFiles.length; i++) {
      if (allFiles[i].isDirectory()) {
        processProjectDir(allFiles[i], jsStrings, xslStrings);
      } else {
        String fileName = allFiles[i].getName();
        if (fileName.endsWith(".xsl")) {
          processXSL(allFiles[i], xslStrings);
        } else if (fileName.endsWith(".js")) {
          processJS(allFiles[i], jsStrings);
        } else if (fileName.endsWith(".xml")) {
          processXML(allFiles[i], xslStrings);
        }
      }
    }

  }

  private static void processXSL(File xslFile, Map xslStrings) {
    int curIndex = 0;
    String fb = readFile(xslFile);
    if (fb != null) {
      while (curIndex != -1) {
        // Each pass finds the next tag, then the first key after it, then the nearest quote; for
        // <xtcf:i18n-string key="Save file"/> the text Save file is recorded.
        curIndex = fb.indexOf(XTCF_I18_TAG, curIndex);
        if (curIndex != -1) {
          // The search starts at the tag's last character, so key must come after the tag name and
          // is matched anywhere after it.
          curIndex = fb.indexOf(XTCF_I18_KEY_ATTR,
                                curIndex + XTCF_I18_TAG.length() - 1);
          if (curIndex != -1) {
            curIndex = curIndex + XTCF_I18_KEY_ATTR.length() - 1;
            char quotMark = findClosestQuotationMark(fb, curIndex);
            if (quotMark != 0) {
              // Resuming at the opening quote lets the next pass look for the following tag from
              // there.
              curIndex = fb.indexOf(quotMark, curIndex);
              if (curIndex != -1) {
                int endIndex = fb.indexOf(quotMark, curIndex + 1);
                if (endIndex != -1) {
                  String extrKey = fb.substring(curIndex + 1, endIndex);
                  verifyAndAdd(extrKey, xslStrings);
                }
              }
            }
          }
          else {
            // A missing key sets curIndex to -1 and ends the loop, so later tags in the same file
            // are not scanned.
            System.err.println("ERRORL: I18N string tag without key attribute");
          }
        }
      }
    }
  }

  private static void processXML(File xmlFile, Map xslStrings) {
    int curIndex = 0;
    String fb = readFile(xmlFile);
    if (fb != null) {
      while (curIndex != -1) {
        // For description="Order date" the index moves to the equals sign, and Order date is
        // recorded under the xml type.
        curIndex = fb.indexOf(XML_DESCRIPTION_ATTR, curIndex);
        if (curIndex != -1) {
            curIndex = curIndex + XML_DESCRIPTION_ATTR.length() - 1;
            char quotMark = findClosestQuotationMark(fb, curIndex);
            if (quotMark != 0) {
              curIndex = fb.indexOf(quotMark, curIndex);
              if (curIndex != -1) {
                int endIndex = fb.indexOf(quotMark, curIndex + 1);
                if (endIndex != -1) {
                  String extrKey = fb.substring(curIndex + 1, endIndex);
                  verifyAndAdd(extrKey, xslStrings);
                }
              }
            }
          }
        }
      }
    }

  private static void processJS(File jsFile, Map jsStrings) {
    int curIndex = 0;
    String fb = readFile(jsFile);
    if (fb != null) {
      while (curIndex != -1) {
        curIndex = fb.indexOf(JS_I18_STRING, curIndex);
        if (curIndex != -1) {
            // The nearest quote is searched from the start of the call text, so
            // xtcfi18nstring('Cancel') records Cancel.
            char quotMark = findClosestQuotationMark(fb, curIndex);
            if (quotMark != 0) {
              curIndex = fb.indexOf(quotMark, curIndex);
              if (curIndex != -1) {
                int endIndex = fb.indexOf(quotMark, curIndex + 1);
                if (endIndex != -1) {
                  String extrKey = fb.substring(curIndex + 1, endIndex);
                  verifyAndAdd(extrKey, jsStrings);
                }
              }
              else {
                System.err.println("ERROR: cannot find any quotation mark");
              }
            }
            else {
              // no quotation mark left in the file, so no further keys
              curIndex = -1;
            }
          }
        }
      }
    }

  /**
   * Returns whichever of a single or double quote occurs first at or after currentIdx, or 0 when
   * neither does; for the text a"b'c from index 0 it returns the double quote.
   */
  private static char findClosestQuotationMark(String str, int currentIdx) {
    char retV = 0;
    int idx1 = str.indexOf('\'', currentIdx);
    int idx2 = str.indexOf('"', currentIdx);
    if (idx1 == -1) {
      if (idx2 != -1) {
        retV = '\"';
      }
    }
    else {
      if (idx2 == -1) {
        retV = '\'';
      }
      else if (idx1 < idx2) {
        retV = '\'';
      }
      else {
        retV = '\"';
      }
    }

    return retV;
  }

  private static void verifyAndAdd(String newKey, Map theMap) {
    System.out.println("Extracted: " + newKey);
    String value = newKey;
    // Map keys are cut to 80 characters while the value keeps the full text; a later key with the
    // same first 80 characters replaces the earlier value, so each key yields one row.
    if (value.length() > 80) {
      newKey = newKey.substring(0, 80);
      System.out.println("Truncated key: " + newKey);
    }

    theMap.put(newKey, value);
  }

  private static String readFile(File theFile) {
    String retV = null;
    System.out.println("--" + theFile.getName());
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(theFile);
      BufferedReader br = new BufferedReader(new InputStreamReader(fis));
      String line;
      StringBuffer theFileSB = new StringBuffer();
      // readLine drops line breaks and lines are joined with nothing between them, so a key split
      // over lines is read as one run of text; the platform default charset is used.
      while ( (line = br.readLine()) != null) {
        theFileSB.append(line);
      }

      retV = theFileSB.toString();
    }

    catch(Throwable boo) {
      // Any failure leaves retV null, and every caller then skips the file.
      boo.printStackTrace(System.err);
    } finally {
      try {
        if (fis != null) fis.close();
      } catch(Throwable boo) { }
    }

    return retV;
  }


  private static String getStringForInsert(GUID guid) {
    // A null GUID becomes the bare NULL keyword; otherwise its string form is wrapped in single
    // quotes.
    return ((guid==null)?"NULL":("'"+guid.toString()+"'"));
  }

  // quotes the string as an SQL literal, doubling single quotes
  private static String getStringForInsert(String string) {
    if (string == null) return "NULL";
    StringBuffer sb=new StringBuffer("'");
    for (int i=0;i<string.length();i++){
        switch (string.charAt(i)){
            // A single quote gets an extra one appended before the original, so it's becomes
            // 'it''s'.
            case '\'':
                sb.append("'");
                break;
        }
        sb.append(string.charAt(i));
    }
    sb.append("'");
    return sb.toString();
  }

}
