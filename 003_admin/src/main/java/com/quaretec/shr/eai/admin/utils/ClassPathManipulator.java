/*
 * Rewrites a class path passed as the first argument by swapping or removing fixed jar names in
 * sequence. It writes the result as a single EPNY_CLASSPATH assignment into deployment_setenv
 * under the shared.root bin directory. A "/" file separator selects shell syntax and a .sh file;
 * any other separator selects batch syntax and a .bat file.
 */
package com.quaretec.shr.eai.admin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.regexp.RE;

public class ClassPathManipulator {


  public static void main(String[] args) throws Exception {

  String existingClassPath = args[0];


  String fileExt = File.separator.equals("/") ? ".sh" : ".bat";

  // Patterns are regular expressions, so "." matches any character, and subst replaces every
  // match. Only the jar name is removed: "/lib/erpcrm.jar:/lib/a.jar" becomes "/lib/:/lib/a.jar",
  // keeping the separator.
  RE       re8  = new RE("classpath.jar");
  String resultinglastClassPath8 = re8.subst(existingClassPath, "deployment.jar");

  RE       re7  = new RE("erpcrm.jar");
  String resultinglastClassPath7 = re7.subst(resultinglastClassPath8, "");

  RE       re6  = new RE("patch.jar");
  String resultinglastClassPath6 = re6.subst(resultinglastClassPath7, "");

  RE       re5  = new RE("patch1.jar");
  String resultinglastClassPath5 = re5.subst(resultinglastClassPath6, "");

  RE       re4  = new RE("patch2.jar");
  String resultinglastClassPath4 = re4.subst(resultinglastClassPath5, "");

  RE       re3  = new RE("manifest.jar");
  String resultinglastClassPath3 = re3.subst(resultinglastClassPath4, "deployment.jar" );

  RE       re2  = new RE("crb_extensions.jar");
  String resultinglastClassPath2 = re2.subst(resultinglastClassPath3, "" );

  // Matches any name ending in ip.jar, so "/lib/zip.jar" also becomes "/lib/z".
  RE       re11  = new RE("ip.jar");
  String resultinglastClassPath1 = re11.subst(resultinglastClassPath2, "" );

  RE       rel  = new RE("dialogs.jar");
  String resultinglastClassPath = rel.subst(resultinglastClassPath1, "" );

  RE       rel0  = new RE("shared.jar");
  String resultinglastClassPath0 = rel0.subst(resultinglastClassPath, "" );

  String epnyClasspath = null;

  // fileExt is always one of the two values, so exactly one branch sets epnyClasspath.
  if (fileExt.equalsIgnoreCase(".bat"))
  {
    epnyClasspath = "SET EPNY_CLASSPATH=" + resultinglastClassPath0;
  }
  else if (fileExt.equalsIgnoreCase(".sh"))
  {
    epnyClasspath = "EPNY_CLASSPATH=" + resultinglastClassPath0;
  }

//bindir
String fileName = System.getProperty("shared.root") + "/"+ "bin"  + "/" +
    "deployment_setenv" + fileExt;

  // An unset shared.root property yields a path starting with "null/bin".
  File deploymentsetEnv = new File(fileName);
  // Both branches write the same bytes in the platform default charset, with no trailing newline.
  if (deploymentsetEnv.exists() == true)
  {

      deploymentsetEnv.delete();
      OutputStream  outStream = new FileOutputStream(fileName);
      outStream.write((epnyClasspath).getBytes());
      outStream.close();

  }
  else
  {

      OutputStream  outStream = new FileOutputStream(fileName);
      outStream.write((epnyClasspath).getBytes());
      outStream.close();

  }

 }
}
