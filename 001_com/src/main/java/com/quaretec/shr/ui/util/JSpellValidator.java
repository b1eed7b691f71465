package com.quaretec.shr.ui.util;

import com.quaretec.shr.util.algorithm.HTMLEncoder;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.wallstreetwise.app.jspell.domain.JSpellErrorInfo;
import com.wallstreetwise.app.jspell.domain.JSpellParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class implements a simplified version of the JSpell interface.
 */
public class JSpellValidator {
   private static ILoggerCategory _log = LoggerFactory.getInstance(JSpellValidator.class);
   EpnyJSpellDictionaryLocal jdl = new EpnyJSpellDictionaryLocal();
   /**
    * True only after open() returns without an exception. It stays false when no location was set.
    */
   boolean dictionaryReady;
   private static JSpellValidator validator;
   /**
    * Read only when the singleton is first built, so it must be set before the first
    * getJSpellValidator call. Setting it later does not reopen the dictionary of an instance that
    * already exists.
    */
   private static String dictionaryLocation = null;

   public static void setDictionaryLocation(String dictionaryLocation) {
      JSpellValidator.dictionaryLocation = dictionaryLocation;
   }

   public static String getDictionaryLocation() {
      return dictionaryLocation;
   }

   /**
    * <code>JSpellValidator</code> constructor.
    *
    */
   private JSpellValidator() {
      // The dictionary location must be set before the dictionary can be opened
      if (dictionaryLocation == null) {
         // The constructor stops here with no dictionary opened, and getJSpellValidator still
         // caches this instance.
         _log.error("LOG_JSPELLDIRNULL" , "The JSpell dictionary has not been initialized.", SuggestedCategory.UI);
         return;
      }
      jdl.setDictionaryFileName(dictionaryLocation);
      // These are only defaults. getJSpellValidator overwrites every flag set here except
      // learnWords on each call.
      jdl.setIgnoreIrregularCaps(true);
      jdl.setIgnoreFirstCaps(false);
      jdl.setIgnoreUpper(true);
      jdl.setIgnoreWordsWithNumbers(true);
      jdl.setIgnoreDoubleWords(true);
      jdl.setLearnWords(false);
      try {
         jdl.open();
         dictionaryReady = true;
      } catch (Exception e) {
         _log.error("LOG_JSPELLEX", "The JSpell dictionary is not properly setup.", e);
         dictionaryReady = false;
      }
   }

   /**
    * Reset the learned word array.
    */
   public void resetLearnWords() {
      jdl.resetLearnWords();
   }

   /**
    * Sets the ignore irregular caps.
    *
    * @param newValue The new ignore irregular caps <code>boolean</code>
    * value
    */
   public void setIgnoreIrregularCaps(boolean newValue) {
      jdl.setIgnoreIrregularCaps(newValue);
   }

   /**
    * Gets the boolean value of the ignore irregular caps property.
    *
    * @return The ignore irregular caps <code>boolean</code> value. <i>true</i>
    * indicates that the speller will ignore words with irregular capitalization,
    * otherwise <i>false</i> indicates that the speller will report words with
    * irregular capitalization.
    */
   public boolean getIgnoreIrregularCaps() {
      return jdl.getIgnoreIrregularCaps();
   }

   /**
    * Sets the ignore first caps property.
    *
    * @param newValue The new ignore first caps <code>boolean</code> value
    */
   public void setIgnoreFirstCaps(boolean newValue) {
      jdl.setIgnoreFirstCaps(newValue);
   }

   /**
    * Gets the boolean value of the ignore first caps property.
    *
    * @return The ignore first caps <code>boolean</code> value. <i>true</i>
    * indicates that the speller will ignore words with a capital first letter,
    * otherwise <i>false</i> indicates that the speller will report words with
    * capital first letters.
    */
   public boolean getIgnoreFirstCaps() {
      return jdl.getIgnoreFirstCaps();
   }

   /**
    * Sets the ignore uppercase property.
    *
    * @param newValue The new ignore upper <code>boolean</code> value
    */
   public void setIgnoreUpper(boolean newValue) {
      jdl.setIgnoreUpper(newValue);
   }

   /**
    * Gets the boolean value of the ignore all-upper-case property
    *
    * @return The ignore upper <code>boolean</code> value. <i>true</i> indicates
    * that the speller will ignore words that are in all uppercase, otherwise
    * <i>false</i> indicates that the speller will report words that are in all
    * uppercase.
    */
   public boolean getIgnoreUpper() {
      return jdl.getIgnoreUpper();
   }

   /**
    * Sets the ignore words with numbers property.
    *
    * @param newValue The new ignore words with numbers <code>boolean</code>
    * value
    */
   public void setIgnoreWordsWithNumbers(boolean newValue) {
      jdl.setIgnoreWordsWithNumbers(newValue);
   }

   /**
    * Gets the boolean value of the ignore words with numbers property.
    *
    * @return The ignore words with numbers <code>boolean</code> value.
    * <i>true</i> indicates that the speller will ignore words with numbers in
    * them, otherwise <i>false</i> indicates that the speller will report words
    * with numbers in them.
    */
   public boolean getIgnoreWordsWithNumbers() {
      return jdl.getIgnoreWordsWithNumbers();
   }

