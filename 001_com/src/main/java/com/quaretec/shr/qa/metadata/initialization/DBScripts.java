/*
 * Builds ordered lists of SQL script descriptors from settings read through ConfigService. Each
 * parameter under a category names one of three things: a single file, a directory whose .sql
 * files are taken, or a PAT:-prefixed directory whose files are matched against the suffixes
 * listed under DBScripts::Patterns. An optional onerror sub-property chooses abort or continue for
 * the scripts of that parameter. Nested category names are joined with "::", and
 * getScripts(appName) combines the scripts named by the application's scripts property with those
 * listed under the application's own scripts category.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.config.ConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBScripts {

  private static final String SCRIPTS_CATEGORY = "DBScripts";
  private static final String PATTERNS_PARAM = "Patterns";
  private static final String SCRIPTS_PARAM = "scripts";
  private static final String PARAM_ONERROR = "onerror";

  public static final String PATTERN_MARKER = "PAT:";
  public static final String DIRECTORY_MARKER = "DIR:";


  /**
   * Pairs a script path with its onError behaviour, which is used as an index into ALL_ONERRORS,
   * so ONERROR_ABORT and ONERROR_CONTINUE must match the array order.
   */
  public static class ScriptDescriptor {
    public String _name;
    public int _onError;

    public static final int ONERROR_ABORT = 0;
    public static final int ONERROR_CONTINUE = 1;

    public static final String[] ALL_ONERRORS = {
      "abort",
      "continue"
    };

    public ScriptDescriptor(String name, int onError) {
      _name = name;
      _onError = onError;
    }

    /**
     * Renders as path:behaviour, for example "a.sql:continue" when _onError is 1.
     */
    public String toString() {
      return new StringBuffer().append(_name).append(":")
        .append(ALL_ONERRORS[_onError]).toString();
    }
  }

  public static ScriptDescriptor[] getScriptsFromScriptName(String scriptName) {
    return getScriptsGen(SCRIPTS_CATEGORY, scriptName);
  }

  /**
   * Resolves every parameter name under outerCat/innerCat to descriptors and keeps them in
   * parameter order; a null parameter list yields an empty array.
   */
  private static ScriptDescriptor[] getScriptsGen(String outerCat, String innerCat) {

    ConfigService configService = ConfigService.getInstance();

    String[] scriptParams = configService.getConfigParamNames(outerCat, innerCat);
    int size = scriptParams == null ? 0 : scriptParams.length;
    // Parameter values are read from outerCat::innerCat and each parameter's onerror one level
    // deeper, for example DBScripts::main::p1.
    String cat = new StringBuffer().append(outerCat).append("::").
      append(innerCat).toString();
    List scriptsList = new ArrayList();

    for (int i = 0; i < size; i++) {
      String name = configService.getProperty(cat, scriptParams[i]);
      String onErrorStr = configService.safeGetProperty(new StringBuffer().
        append(cat).append("::").append(scriptParams[i]).toString(),
        PARAM_ONERROR);
      int onError;
      if (onErrorStr == null) {
        // A missing onerror defaults to abort.
        onError = ScriptDescriptor.ONERROR_ABORT;
      }
      else {
        // Lowercasing makes the lookup case-insensitive: "Continue" becomes "continue", which is
        // found at index 1, ONERROR_CONTINUE; any other text fails the assertion.
        onErrorStr = onErrorStr.toLowerCase();
        onError = Algorithms.findInArrayUsingDotEquals(ScriptDescriptor.ALL_ONERRORS,
          onErrorStr);
        Assert.assertCondition(onError != -1, new StringBuffer().
          append("Unknown onerror behavior ").append(onErrorStr).toString());
      }

      // A PAT: directory must exist; its files are matched against the Patterns suffixes, and
      // those matches are added in place of the getScripts result below.
      if (name.startsWith(PATTERN_MARKER)) {
        // Strips the PAT: marker and normalizes separators before the directory checks.
        String dirName = name.substring(PATTERN_MARKER.length());
        dirName = fixFileSeparators(dirName);
        File dir = new File(dirName);
        Assert.assertCondition(dir.exists(), new StringBuffer().append(
          "Module Directory ").append(dirName).append(" does not exist").toString());
        Assert.assertCondition(dir.isDirectory(), new StringBuffer().append(
          "Module Directory ").append(dirName).
          append(" is not a directory").toString());

        ScriptDescriptor[] patScripts = getScriptsByPattern(dirName, onError);
        for (int j = 0; j < patScripts.length; j++) {
          scriptsList.add(patScripts[j]);
        }

      }
      else {
        // Other names go through getScripts, which expands a directory to its .sql files or keeps
        // a single name as given.
        scriptsList.addAll(getScripts(name, onError));
      }

    }

    ScriptDescriptor[] res = new ScriptDescriptor[scriptsList.size()];
    scriptsList.toArray(res);
    return res;
  }

  /**
   * Change all file separators to the one on the current platform
   */
  public static String fixFileSeparators (String filename) {
    // Rewrites whichever of '/' and '\\' is not the platform separator: on Unix "a\\b" becomes
    // "a/b", and on Windows "a/b" becomes "a\\b".
    if (!File.separator.equals ("/")) {
      filename = filename.replace ('/', File.separatorChar);
    }
    if (!File.separator.equals ("\\")) {
      filename = filename.replace ('\\', File.separatorChar);
    }
    return filename;
  }


  /**
   *  retrieve all of the script files from the specified directory which match
   *  the scripts specified in the config manager under the Patterns section
   *
   * @param pFileName directory from which to fetch all of the script files
   * @param pOnError  what to do on error (abort,continue)
   */
  public static ScriptDescriptor[] getScriptsByPattern( String pFileName, int pOnError) {
      ConfigService cs = ConfigService.getInstance();
      String[] patterns = cs.getConfigParamNames(DBScripts.SCRIPTS_CATEGORY,
                                                      DBScripts.PATTERNS_PARAM);
      String cat = new StringBuffer().append(DBScripts.SCRIPTS_CATEGORY).append("::").
          append(DBScripts.PATTERNS_PARAM).toString();

      File filePath = new File(pFileName);
      List scriptsList = new ArrayList();

      // Returns null rather than an empty array when the path is not a directory.
      if (!filePath.isDirectory()) return(null);

      File[] directoryFiles = filePath.listFiles();

      // The outer loop runs over patterns, so results are grouped by pattern in config order, and
      // a file matching two suffixes is added once for each. Matching is a case-insensitive suffix
      // test on the file name, and each descriptor stores the absolute path.
      for (int i = 0; i < patterns.length; i++) {
          String patternStr = cs.getProperty(cat, patterns[i]);
          for (int j = 0; j < directoryFiles.length; j++) {
              if ( directoryFiles[j].getName().toLowerCase().endsWith(patternStr.toLowerCase()) ) {
                  scriptsList.add(new ScriptDescriptor(directoryFiles[j].getAbsolutePath(), pOnError));
              }
          }
      }
      ScriptDescriptor[] ret = new ScriptDescriptor[scriptsList.size()];
      scriptsList.toArray(ret);
      return ret;
  }

  /**
   * For a directory, keeps only direct children whose path ends in ".sql" (case-sensitive), in
   * listFiles order; any other path, existing or not, becomes one descriptor exactly as given.
   */
  public static List getScripts(String pFileName, int pOnError) {
    File filePath = new File(pFileName);
    List scriptsList = new ArrayList();
    if (filePath.isDirectory()) {
      File[] directoryFiles = filePath.listFiles();
      for (int j = 0; j < directoryFiles.length; j++) {
        String path = directoryFiles[j].getPath();

        if (path.endsWith(".sql")) {
          scriptsList.add(new ScriptDescriptor(path, pOnError));
        }
      }
    }
    else {
      scriptsList.add(new ScriptDescriptor(pFileName, pOnError));

    }
    return scriptsList;
  }

  /**
   * Uses appName's scripts property as a category under DBScripts, then adds the scripts listed
   * under appName::scripts, and combines the two arrays with arrayPlus.
   */
  public static ScriptDescriptor[] getScripts(String appName) {

    ConfigService configService = ConfigService.getInstance();
    String scriptName = configService.getProperty(appName, SCRIPTS_PARAM);
    ScriptDescriptor[] scripts = getScriptsFromScriptName(scriptName);

    ScriptDescriptor[] moreScripts = getScriptsGen(appName, SCRIPTS_PARAM);

    return (ScriptDescriptor[]) Algorithms.arrayPlus(scripts, moreScripts, ScriptDescriptor.class);
  }
}
