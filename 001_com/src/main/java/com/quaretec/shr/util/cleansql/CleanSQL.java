/*
 * Command-line entry for rewriting an SQL script. It takes an input path, an output path and a
 * cleanup name, opens both files, and hands them to SQLCleaner, whose constructor performs the
 * whole rewrite. It then flushes and closes the output. Errors are printed as stack traces instead
 * of ending the process with a nonzero status.
 */
package com.quaretec.shr.util.cleansql;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CleanSQL {

  public static final String MESSAGE001 =
    "\nCleanSQL ver. 1.4" +
    "\n\nUsage: InputSQLfile OutputSQLfile Cleanup_Name" +
    "\n\nWhere Cleanup_Name is defined in cleansql.properties with the .name propety.";
  public static final String MESSAGE002 = "Input SQL file: Not Found.\n";
  public static final String MESSAGE003 = "Input SQL file: Read Error.\n";
  public static final String MESSAGE004 = "Wrong Argument";
  public static final String MESSAGE005 = "Source File: ";
  public static final String MESSAGE006 = "Translated File: ";
  public static final String MESSAGE007 = "Cleanup Name: ";
  public static final int ARG_NO = 3;


  public static void main(String args[]) {
    try {
      // With fewer than three arguments it prints the usage text and exits with status 0; extra
      // arguments are ignored.
      if ( args.length < ARG_NO ) {
      System.out.println(MESSAGE001);
      System.exit(0);
      }

      System.out.println(MESSAGE005 + args[0]);
      System.out.println(MESSAGE006 + args[1]);
      System.out.println(MESSAGE007 + args[2]);

      String sourceSqlFilename = args[0];
      String outputSqlFilename = args[1];
      String CleanupName       = args[2];


      try {
          BufferedReader in  = new BufferedReader(new FileReader(sourceSqlFilename));
          // FileWriter creates or truncates the output before the cleanup name is checked, so an
          // unknown name leaves an empty output file.
          PrintWriter    out = new PrintWriter(
                                      new BufferedWriter(
                                         new FileWriter(outputSqlFilename)
                                                        )
                                              );

          // the constructor runs the whole cleanup
          new SQLCleaner(
                                   CleanupName,
                                   in,
                                   out
                                             );
          out.flush();
          out.close();
      } catch (FileNotFoundException ex) {
          ex.printStackTrace();
      } catch (IOException ex) {
          ex.printStackTrace();
      }
      // Also printed after a caught file or I/O error, because the inner catches swallow it.
      System.out.println("\n--- Job Completed ---");
    } catch (Exception ex){
        ex.printStackTrace();
      }
  }

}