   /**
    * Sets the ignore double words property.
    *
    * @param newValue The new ignore double words <code>boolean</code> value
    */
   public void setIgnoreDoubleWords(boolean newValue) {
      jdl.setIgnoreDoubleWords(newValue);
   }

   /**
    * Gets the boolean value of the ignore double words property.
    *
    * @return The ignore double words <code>boolean</code> value. <i>true</i>
    * indicates that the speller will ignore occurrences of double words, such as
    * 'the the', otherwise <i>false</i> indicates that the speller will report
    * occurrences of double words, such as 'the the'.
    */
   public boolean getIgnoreDoubleWords() {
      return jdl.getIgnoreDoubleWords();
   }

   /**
    * Sets the force upper case property.
    *
    * @param newValue The new force upper case <code>boolean</code> value.
    */
   public void setForceUpperCase(boolean newValue) {
      jdl.setForceUpperCase(newValue);
   }

   /**
    * Gets the boolean value of the force upper case property.
    *
    * @return The force upper case <code>boolean</code> value. <i>true</i>
    * indicates that the speller will force all words to the uppercase,
    * otherwise <i>false</i> will use a normal mix of uppercase an lowercase.
    */
   public boolean getForceUpperCase() {
      return jdl.getForceUpperCase();
   }

   /**
    * Get the singleton instance of the validator.
    */
   public static synchronized JSpellValidator getJSpellValidator(boolean forceUpperCase,
                                                    boolean ignoreIrregularCaps,
                                                    boolean ignoreFirstCaps,
                                                    boolean ignoreNumbers,
                                                    boolean ignoreUpper,
                                                    boolean ignoreDouble) {
      // Default constructor will check/load the dictionary:
      if (validator == null) {
         // Built once, on the first call, and shared by all callers. Later calls only reconfigure
         // the shared instance.
         validator = new JSpellValidator();
      }
      // The flags are reapplied every time because the instance is shared. Words learned from an
      // earlier request's supplemental list are cleared by getResults itself.
      synchronized (validator) {
         validator.setForceUpperCase(forceUpperCase);
         validator.setIgnoreIrregularCaps(ignoreIrregularCaps);
         validator.setIgnoreFirstCaps(ignoreFirstCaps);
         validator.setIgnoreWordsWithNumbers(ignoreNumbers);
         validator.setIgnoreUpper(ignoreUpper);
         validator.setIgnoreDoubleWords(ignoreDouble);
      }
      return validator;
   }

   /**
    * Escapes a value for use inside a JavaScript string literal; null stays null.
    */
   private static String escapeScript(String value) {
      return value == null ? null : HTMLEncoder.encodeJavaScriptStringInScript(value);
   }

