/*
 * A javadoc doclet that gathers metaref tags from class and method comments into an XML module
 * file, and can then hand over to the standard HTML doclet. javadoc calls optionLength for each
 * option, then validOptions, which sets the static mode flags, and then start, which picks the
 * output file names and calls collectTags. collectTags writes a delete block and one object
 * element per valid tag into a temporary file, counting records as it goes. writeFiles then writes
 * a header carrying that count, copies the temporary records and ends with a footer. The temporary
 * file is needed because the header's row count is known only after every record has been written.
 */
package com.quaretec.shr.qa.metadata.metaref;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.tools.doclets.DocletAbortException;
import com.sun.tools.doclets.standard.Standard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.regexp.RE;

/*******************************************************************************
 * This Doclet should be run using javadoc to find all metaref tags in the classes.
 *
 */
public class MetaRefCollector extends Standard {

    //--------------------------------------------------------------------------------
    // Class level fields
    private static ILoggerCategory metarefLog = LoggerFactory.getInstance(MetaRefCollector.class);

    /**
     * Character set for every file opened through openFile; it matches the encoding declared in
     * the XML prologue that writeHeader prints.
     */
    private final static String MODULE_FILE_ENCODING = "UTF-8"; //$NON-NLS-1$
    
    /**
     * Set by validOptions when -noebm is present; start then skips collectTags entirely and treats
     * the tag step as successful, so docs can still be generated.
     */
    private static boolean noEBM = false;                   // build EBM files
    /**
     * Set by validOptions when -nodocs is present; start then skips the standard doclet's HTML
     * generation after the tag files are written.
     */
    private static boolean noDocs = false;                  // build docs
    /**
     * Set by validOptions from -debugmrc; every debug log call in this class is guarded by it, so
     * without the option no debug text is even built.
     */
    private static boolean debugMRC = false;                // allow debug statements
    /**
     * Set by validOptions from -moduleonlyebm; collectTags then skips the class scan, and
     * writeFiles writes a file holding only the header and the app_module object.
     */
    private static boolean buildModuleOnlyEBM = false;      // build a module only EBM
    /**
     * Set only by start, when -ebmfile is given; it selects full EBM output over EBMD delta output
     * and suppresses the per-class delete blocks.
     */
    private static boolean buildEBM = false;                // -ebmfile option set

    // EPI_CATEGORY_APPEXTENSION
    private static long EPICAT_APPEXTENSION = 0x4000000000L;
    // EPI_CATEGORY_METADATA
    private static long EPICAT_METADATA = 0x100L;
    
    /**
     * Incremented once per object element in writeExtensionReference and read by writeHeader, so
     * every record must be written before the header is.
     */
    private static long     recordCount = 0; // count records so the header can write
                                             // the row count.
                                             
    private static String tempEBMDFilename = "temp_metaref.ebmd";
    /**
     * Used as the EBM output name only when -moduleonlyebm is given without -ebmfile.
     */
    private static String defaultEBMFilename = "metaref.ebm";
    /**
     * Used as the EBMD output name when neither -ebmfile nor -moduleonlyebm is given and -ebmdfile
     * is absent.
     */
    private static String defaultEBMDFilename = "metaref.ebmd";
    
    /**
     * Shared between collectTags, which sets it for each class before writing that class's tags,
     * and writeExtensionReference, which writes it into every record.
     */
    private static String packageName = "";
    /**
     * Cached version strings; an empty value means not yet read, and writeHeader fills them lazily
     * through getMetadataVersion and getModuleVersion.
     */
    private static String metadataVersion = "";
    private static String moduleVersion = "";
    
