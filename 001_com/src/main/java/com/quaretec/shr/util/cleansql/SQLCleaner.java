/*
 * Rewrites a DB2 SQL script line by line for one of two targets, chosen by name. Lines tagged for
 * the other version are dropped. For the chosen version, the tag and everything before it are cut
 * away. Marker lines are expanded into dynamic SQL for version 8 and blanked out for version 7.
 * The rows counter counts each line written, and the constructor prints it after the run.
 */
package com.quaretec.shr.util.cleansql;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.oro.text.perl.Perl5Util;

public class SQLCleaner {

  public static final String MESS001 = "Initializing Cleanup: ";
  public static final String MESS002 = "Input File: ";
  public static final String MESS003 = "Nothing To Do: Process Not Defined";
  public static final String MESS004 = " rows processed.";
  public static final String MESS005 = " lines processed.";

  String matchexpression1;
  String matchexpression1a;
  String matchexpression2;
  String matchexpression2a;
  String matchexpression3;
  String matchexpression3a;
  String matchexpression4;
  String matchexpression4a;
  String line;
  int    rows;

  {
    rows = 0;
  }


  public SQLCleaner() {
    super();
  }


  /**
   * tname must be non-null and must match exactly, including case; any other name reads nothing
   * from infile.
   */
  public SQLCleaner(final String         tname,
                    final BufferedReader infile,
                    final PrintWriter    outfile) throws IOException {
    super();

    if (tname.equals("proc8_db2")) {
      proc8_db2(infile, outfile);
      System.out.println(rows + MESS004);
    }
    else if (tname.equals("proc7_db2")) {
      proc7_db2(infile, outfile);
      System.out.println(rows + MESS004);
    }
    else {
      System.out.println(MESS003);
    }
  }

  public void proc8_db2(BufferedReader infile,
                        PrintWriter    outfile) throws IOException {
    Perl5Util   util      = new Perl5Util();
    ArrayList   splitLine = new ArrayList();
    StringBuffer mungedLine;
    String      line;
    while( (line = infile.readLine()) !=null) {
        // The V7 tag is checked first, so a line carrying both tags is dropped.
        if (line.indexOf("##DB2V7:")                != -1) {
          continue;
        }
        else if (line.indexOf("##DB2V8:")           != -1) {
          // Keeps only the text after the tag, so any indentation before it is lost.
          line = line.substring(line.indexOf("##DB2V8:") + "##DB2V8:".length());
        }
        // expand the marker into a dynamic statement whose arguments are cast to CHAR(254)
        if (util.match("/##DB2_SHORT_VERSIONIZE:/", line)) {
          splitLine.clear();
          // Splitting on colon, comma and parentheses puts the text up to the marker in element 0,
          // the statement name in element 1, the arguments in the middle and the text after the
          // closing parenthesis last. For example, "##DB2_SHORT_VERSIONIZE:P(a,b);" gives the
          // marker, "P", "a", "b" and ";".
          util.split(splitLine, "/[:,\\(\\)]/", line);
          mungedLine = new StringBuffer("     SET stmt = '");
          if (splitLine.size() >1)
             mungedLine.append((String)splitLine.get(1));
          mungedLine.append("('''");
          for (int i=2; i<splitLine.size()-1; i++){
             mungedLine.append(" || CAST( ");
             mungedLine.append((String)splitLine.get(i));
             mungedLine.append(" AS CHAR(254)) || ''','''");
          }
          // Each argument leaves the buffer ending in ",'''"; overwriting the fourth-, third- and
          // second-last characters turns that into ")  '", which closes the call inside the string
          // literal before the trailing text is appended.
          mungedLine.setCharAt(mungedLine.length()-4, ')');
          mungedLine.setCharAt(mungedLine.length()-3, ' ');
          mungedLine.setCharAt(mungedLine.length()-2, ' ');
          mungedLine.append(splitLine.get(splitLine.size()-1));
          mungedLine.append(" \n     EXECUTE IMMEDIATE stmt; ");
          line = mungedLine.toString();
        }
        // Same expansion, but the text is run through a prepared statement. Colons are split away,
        // so a line rewritten above no longer holds this marker and is expanded only once.
        if (util.match("/##DB2_VERSIONIZE:/", line)) {
          splitLine.clear();
          util.split(splitLine, "/[:,\\(\\)]/", line);
          mungedLine = new StringBuffer("     SET stmt = '");
          if (splitLine.size() >1)
              mungedLine.append((String)splitLine.get(1));
            mungedLine.append("('''");
            for (int i=2; i<splitLine.size()-1; i++){
              mungedLine.append(" || CAST( ");
              mungedLine.append((String)splitLine.get(i));
              mungedLine.append(" AS CHAR(254)) || ''','''");
            }
          mungedLine.setCharAt(mungedLine.length()-4, ')');
          mungedLine.setCharAt(mungedLine.length()-3, ' ');
          mungedLine.setCharAt(mungedLine.length()-2, ' ');
          mungedLine.append(splitLine.get(splitLine.size()-1));
          mungedLine.append(" \n     PREPARE s1 FROM stmt; \n     EXECUTE s1; ");
          line = mungedLine.toString();
        }
        outfile.println(line);
        // Counts written lines only; dropped lines are not counted.
        rows++;
    }
    outfile.flush();
    // Closes the reader it was given and leaves the writer open for the caller.
    infile.close();
  }


  public void proc7_db2(BufferedReader infile,
                        PrintWriter    outfile  ) throws IOException {
    Perl5Util   util      = new Perl5Util();
    String      line;
    while( (line = infile.readLine()) !=null) {
        // Mirror of proc8_db2 with the two version tags swapped.
        if (line.indexOf("##DB2V8:")                != -1) {
          continue;
        }
        else if (line.indexOf("##DB2V7:")           != -1) {
          line = line.substring(line.indexOf("##DB2V7:") + "##DB2V7:".length());
        }
        if (util.match("/##DB2_VERSIONIZE:/", line)) {
          // Without the g flag, only the first marker is replaced with five spaces; the arguments
          // stay as written.
          line = util.substitute("s/##DB2_VERSIONIZE:/     /", line);
        }
        if (util.match("/##DB2_SHORT_VERSIONIZE:/", line)) {
          line = util.substitute("s/##DB2_SHORT_VERSIONIZE:/     /", line);
        }
        outfile.println(line);
        rows++;
    }
    outfile.flush();
    infile.close();
  }

}