   /**
    * Checks a list of <code>String</code> objects for spelling errors and
    * returns a JavaScript string representation of any errors.
    *
    * @param checkArray list of input strings to spell check
    * @param directEdit value written into the script as the
    * <code>directEdit</code> variable
    * @param userLearnedWords comma-terminated list of user-learned words; errors
    * for these words are not reported.
    * @param supplemental comma-separated list of additional words that are
    * learned before checking and not reported as errors.
    *
    * @return The JavaScript representation of errors in the list of input
    * strings, or <code>null</code> if there are none.
    */
   public synchronized String getResults(String[] checkArray,
                            String directEdit,
                            String userLearnedWords,
                            boolean confirmAfterLearn,
                            boolean confirmAfterReplace,
                            String supplemental) {
      JSpellErrorInfo ei = null;
      JSpellParser jsp = null;
      Hashtable validWords = null;
      StringBuffer errorString = null;
      boolean foundErrors = false;
      boolean wroteHeader = false;
      StringBuffer buf = new StringBuffer();

      jdl.resetLearnWords();
      if (supplemental != null) {
         buf = new StringBuffer(supplemental.length() + 1);
         // Add individual supplemental words to the list:
         StringTokenizer tok = new StringTokenizer(supplemental, ",");
         while (tok.hasMoreTokens()) {
            // Learned into the shared dictionary, and kept until the next resetLearnWords.
            jdl.learnWord(tok.nextToken());
         }
      }
      jsp = new JSpellParser(jdl);
      // checkArray must not be null. Null entries are skipped here but still get a y9 slot below.
      for (int j = 0; j < checkArray.length; j++) {
         if (checkArray[j] != null) {
            // Get all the errors for the current string
            jsp.setTextString(checkArray[j]);
            // Rewinds the parser so getError starts at the beginning of the new text.
            jsp.reset();
            try {
               // getError returns the next error or null once there are none. An exception is
               // treated as the end of this string's errors.
               ei = jsp.getError();
            } catch (Exception e) {
               _log.error("LOG_JSPELL_ERROR_001", "Exception in JSpell::getError()", e);
               ei = null;
            }
            if (ei != null) {
               // The header is written once, before the first error from any string. errorString
               // and validWords are only created here, so they stay null unless an error was
               // returned.
               if (!wroteHeader) {
                  // First error -- write static code
                  errorString = new StringBuffer(2048);
                  validWords = new Hashtable();
                  errorString.append("<SCRIPT type=\"text/javascript\"><!--\n");
                  // A null directEdit is concatenated as the text null, giving var
                  // directEdit="null";.
                  errorString.append("var directEdit=\"" + escapeScript(directEdit) + "\";\n");
                  // Booleans are written as bare JavaScript true/false literals.
                  errorString.append("var confirmAfterLearn=" + confirmAfterLearn + ";\n");
                  errorString.append("var confirmAfterReplace=" + confirmAfterReplace + ";\n");
                  errorString.append("var p2=0;\n");
                  errorString.append("var ec=0;\n");
                  errorString.append("var po=new Array();\n");
                  errorString.append("var er=new Object();\n");
                  errorString.append("var learned=\"" + escapeScript(userLearnedWords) + "\";\n");
                  // Constructor for error information
                  errorString.append("function E(fd,ho,s4) {\n");
                  errorString.append("this.fd=fd;\n");
                  errorString.append("this.s4=s4;\n");
                  errorString.append("this.ho=ho;\n");
                  // Each E gets the function a defined below. Function declarations are hoisted in
                  // JavaScript, so the order is fine.
                  errorString.append("this.a=a;\n");
                  errorString.append("this.b=new Object();\n");
                  errorString.append("this.c=0;\n");
                  errorString.append("this.replaced=false;\n");
                  errorString.append("}\n");
                  // Routine for adding menu choices to error object
                  errorString.append("function a(s) {\n");
                  errorString.append("this.b[this.c]=s;\n");
                  errorString.append("this.c++;\n");
                  errorString.append("}\n");
                  wroteHeader = true;
               }
               while (ei != null) {
                  // userLearnedWords must not be null once an error is returned. Its match is
                  // case-sensitive; the supplemental match is not. Both need the word followed by
                  // a comma, e.g. learned "teh,colour," skips "teh".
                  if (userLearnedWords.indexOf(ei.getWord() + ",") == -1 &&
                      (supplemental == null
                       || supplemental.toLowerCase().indexOf(ei.getWord().toLowerCase() + ",") == -1)) {
                     // This error was not already handled
                     foundErrors = true;
                     // E(fd,ho,s4) records the checkArray index, the word's position in that
                     // string, and the word itself.
                     errorString.append("er[ec]=new E(");
                     errorString.append(j);
                     errorString.append(",");
                     errorString.append(ei.getPosition());
                     errorString.append(",\"");
                     errorString.append(escapeScript(ei.getWord()));
                     errorString.append("\");\n");
                     // Add suggestions to array of replacement choices
                     for (int i = 0; i < ei.getSuggestions().length; i++) {
                        // The suggestions array may end with nulls, and the first null ends the
                        // list.
                        if (ei.getSuggestions()[i] == null)
                           break;
                        errorString.append("er[ec].a(new Option(\"");
                        // Underscores in suggestions are shown as spaces. The same converted form
                        // goes into validWords so that v matches the displayed options.
                        errorString.append(escapeScript(ei.getSuggestions()[i].replace('_', ' ')));
                        // Hashtable keys remove duplicate suggestions across errors. The value is
                        // not used.
                        validWords.put(ei.getSuggestions()[i].replace('_', ' '), "");
                        errorString.append("\"));\n");
                     }
                     // ec is advanced only after all of this error's options are attached to
                     // er[ec].
                     errorString.append("ec++;\n");
                  }
                  // Get next spelling error in the current string:
                  try {
                     ei = jsp.getError();
                  } catch (Exception e) {
                     _log.error("LOG_JSPELL_ERROR_002", "Exception in JSpell::getError()", e);
                     ei = null;
                  }
               } // error loop
            }
         }
      }
      // Add the original strings to the JavaScript code.
      if (foundErrors) {
         // Set up main data structure:
         errorString.append("var y9=new Array();\n");
         for (int j = 0; j < checkArray.length; j++) {
            if (checkArray[j] != null) {
               errorString.append("y9[y9.length]=\"");
               // Non-null here, so the encoder is called directly without escapeScript.
               errorString.append(HTMLEncoder.encodeJavaScriptStringInScript(checkArray[j]));
               errorString.append("\";\n");
            } else {
               // Null inputs still take a slot, so a y9 index always equals the checkArray index
               // stored as fd.
               errorString.append("y9[y9.length]=\"\";\n");
            }
         }
         // Add the valid words to array of Javascript words and close script
         errorString.append("var v=new Array();\n");
         // Hashtable enumeration order is unspecified, so the order of v varies.
         for (Enumeration e = validWords.keys(); e.hasMoreElements();) {
            errorString.append("v[v.length]=\"");
            errorString.append(escapeScript((String) e.nextElement()));
            errorString.append("\";\n");
         }
         errorString.append("//--></SCRIPT>\n");
         return errorString.toString();
      } else {
         return null;
      }
   } // getResults()
} // JSpellValidator
