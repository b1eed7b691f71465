package com.quaretec.shr.qa.metadata.initialization;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

/*
 *
 * SQLServerToOracle.java
 * 
 * This program converts a sql file written for SQLServer into a sql file for Oracle execution.
 *
 * The program takes 3 parameters,
 *   -infilename input SQLServer sql file
 *   -outfilename output Oracle sql file
 *   -endofline string to represent end of line (In unix it should be a single lf,
 *      but in windows / dos it should be a lf and cr). All SQLServer sql files use the word GO to represent end of line.
 *
 * The program assume that SQLServer write its sql scripts in a line per line statement.
 * It will copy a line to a line if it is different the word GO.
 * Otherwise, it will add the EOL string to the copy.
 */

public class SQLServerToOracle {
    
    /*
     *
     * Load all the lines from input file into a string object 
     * and append the necessary end of line symbols between line.
     * 
     */
    private String LoadFromFile(String _myFile, String _EOL) 
    {
        try {
            BufferedReader in = new BufferedReader(new FileReader(_myFile));
            String _myline = new String();
            String _newline = new String();
            
            // readLine strips each line terminator, so every line is rebuilt with a single \n
            // whatever the input used.
            while ((_myline = in.readLine()) != null) {
                // Only a line that is exactly the two letters GO, in any case, counts as a batch
                // end; a line such as "GO;" or " GO" is copied unchanged.
                if (_myline.length() == 2) {
                    if (_myline.compareToIgnoreCase("go") == 0) {
                        // The GO line is replaced by the EOL string on a line of its own. With
                        // -endofline / the line "go" becomes "/" followed by a newline.
                        _newline = _newline + _EOL + "\n";
                    } else {
                        _newline = _newline + _myline + "\n";
                    }
                } else {
                    _newline = _newline + _myline + "\n";
                }
            }
            in.close();
            return _newline;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Fail to read data from input file " + _myFile);
            // Null is the failure signal; main then reports the input as corrupted and writes
            // nothing.
            return null;
        }
    }

    /*
     *
     * Write a string object to a file. 
     * All the special end of line symbols are part of the input string objects.
     * 
     */
    private boolean WriteToFile(String _myFile, String _myString) 
    {
        try {
            PrintWriter outfile = new PrintWriter(new BufferedWriter(new FileWriter(_myFile)));
            BufferedReader ins = new BufferedReader(new StringReader(_myString));
            String line;

            // Splitting the text again and writing it with println turns every \n, including any
            // inside the EOL string, into the platform line separator.
            while ((line = ins.readLine()) != null) {
                outfile.println(line);
            }
            ins.close();
            outfile.close();
            System.out.println("SQLServer to Oracle script conversion was successful!\n");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Fail to write data to output file " + _myFile);
            return false;
        }
    }

    public static void main(String[] args) 
    {
        try {
            String _inFileName = new String();
            String _outFileName = new String();
            String _eol = new String();
            String _cFile = new String();

            String _myHeader =
                "SET NEWPAGE NONE\n"
                    + "SET LINESIZE 2048\n"
                    + "--SET PAGESIZE 0\n"
                    + "SET SPACE 0\n"
                    + "SET ECHO OFF\n"
                    + "SET FEEDBACK OFF\n"
                    + "SET TRIM ON\n"
                    + "\n";
            String _myFooter = "commit\n";

            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-infilename")) {
                    // The flag's value is the next argument. A flag given last throws, and the
                    // Throwable handler in main only prints the trace.
                    _inFileName = args[++i];
                    System.out.println("SQLServer input filename " + _inFileName);
                    if (_inFileName == null) {
                        System.out.println("Inavlid input filename " + args[i]);
                        return;
                    }
                } else if (args[i].equalsIgnoreCase("-outfilename")) {
                    _outFileName = args[++i];
                    System.out.println("Oracle output filename " + _outFileName);
                    if (_outFileName == null) {
                        System.out.println("Invalid output filename " + args[i]);
                        return;
                    }
                } else if (args[i].equalsIgnoreCase("-endofline")) {
                    _eol = args[++i];
                    System.out.println("Oracle end of line symbol " + _eol);
                }
            }

            SQLServerToOracle _myObject = new SQLServerToOracle();
            if ((_cFile = _myObject.LoadFromFile(_inFileName, _eol)) == null) {
                System.out.println("Input file " + _inFileName + " is corrupted. ");
                return;
            }
            // The header SET commands come first, then the converted body, then commit followed by
            // the EOL string so the commit is also terminated.
            _cFile = _myHeader + _cFile + _myFooter + _eol;

            _myObject.WriteToFile(_outFileName, _cFile);
            return;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return;
    }

}
