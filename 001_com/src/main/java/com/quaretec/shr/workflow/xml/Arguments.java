package com.quaretec.shr.workflow.xml;

import java.util.Vector;

/**
 * Command-line argument reader for the DOMCondition driver. Tokens that start
 * with '-' hold one or more single-letter options; an option listed as taking a
 * parameter takes the next token as its string parameter; every other token is
 * a file (uri). Options and files are handed out in the order given.
 */
public class Arguments {
   private String[] _usage = new String[0];
   private Vector   _options = new Vector();     // Character
   private Vector   _parameters = new Vector();  // String, or null for options without one
   private Vector   _files = new Vector();       // String
   private int      _nextOption = 0;
   private int      _nextFile = 0;
   private String   _stringParameter = null;

   public void setUsage(String[] usage) {
      _usage = usage;
   }

   public void printUsage() {
      for (int i = 0; i < _usage.length; i++) {
         System.out.println(_usage[i]);
      }
   }

   /**
    * Splits argv into options and files.
    * @param argv the command line
    * @param argsWithOptions the options that take a parameter
    */
   public void parseArgumentTokens(String[] argv, char[] argsWithOptions) {
      _options.clear();
      _parameters.clear();
      _files.clear();
      _nextOption = 0;
      _nextFile = 0;
      for (int i = 0; i < argv.length; i++) {
         String token = argv[i];
         if (token.length() > 1 && token.charAt(0) == '-') {
            for (int j = 1; j < token.length(); j++) {
               char c = token.charAt(j);
               String parameter = null;
               if (takesParameter(c, argsWithOptions) && i + 1 < argv.length) {
                  parameter = argv[++i];
               }
               _options.addElement(new Character(c));
               _parameters.addElement(parameter);
            }
         } else {
            _files.addElement(token);
         }
      }
   }

   private static boolean takesParameter(char c, char[] argsWithOptions) {
      if (argsWithOptions == null)
         return false;
      for (int i = 0; i < argsWithOptions.length; i++) {
         if (argsWithOptions[i] == c)
            return true;
      }
      return false;
   }

   /**
    * Returns the next option letter, or -1 when all options were read.
    */
   public int getArguments() {
      if (_nextOption >= _options.size())
         return -1;
      _stringParameter = (String) _parameters.elementAt(_nextOption);
      return ((Character) _options.elementAt(_nextOption++)).charValue();
   }

   /**
    * Returns the parameter of the option last returned by getArguments.
    */
   public String getStringParameter() {
      return _stringParameter;
   }

   /**
    * Returns the next file, or null when all files were read.
    */
   public String getlistFiles() {
      if (_nextFile >= _files.size())
         return null;
      return (String) _files.elementAt(_nextFile++);
   }
}