    /***************************************************************************
     * Start is called by the Doclet to start the process.
     *
     * @param root RootDoc
     * @return boolean
     * @see com.sun.javadoc.RootDoc
     ***************************************************************************/
    public static boolean start(RootDoc root) throws IOException {
        // Only tags with this name, written as @metaref in a comment, are gathered from classes
        // and methods.
        String tagName = "metaref";
        String ebmFilename = "";
        String ebmdFilename = "";
        String msgLog = "";
        boolean ret = false;

        // Dumps every option token as Args(i:n), where i is the option and n its position; for
        // example "-ebmfile out.ebm" gives Args(i:0) and Args(i:1).
        if (debugMRC) {
            msgLog = "MetaRefCollector (doclet)\n";
            msgLog += "Tag Name: " + tagName + "\n";
            msgLog += "\n\n";
            msgLog += "Name: " + root.name() + "\n";
            for (int i = 0; i < root.options().length; i++) {
                for (int n = 0; n < root.options()[i].length; n++ ) {
                    msgLog += "Args("+ i + ":" + n + ")" +": "+ root.options()[i][n].toString() + "\n";
                }
            }
            metarefLog.debug("METAREF_LOG_DEBUG",
                             msgLog,
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
        }

        // readOptions returns null when the option is absent, so a non-null name means full EBM
        // output. When -ebmfile and -moduleonlyebm are both given, the given name is used for the
        // module-only file. Without -ebmfile and without -moduleonlyebm, ebmFilename stays null,
        // but writeFiles never reads it in that mode.
        ebmFilename = readOptions(root.options(), "-ebmfile");
        if (ebmFilename != null) {
            buildEBM = true;
        }
        else if (!buildModuleOnlyEBM) {
            // only read the -ebmdfile option if not buildModuleOnlyEBM or buildEBM
            ebmdFilename = readOptions(root.options(), "-ebmdfile");
            // A missing -ebmdfile falls back to the default name, so writeFiles in EBMD mode
            // normally has a non-empty name.
            if (ebmdFilename == null) {
                ebmdFilename = defaultEBMDFilename;
            }
        }
        else {
            // no option for buildModuleOnlyEBM, so just use default
            ebmFilename = defaultEBMFilename;
        }

        // Only DocletAbortException is caught here; collectTags already catches its own
        // exceptions, so this mainly guards the HTML generation.
        try {
            if (!noEBM) {
                // collectTags also returns true when it catches an exception, so a failure while
                // collecting still lets HTML generation run; it returns false when the temporary
                // file cannot be opened or writeFiles fails.
                ret = collectTags(root.classes(), tagName, ebmFilename, ebmdFilename);
            }
            else {
                ret = true;
            }

            // HTML docs are generated only when the tag step reported success, so a failed EBM
            // write also suppresses the docs.
            if (ret) {
                if (!noDocs) {
                    // Loads the command-line options into the standard doclet's configuration,
                    // which startGeneration relies on; generation without it would lack the user's
                    // options.
                    configuration().setOptions(root);
                    new MetaRefCollector().startGeneration(root);
                }
            }
        }
        catch (DocletAbortException exc) {
            metarefLog.error("METAREF_LOG",
                             exc.getLocalizedMessage(),
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
            ret = false;
        }

        if (debugMRC) {
            msgLog = "Exiting MetaRefCollector doclet\n";
            metarefLog.debug("METAREF_LOG_DEBUG",
                             msgLog,
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
        }

        return ret;
    }

    /***************************************************************************
     * optionLength accepts the options that will be found on the javadoc command line.
     *
     * @param option String
     * @return int
     ***************************************************************************/
    public static int optionLength(String option) {
        // By the doclet protocol, the returned count includes the option name itself: 1 for a
        // plain flag, 2 for an option followed by one value, and 0 for an option javadoc should
        // reject.
        if (option.equals("-debugmrc")) {
            return 1;
        } else if (option.equals("-noebm")) {
            return 1;
        } else if (option.equals("-nodocs")) {
            return 1;
        } else if (option.equals("-moduleonlyebm")) {
            return 1;
        } else if (option.equals("-ebmfile")) {
            return 2;
        } else if (option.equals("-ebmdfile")) {
            return 2;
        } else {
            // Any other option is passed to the standard doclet's configuration, so its usual
            // options such as -d keep working.
            try {
                return configuration().optionLength(option);
            }
            catch (Exception ex) {
                metarefLog.error("METAREF_LOG",
                                 ex.getLocalizedMessage(),
                                 EPICAT_APPEXTENSION | EPICAT_METADATA);
            }
        }
        // Reached only when the standard configuration throws; returning 0 makes javadoc treat the
        // option as unknown.
        return 0;
    }

    /***************************************************************************
     * readOptions searches through the options array looking for the requested tag.
     *
     * @param options String[][]
     * @param optionName String
     * @return String
     ***************************************************************************/
    private static String readOptions(String[][] options, String optionName) {
        // Null is the result when the option is absent. With repeated options the last match would
        // win, but validOptions already rejects repeats of -ebmfile and -ebmdfile.
        String optionValue = null;

        for (int i = 0; i < options.length; i++) {
            String[] opt = options[i];
            // opt[1] is present for the options looked up here because optionLength declares two
            // tokens for both -ebmfile and -ebmdfile.
            if (opt[0].equals(optionName)) {
                optionValue = opt[1];
            }
        }
        return optionValue;
    }

    /***************************************************************************
     * validOptions looks through the option and verifies that they are all correct.
     *
     * @param options String[][]
     * @param reporter DocErrorReporter
     * @return boolean
     ***************************************************************************/
    public static boolean validOptions(String[][] options,
                                           DocErrorReporter reporter) {
        boolean foundDestOption = false;
        boolean foundEBMFileOption = false;
        boolean foundEBMDFileOption = false;
        boolean foundUsage = false;
        boolean ret = false;

        // Besides checking for repeats, this loop sets the static flags that start and collectTags
        // read later, so validOptions must run before start.
        for (int i = 0; i < options.length; i++) {
            String[] opt = options[i];
            // A second occurrence of a flag is caught because the static flag is already true from
            // the first one, which reports an error and stops validation.
            if (opt[0].equals("-debugmrc")) {
                if (debugMRC) {
                    reporter.printError("Only one -debugmrc option allowed.");
                    return false;
                }
                debugMRC = true;
            }
            if (opt[0].equals("-noebm")) {
                if (noEBM) {
                    reporter.printError("Only one -noebm option allowed.");
                    return false;
                }
                noEBM = true;
            }
            if (opt[0].equals("-nodocs")) {
                if (noDocs) {
                    reporter.printError("Only one -nodocs option allowed.");
                    return false;
                }
                noDocs = true;
            }
            if (opt[0].equals("-moduleonlyebm")) {
                if (buildModuleOnlyEBM) {
                    reporter.printError("Only one -moduleonlyebm option allowed.");
                    return false;
                }
                buildModuleOnlyEBM = true;
            }
            if (opt[0].equals("-ebmfile")) {
                if (foundEBMFileOption) {
                    reporter.printError("Only one -ebmfile option allowed.");
                    return false;
                }
                foundEBMFileOption = true;
            }
            if (opt[0].equals("-ebmdfile")) {
                if (foundEBMDFileOption) {
                    reporter.printError("Only one -ebmdfile option allowed.");
                    return false;
                }
                foundEBMDFileOption = true;
            }
            // The first -? only records that it was seen; the usage text is printed and validation
            // fails when -? appears a second time.
            if (opt[0].equals("-?")) {
                if (foundUsage) {
                    String errMessage = "\n\n"
                                        + "Usage: \n";
                    errMessage += "\tjavadoc [-debugmrc] "
                                  + "[-nodocs] "
                                  + "[-noebm] "
                                  + "[moduleonlyebm] ";
                    errMessage += "[-ebmfile <xml path and filename>] ";
                    errMessage += "[-ebmdfile <xml path and filename>] ";
                    errMessage += "-doclet \"com.quaretec.shr.qa.metadata.metaref.MetaRefCollector\" ";
                    errMessage += "-docletpath <doclet path>";
                    errMessage += "\n\n";
                    errMessage += "\t\t" + "-debugmrc" + "\t\t\t\t\t\t\t"
                        + "Log debug messages.\n";
                    errMessage += "\t\t" + "-nodocs" + "\t\t\t\t\t\t\t"
                        + "Write the ebm files only.  No HTML docs are written out.\n";
                    errMessage += "\t\t" + "-noebm" + "\t\t\t\t\t\t\t"
                        + "Write the docs only.  No ebm files are written out.\n";
                    errMessage += "\t\t" + "-ebmdest <dest path>" + "\t\t\t\t"
                        + "Set the path to be used, but use the default filenames.\n";
                    errMessage += "\t\t" + "-ebmfile <.ebm path and filename>"
                        + "\t"
                        + "Set the EBMD path and filename to be used.  This overrides -ebmdest.\n";
                    errMessage += "\t\t" + "-ebmdfile <.ebmd path and filename>"
                        + "\t"
                        + "Set the EBMD path and filename to be used.  This overrides -ebmdest.\n";
                    reporter.printError(errMessage);
                    return false;
                }
                foundUsage = true;
            }
        }

        // After the custom checks pass, the overall result is the standard doclet's own validation
        // of all options, so standard options are still checked.
        try {
            ret = configuration().validOptions(options, reporter);
        }
        catch (Exception ex) {
            metarefLog.error("METAREF_LOG",
                             ex.getLocalizedMessage(),
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
            ret = false;
        }


        return ret;
    }

    /***************************************************************************
     * collectTags collects the actual tags that are present in the javadoc comments.
     *
     * @param classes ClassDoc[]
     * @param tagName String
     * @param ebmFilename String
     * @param ebmdFilename String
     * @return boolean
     ***************************************************************************/
    private static boolean collectTags(ClassDoc[] classes, String tagName,
                                        String ebmFilename, String ebmdFilename) {
        String msgLog = "";
        boolean bReturn = false;
        boolean foundTags = false;

        if (debugMRC) {
            msgLog = "Class Count: " + classes.length + "\n";
            metarefLog.debug("METAREF_LOG_DEBUG",
                             msgLog,
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
        }

        try {
            // In module-only mode no classes are scanned, and the file carries only the header and
            // the app_module object.
            if (buildModuleOnlyEBM) {
                return writeFiles(ebmFilename, ebmdFilename);
            }

            // The temporary file name is relative, so it is created in the working directory of
            // the javadoc run, and an existing file there is overwritten.
            PrintWriter out = openFile(tempEBMDFilename);
            if (out == null) {
                return bReturn;
            }

            for (int i = 0; i < classes.length; i++) {
                foundTags = false;
                Tag[] tagsClasses = classes[i].tags(tagName);
                String className = classes[i].name();
                // The package is derived by removing "." plus the simple name from the qualified
                // name, for example "com.acme.Foo" with name "Foo" becomes "com.acme"; replaceAll
                // treats the pattern as a regular expression.
                packageName = classes[i].qualifiedName();
                packageName = packageName.replaceAll(new StringBuffer().append(".").append(className).toString(), "");
                if (tagsClasses.length > 0) {
                    foundTags = true;
                }
                // In EBMD (delta) output, each class gets a delete of its existing references
                // before its new objects, so a class whose tags were all removed still clears its
                // old rows.
                if (!buildEBM) {
                    writeDeleteBlock(out, className);
                }
                // Class-level tags are written with an empty method name, which ParseMetaRefTag
                // uses to word its error as a class rather than a method.
                bReturn = writeTags(out, className, "", tagsClasses);
                MethodDoc[] methods = classes[i].methods();
                if (debugMRC) {
                    msgLog  = "Class Name: " + classes[i].name() + "\n";
                    msgLog += "   Method Count: " + methods.length + "\n";
                    metarefLog.debug("METAREF_LOG_DEBUG",
                                     msgLog,
                                     EPICAT_APPEXTENSION | EPICAT_METADATA);
                }
                // Only methods are scanned; tags on fields or constructors are not gathered. All
                // tags of a class, from the class and its methods, share one delete block and one
                // package name.
                for (int j = 0; j < methods.length; j++) {
                    if (debugMRC) {
                        msgLog = "   Method Name: " + methods[j].name() + "\n";
                        metarefLog.debug("METAREF_LOG_DEBUG",
                                         msgLog,
                                         EPICAT_APPEXTENSION | EPICAT_METADATA);
                    }
                    Tag[] tags = methods[j].tags(tagName);
                    if (tags.length > 0) {
                        foundTags = true;
                    }
                    bReturn = writeTags(out, className, methods[j].name(), tags);
                }
                // Untagged classes are only logged at info level; they still got a delete block
                // above in EBMD mode.
                if (!foundTags) {
                    msgLog = "   There are no tags found in class: " + className;
                    metarefLog.info("METAREF_LOG", msgLog, EPICAT_APPEXTENSION | EPICAT_METADATA);
                }
            }
                
            // The writer must be flushed and closed before writeFiles reopens the temporary file
            // for reading, or buffered records could be missing from the output.
            closeFile(out);
            return writeFiles(ebmFilename, ebmdFilename);

	}
	catch (Exception ex) {
	    metarefLog.error("METAREF_LOG",
			     ex.getLocalizedMessage(),
			     EPICAT_APPEXTENSION | EPICAT_METADATA);
	    ex.printStackTrace();
	}

        // Reached only after an exception, which is logged; returning true lets start continue to
        // HTML generation.
        return true;
    }

    /***************************************************************************
     * writeTags writes the actual data out to the temp file.
     *
     * @param out PrintWriter
     * @param className String
     * @param methodName String
     * @param tags Tag[]
     * @return boolean
     ***************************************************************************/
    private static boolean writeTags(PrintWriter out,
								String className,
								String methodName,
								Tag[] tags) {
        String msgLog = "";

        if (debugMRC) {
            msgLog = "      Writing tags - Tag Count: " + tags.length + "\n";
        }

        try {
            // Each tag is parsed and written on its own, so one malformed tag is skipped without
            // stopping the others in the same class or method.
            if (tags.length > 0) {
                for (int k = 0; k < tags.length; k++) {
                    if (debugMRC) {
                        msgLog += className + "::"
                                + methodName + "::"
                                + tags[k].name() + ": "
                                + tags[k].text() + "\n";
                    }
                    
                    // The tag text must hold exactly four ";"-separated fields: object type,
                    // reference name, file name and comment. For example "T;Ref;*;note" yields
                    // {"T","Ref","*","note"}.
                    String[] tagText = ParseMetaRefTag(true, className, methodName, tags[k].name(), tags[k].text(), 4);
                    // Null means a malformed tag, which ParseMetaRefTag has already logged, so
                    // nothing is written for it.
                    if (tagText != null) {
                        String objType = tagText[0];
                        String refName = tagText[1];
                        String fileName = tagText[2];
                        String commentText = tagText[3];
                        writeExtensionReference(out, tags[k], className, objType,
                                                    refName, fileName, commentText);
                    }
                }
            }
	}
	catch (Exception ex) {
	    metarefLog.error("METAREF_LOG",
			     ex.getLocalizedMessage(),
			     EPICAT_APPEXTENSION | EPICAT_METADATA);
	    ex.printStackTrace();
	}

        if (debugMRC) {
            metarefLog.debug("METAREF_LOG_DEBUG",
                             msgLog,
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
        // Always true; problems are only logged, so the caller's result does not depend on the
        // tags written here.
        return true;
    }

    /***************************************************************************
     * writeDeleteBlock writes the delete block out to the temp file.
     *
     * @param out PrintWriter
     * @param className String
     * @return boolean
     ***************************************************************************/
    private static boolean writeDeleteBlock(PrintWriter out, String className) {

        String msgLog = "";

        if (debugMRC) {
            msgLog = "      Writing delete block.\n";
        }

        try {
            // The class name is written without XML escaping. cd="0" and the key name match the
            // extension_name attribute that writeExtensionReference writes.
            out.println("\t\t<delete type=\"extension_reference\" primary-key=\"extension_name\" primary-key-value=\"" + className + "\" cd=\"0\" />");
        }
        catch (Exception ex) {
            metarefLog.error("METAREF_LOG",
			     ex.getLocalizedMessage(),
			     EPICAT_APPEXTENSION | EPICAT_METADATA);
            ex.printStackTrace();
        }

        return true;
    }

    /***************************************************************************
     * ParseMetaRefTag accepts a tag label and creates the fields for it
     *
     * @param fromDoclet boolean
     * @param className String
     * @param methodName String
     * @param tagName String
     * @param parseTagText String
     * @param tagLength int
     *
     * @return newTagText String[]
     ***************************************************************************/
    public static String[] ParseMetaRefTag(boolean fromDoclet, String className, String methodName, String tagName, String parseTagText, int tagLength) {

        // The result array always has tagLength slots, filled from the split text only when the
        // field count matches exactly.
        String[] newTagText = new String[tagLength];
        String msgLog = "";

        // String.split drops trailing empty fields, so "a;b;c;" gives three parts and is rejected
        // for a length of 4; a ";" inside the comment text adds a field and is rejected too.
        String[] tagText = parseTagText.split(";");
                                            
        // For example "a;b;c;d;e" splits into 5 parts, which does not match 4, so it is logged and
        // null is returned.
        if (tagText.length != tagLength) {
            if (fromDoclet) {
                msgLog  = "Invalid Tag: " + tagName + "\n";
                msgLog += "You have an improperly formated tag for '";
                // An empty method name marks a class-level tag, so the message names only the
                // class; otherwise it names Class.method.
                if (methodName.length() == 0) {
                    msgLog += className + "' class.\n";
                }
                else {
                    msgLog += className + "." +  methodName + "' method.\n";
                }
                msgLog += "It requires " + tagLength + " parameters, and you have " + tagText.length + "." + "\n";
                msgLog += "The following is the text from the tag:\n";
                msgLog += "\t" + parseTagText.toString() + "\n";
                metarefLog.error("METAREF_LOG", msgLog, EPICAT_APPEXTENSION | EPICAT_METADATA);
            }
            // Callers treat null as "skip this tag". With fromDoclet false, null is returned
            // without any logging.
            return null;
        }

        // Copies the fields unchanged, without trimming, so spaces around ";" stay in the values.
        for (int i = 0; i < tagLength; i++) {
            newTagText[i] = tagText[i];
        }
        
        if (tagLength != tagText.length) {
            for (int idx = tagLength - 1; idx < tagText.length; idx++) {
                newTagText[tagLength] += tagText[idx] + ";";
            }
        }
        return newTagText;
    }
    
    
    /***************************************************************************
     * writeExtensionReference writes the actual data to the file.
     *
     * @param out PrintWriter
     * @param tag Tag
     * @param className String
     * @param objType String
     * @param refName String
     * @param fileName String
     * @param commentText String
     ***************************************************************************/
    private static void writeExtensionReference(PrintWriter out, Tag tag, String className,
                                                 String objType, String refName,
                                                 String fileName, String commentText) {
	String guid = "";

        try {
            // A fresh random GUID per record serves as both the object's primary-key-value and its
            // extension_reference_id, so each tag becomes a new row.
            guid = GUID.getRandomGuidAsStringForInsert();
            out.println("\t\t<object type=\"extension_reference\" primary-key=\"extension_reference_id\" primary-key-value=\"" + guid + "\">");
            out.println("\t\t\t<attribute name=\"extension_reference_id\" value=\"" + guid + "\"/>");
            out.println("\t\t\t<attribute name=\"extension_name\" value=\"" + className + "\"/>");
            out.println("\t\t\t<attribute name=\"object_type_id\" value=\"" + escapeXml(objType) + "\"/>");
            out.println("\t\t\t<attribute name=\"reference_name\" value=\"" + escapeXml(refName) + "\"/>");
            // "*" or "this" as the file name means the tagged class itself, so the class name is
            // written instead of the text.
            if (fileName.equals("*") || fileName.equals("this")) {
                out.println("\t\t\t<attribute name=\"file_name\" value=\"" + className + "\"/>");
            }
            else {
                out.println("\t\t\t<attribute name=\"file_name\" value=\"" + escapeXml(fileName) + "\"/>");
            }
            // The values taken from the tag text are XML-escaped. The other attribute values are
            // written as given.
            out.println("\t\t\t<attribute name=\"comment_text\" value=\"" + escapeXml(commentText) + "\"/>");
            out.println("\t\t\t<attribute name=\"masked_attributes\" value=\"0\" />");
            out.println("\t\t\t<attribute name=\"app_module_id\" value=\"METAREF\" />");
            out.println("\t\t\t<attribute name=\"package_name\" value=\"" + packageName +"\" />");
            out.println("\t\t</object>");
            // Counts only records that reached this point; writeHeader uses the total as the row
            // count.
            recordCount++;
	}
	catch (Exception ex) {
	    metarefLog.error("METAREF_LOG",
			     ex.getLocalizedMessage(),
			     EPICAT_APPEXTENSION | EPICAT_METADATA);
	    ex.printStackTrace();
	}
    }


    // Escapes the characters that are not allowed as-is in an XML attribute value. Unlike
    // XMLUtil.xmlEscape it writes line breaks as they are, so the module loader still reads them
    // as spaces.
    private static String escapeXml(String value) {
        // "&" must be replaced first; otherwise the "&" in the entities added for <, > and " would
        // itself be escaped again, as in "&amp;lt;". For example "a<b" becomes "a&lt;b".
        return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                    .replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }

    /***************************************************************************
     * openFile opens the file for writing
     *
     * @param filename String
     * @return PrintWriter
     ***************************************************************************/
    private static PrintWriter openFile(String filename) {
        PrintWriter out = null;

        try {
            // FileOutputStream truncates an existing file, so each run replaces the previous
            // output rather than appending to it.
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filename)), MODULE_FILE_ENCODING)));
        }
        catch (Exception ex) {
            metarefLog.error("METAREF_LOG",
                             ex.getLocalizedMessage(),
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
            ex.printStackTrace();
            // Null signals failure; collectTags checks for it and then returns false.
            return null;
        }

        return out;
    }


    /***************************************************************************
     * closeFile closes an open file and flushes the buffer
     ***************************************************************************/
    private static boolean closeFile(PrintWriter out) {
        boolean bReturn = false;

        try {
            // Flushing before closing pushes the buffered text through to the file.
            out.flush();
            out.close();
            bReturn = true;
        }
        catch (Exception ex) {
            metarefLog.error("METAREF_LOG",
                             ex.getLocalizedMessage(),
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
            ex.printStackTrace();
            return false;
        }
        return true;
    }


    /***************************************************************************
     * writeHeader writes the header for the file, so the proper tags are
     * present and have the correct numbers.  The row count can't be known
     * until the records have been counted and written out.
     *
     * @param out PrintWriter
     * @param ebmFile boolean - true = EBM, false = EBMD
     ***************************************************************************/
    private static boolean writeHeader(PrintWriter out, boolean ebmFile) {

        boolean bReturn = false;
        String headerText = "";

        try {

            // The version is read from disk only once per run, then reused for later headers.
            if (0 == metadataVersion.length()) {
              metadataVersion = getMetadataVersion();
            }

            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<root>");
            // The module element stays open here; writeFooter closes it after the records are
            // copied in.
            headerText  = "\t<module name=\"metaref\" id=\"METAREF\" version=\"" + metadataVersion +"\" ";
            // EBMD's row count is the number of records. EBM adds one for the app_module object
            // written below, so 3 tag records give row_count="4", and module-only output gives
            // "1".
            if (!ebmFile) {
                headerText += "row_count=\"" + recordCount + "\"";
            }
            else {
                headerText += "row_count=\"" + (recordCount + 1) + "\"";
            }
            headerText += " module-type=\"0\"";
            // isdelta="1" marks EBMD output, which pairs with the delete blocks collectTags writes
            // only in that mode.
            if (!ebmFile) {
                headerText += " isdelta=\"1\"";
            }
            headerText += ">";
            out.println(headerText);
            // if EBM file and not EBMD, so the new module info object must go into the file
            if (ebmFile) {
                // The app_module object is written only into EBM output; its module_version comes
                // from getModuleVersion, read once and cached.
                out.println("\t\t<object type=\"app_module\" primary-key=\"app_module_id\" primary-key-value=\"METAREF\">");
                out.println("\t\t\t<attribute name=\"app_module_id\" value=\"METAREF\" />");
                out.println("\t\t\t<attribute name=\"app_module_name\" value=\"metaref\" />");
                out.println("\t\t\t<attribute name=\"is_system_module_flag\" value=\"0\" />");
                if (0 == moduleVersion.length()) {
                  moduleVersion = getModuleVersion();
                }
                out.println("\t\t\t<attribute name=\"module_version\" value=\"" + moduleVersion + "\" />");
                out.println("\t\t\t<attribute name=\"transaction_id\" value=\"1\" />");
                out.println("\t\t</object>");
            }
	}
	catch (Exception ex) {
	    metarefLog.error("METAREF_LOG",
			     ex.getLocalizedMessage(),
			     EPICAT_APPEXTENSION | EPICAT_METADATA);
	    ex.printStackTrace();
	}

        return bReturn;

    }


    // Reads the metadata version from schema/scripts/metadata/version.sql under
    // shared.root, falling back to the default when it can't be found.
    private static String getMetadataVersion()
			    throws Exception {

            // Default returned when the file cannot be read or the expected text is not found.
            String returnVersion = "611";

 	    // The path is built from the shared.root system property, which must be set for the file
 	    // to be found.
 	    String fileLocation = System.getProperty("shared.root");
            fileLocation += File.separator
                        + "schema"
                        + File.separator
                        + "scripts"
                        + File.separator
                        + "metadata"
                        + File.separator
                        + "version.sql";

    	    File file = new File(fileLocation);
    	    BufferedReader in = null;
            StringBuffer lineBuffer = new StringBuffer();

    	    if (file != null) {
                try {
                    in = new BufferedReader(new FileReader(file));
                    String line = null;
                    // Lines are joined without separators, so the parse below works on the whole
                    // file as a single string.
                    while((line = in.readLine()) != null)
                    {
                        lineBuffer.append(line);
                    }
    	        }
    	        catch (IOException e) {
                    metarefLog.error("METAREF_LOG",
                                 e.getLocalizedMessage(),
                                 EPICAT_APPEXTENSION | EPICAT_METADATA);
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    }
                    catch (IOException ioe) {
                        metarefLog.error("METAREF_LOG",
                                     ioe.getLocalizedMessage(),
                                     EPICAT_APPEXTENSION | EPICAT_METADATA);
                        ioe.printStackTrace();
                    }
                }

                // The version is the text after "'Metadata', " up to the next comma; for example
                // "... 'Metadata', V, ..." gives "V".
                RE metadataSplitter = new RE("'Metadata', ");
                RE commaSplitter = new RE(",");
                try {
                    // If the marker is missing, the split gives no second element, and the
                    // exception from splitDataList[1] is caught below, keeping the default. The
                    // same happens when the file could not be read and the buffer is empty.
                    String[] splitDataList = metadataSplitter.split(lineBuffer.toString());

                    if (splitDataList != null && splitDataList.length > 0) {
                        String secondElement = splitDataList[1];

                        String[] splitDataSecond = commaSplitter.split(secondElement);
                        if (splitDataSecond != null && splitDataSecond.length > 0) {
                            returnVersion = splitDataSecond[0];
                        }

                    }
                }
                catch (Exception ex) {
                    metarefLog.error("METAREF_LOG",
                                     ex.getLocalizedMessage(),
                                     EPICAT_APPEXTENSION | EPICAT_METADATA);
                    ex.printStackTrace();
                }
            }

            return returnVersion;
    }


    // Reads the module version from modules/readonly/system.ebm under
    // shared.root, falling back to the default when it can't be found.
    private static String getModuleVersion()
			    throws Exception {

            // Default returned when system.ebm cannot be read or has no module_version attribute.
            String returnVersion = "605020000";

 	    String fileLocation = System.getProperty("shared.root");
            fileLocation += File.separator
                        + "modules";
            fileLocation += File.separator + "readonly" + File.separator + "system.ebm";

    	    File file = new File(fileLocation);
    	    BufferedReader in = null;
            StringBuffer lineBuffer = new StringBuffer();

    	    if (file != null) {
                try {
                    in = new BufferedReader(new FileReader(file));
                    String line = null;
                    while((line = in.readLine()) != null)
                    {
                        lineBuffer.append(line);
                    }
    	        }
    	        catch (IOException e) {
                    metarefLog.error("METAREF_LOG",
                                 e.getLocalizedMessage(),
                                 EPICAT_APPEXTENSION | EPICAT_METADATA);
                    e.printStackTrace();
                }
                finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    }
                    catch (IOException ioe) {
                        metarefLog.error("METAREF_LOG",
                                     ioe.getLocalizedMessage(),
                                     EPICAT_APPEXTENSION | EPICAT_METADATA);
                        ioe.printStackTrace();
                    }
                }

                // The version is the text between module_version" value=" and the next quote; for
                // example module_version" value="V" /> gives "V". Only the first occurrence in the
                // file is used.
                RE versionSplitter = new RE("module_version\" value=\"");
                RE quoteSplitter = new RE("\"");
                try {
                    // A missing attribute leaves no second element, and the resulting exception is
                    // caught below, keeping the default.
                    String[] splitDataList = versionSplitter.split(lineBuffer.toString());

                    if (splitDataList != null && splitDataList.length > 0) {
                        String secondElement = splitDataList[1];

                        String[] splitDataSecond = quoteSplitter.split(secondElement);
                        if (splitDataSecond != null && splitDataSecond.length > 0) {
                            returnVersion = splitDataSecond[0];
                        }

                    }
                }
                catch (Exception ex) {
                    metarefLog.error("METAREF_LOG",
                                     ex.getLocalizedMessage(),
                                     EPICAT_APPEXTENSION | EPICAT_METADATA);
                    ex.printStackTrace();
                }
            }

            return returnVersion;
    }



    /***************************************************************************
     * writeFooter writes the file footer.  This gets called after the records
     * have been written.
     ***************************************************************************/
    private static boolean writeFooter(PrintWriter out) {
        boolean bReturn = false;

        try {
            // Closes the module and root elements that writeHeader opened, so it must follow the
            // header and all records.
            out.println("\t</module>");
            out.println("</root>");
	}
	catch (Exception ex) {
	    metarefLog.error("METAREF_LOG",
			     ex.getLocalizedMessage(),
			     EPICAT_APPEXTENSION | EPICAT_METADATA);
	    ex.printStackTrace();
	}
        return bReturn;
    }

    /***************************************************************************
     * writeFiles writes the final EBM or EBMD file from the temp file.
     ***************************************************************************/
    private static boolean writeFiles(String ebmFilename, String ebmdFilename) {

        try {
            PrintWriter out = null;
            // set the initial filetype to an EBM file
            boolean isEBMFile = true;

            // Module-only output uses the EBM layout with no records; recordCount is still 0 here
            // because no classes were scanned.
            if (buildModuleOnlyEBM) {
                out = openFile(ebmFilename);
                // The call to writeHeader must be made after the call to openFile,
                // because it writes this directly out to the open file.
                writeHeader(out, isEBMFile);
                writeFooter(out);
                closeFile(out);
                return true;
            }
            
            BufferedReader inread = null;

            String outFilename = "";
            // buildEBM selects the EBM name and layout; otherwise the EBMD name is used and
            // isEBMFile is cleared so the header gets the delta form.
            if (buildEBM) {
                if (ebmFilename.length() > 0) {
                    outFilename = ebmFilename;
                }
            }
            else {
                if (ebmdFilename.length() > 0) {
                    isEBMFile = false;
                    outFilename = ebmdFilename;
                }
            }

            // An empty name, for example from an empty -ebmdfile value, ends with false and no
            // file is written.
            if (outFilename.length() == 0) {
                return false;
            }

            // The header is written only now, after collectTags has closed the temporary file, so
            // recordCount holds the final number of records.
            out = openFile(outFilename);

            // The call to writeHeader must be made after the call to openFile,
            // because it writes this directly out to the open file.
            writeHeader(out, isEBMFile);

            String lineRead = null;
            // Copies the records line by line between the header and footer; the temporary file
            // stays on disk after the copy.
            inread = new BufferedReader(new FileReader(tempEBMDFilename));
            lineRead = inread.readLine();
            while (lineRead != null) {
                out.println(lineRead);
                lineRead = inread.readLine();
            }
            
            inread.close();
            
            // The footer follows the copied records so the XML elements close in order; closeFile
            // then flushes everything to disk.
            writeFooter(out);
            closeFile(out);
            
        }
        catch (Exception ex) {
            metarefLog.error("METAREF_LOG",
                             ex.getLocalizedMessage(),
                             EPICAT_APPEXTENSION | EPICAT_METADATA);
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }

}

// End MetaRefCollector class
