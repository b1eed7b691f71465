/*
 * Command-line tool that compares an old and a new EBM XML file, or two directory trees of them,
 * and writes delta files listing removed, added and changed objects. main calls checkArgs, which
 * sets the static option flags and base paths, then createDeltas walks the new tree through
 * processFilesDirs and processFile. processFile maps each new file to its old and delta paths and
 * calls writeFile, which parses both files with a Digester and streams header, deletes, adds or
 * updates, and footer into the delta. All state lives in static fields and vectors shared across
 * the recursion, and the counters they collect are printed at the end.
 */
package com.quaretec.shr.qa.metadata.initialization;

import com.quaretec.shr.util.algorithm.StringAlgorithms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.digester.Digester;

public class EBMParser
{
  /**
   * Option flags set by checkArgs; the defaults mean subdirectories are scanned and the old, new
   * and delta trees mirror one another.
   */
  private static boolean verboseLogging = false;
  private static boolean scanDirectories = true;
  private static boolean keepDeltaSubDirStructure = true;
  private static boolean keepOldSubDirStructure = true;
  private static boolean keepNewSubDirStructure = true;
  private static boolean showHelp = false;

  /**
   * Base paths from the positional arguments; processFile derives every old and delta path from
   * these, so checkArgs must run first.
   */
  private static File fileOldBase = null;
  private static File fileNewBase = null;
  private static File fileDeltaBase = null;

  /**
   * Paths of new directories whose contents have been processed, added after the recursion
   * returns, so nested directories are recorded before their parents.
   */
  private static Vector dirsProcessed = new Vector();

  /**
   * Outcome lists of path strings filled by processFile and reported by createDeltas and
   * logSummary; filesFound and filesDupFound hold old paths, filesNotFound holds old or new paths,
   * and the rest hold new paths.
   */
  private static Vector filesProcessed = new Vector();
  private static Vector filesSkipped = new Vector();
  private static Vector filesSkippedNoDiff = new Vector();
  private static Vector filesFound = new Vector();
  private static Vector filesNotFound = new Vector();
  private static Vector filesDupFound = new Vector();

  /**
   * Every .ebm file under the old directory, as File objects, gathered on first need when old
   * files are looked up by name instead of by mirrored path.
   */
  private static Vector filesOld = new Vector();

  /**
   *  Main entry-point into this class.
   */
  public static void main(String[] args) throws Exception
  {
    // checkArgs exits on a missing path or -? and otherwise always sets the delta base, so all
    // three bases are non-null here.
    checkArgs(args);
    createDeltas(fileOldBase.getAbsoluteFile().toString(), fileNewBase.getAbsoluteFile().toString(), fileDeltaBase.getAbsoluteFile().toString());
  }

  /**
   *  Check the args passed and set class level variables.
   */
  private static void checkArgs(String[] args) throws Exception
  {
    boolean oldFileFound = false;
    boolean newFileFound = false;
    boolean deltaFileFound = false;

    System.out.println("Arguments Passed:");

    // Flags match case-insensitively and may appear anywhere; dash arguments that match no flag
    // are ignored, and the first three other arguments are taken in order as old, new and delta
    // paths.
    for (int i = 0; i < args.length; i++)
    {
      if (args[i].startsWith("-"))
      {
        if (args[i].equalsIgnoreCase("-v") || args[i].equalsIgnoreCase("-verbose"))
        {
          verboseLogging = true;
          System.out.println("Verbose Logging:\tTrue");
        }
        if (args[i].equalsIgnoreCase("-nosubdir"))
        {
          scanDirectories = false;
          System.out.println("Scan Directories:\tFalse");
        }
        if (args[i].equalsIgnoreCase("-flatstruct_delta"))
        {
          keepDeltaSubDirStructure = false;
          System.out.println("Use Flat Directory Structure For Delta Files:\tTrue");
        }
        if (args[i].equalsIgnoreCase("-flatstruct_old"))
        {
          keepOldSubDirStructure = false;
          System.out.println("Use Flat Directory Structure For Old Files:\tTrue");
        }
        if (args[i].equalsIgnoreCase("-flatstruct_new"))
        {
          keepNewSubDirStructure = false;
          System.out.println("Use Flat Directory Structure For New Files:\tTrue");
        }
        if (args[i].equalsIgnoreCase("-?"))
        {
          showHelp = true;
        }

        //Set sub-dir and old dir structure defaults
        if (keepNewSubDirStructure == false && keepOldSubDirStructure == false)
        {
          keepOldSubDirStructure = true;
          keepNewSubDirStructure = true;
          System.out.println("Old and New directory structures are flat.");
        }
      }
      else
      {
        //Filename
        if (!oldFileFound)
        {
          fileOldBase = new File(args[i]);
          System.out.println("Old File/Dir:\t" + args[i]);
          oldFileFound = true;
        }
        else if (!newFileFound)
        {
          fileNewBase = new File(args[i]);
          System.out.println("New File/Dir:\t" + args[i]);
          newFileFound = true;
        }
        else if (!deltaFileFound)
        {
          fileDeltaBase = new File(args[i]);
          System.out.println("Delta File/Dir:\t" + args[i]);
          deltaFileFound = true;
        }
        else
        {
          System.out.println("Unknown Params:\t" + args[i]);
        }
      }
    }

    //If no delta file/dir was defined, base it on the new file (with an added "d") or the new dir.
    if (!showHelp && newFileFound && !deltaFileFound)
    {
      if (fileNewBase.isFile())
      {
        fileDeltaBase = new File(fileNewBase.getAbsoluteFile() + "d");
      }
      else
      {
        fileDeltaBase = new File(fileNewBase.getAbsoluteFile().toString());
      }
      System.out.println("Delta File/Dir:\t" + fileDeltaBase.getAbsoluteFile());
    }

    System.out.println("\n");

    // Exit code -1 is used both for missing paths and for an explicit help request.
    if ((!oldFileFound || !newFileFound) || showHelp)
    {
      System.out.println("Usage: java EBMParser <old-ebm-file/dir> <new-ebm-file/dir> [<delta-ebm-file/dir>] [-nosubdir] [-flatstruct_old] [-flatstruct_new] [-flatstruct_delta] [-v[erbose]]");
      System.out.println("\t<old-ebm-file/dir>\tOld EBM file or root directory.");
      System.out.println("\t<new-ebm-file/dir>\tNew EBM file or root directory.");
      System.out.println("\t[<delta-ebm-file/dir>]\tNew Delta file or root directory.  If not entered, the <new-ebm-file/dir> filename and path will be used as a base.");
      System.out.println("\t[-nosubdir]\t\tDo NOT scan subdirectories.  Only used when <old-ebm-file/dir> and <new-ebm-file/dir> are directories.");
      System.out.println("\t[-flatstruct_old]\tFind the 'Old' files all in one directory.  Only used when <old-ebm-file/dir> and <new-ebm-file/dir> are directories.");
      System.out.println("\t[-flatstruct_new]\tFind the 'New' files all in one directory.  Only used when <old-ebm-file/dir> and <new-ebm-file/dir> are directories.");
      System.out.println("\t[-flatstruct_delta]\tWrite out the 'Delta' files all in one directory.  Only used when <old-ebm-file/dir> and <new-ebm-file/dir> are directories.");
      System.out.println("\t[-v[erbose]]\t\tUse verbose logging.");

      System.exit(-1);
    }
  }

  /**
   *  Create the delta files.
   */
  private static void createDeltas(String oldFileDir, String newFileDir, String deltaFileDir) throws Exception
  {
    System.out.println("Processing Files and Directories:");
    processFilesDirs(oldFileDir, newFileDir, deltaFileDir);

    // The counters below are printed whether or not anything was processed; the detailed lists
    // only appear with -v.
    if (filesProcessed.size() == 0 && dirsProcessed.size() == 0)
    {
      System.out.println("*** No files or directories were processed");
      System.out.println("\n");
    }
    else
    {
      System.out.println("\n");

      if (verboseLogging)
      {
        logSummary();
      }
    }

    System.out.println("New EBM Directories Processed: \t\t" + dirsProcessed.size());
    System.out.println();
    System.out.println("New EBM Files:");
    System.out.println("\tProcessed: \t\t\t" + filesProcessed.size());
    System.out.println("\tSkipped - Not EBMs: \t\t" + filesSkipped.size());
    System.out.println("\tSkipped - No Difference: \t" + filesSkippedNoDiff.size());
    // Derived count: processed files minus those with no difference minus reuses of an old file,
    // e.g. 10 processed, 2 unchanged and 1 reuse give 7.
    System.out.println("\tCreated: \t\t\t" + (filesProcessed.size() - filesSkippedNoDiff.size() - filesDupFound.size()));
    System.out.println();
    System.out.println("Old EBM Files:");
    System.out.println("\tFound: \t\t\t\t" + filesFound.size());
    System.out.println("\tNOT Found: \t\t\t" + filesNotFound.size());
    // Only shown with -flatstruct_old alone, where new files of the same name in different
    // subdirectories all map to one old file.
    if (!keepOldSubDirStructure)
    {
      System.out.println("\tUsed Multiple Times: \t\t" + filesDupFound.size());
    }
  }

  /**
   *  Display a summary log of the processing files.
   */
  private static void logSummary()
  {
    // Each list is copied with toArray and printed one path per line; the array allocated just
    // before each toArray call is replaced by its result.
    Object [] filename;

    if (filesSkipped.size() > 0)
    {
      System.out.println("New files skipped - Not EBMs:");
      filename = new Object[filesSkipped.size()];
      filename = filesSkipped.toArray();
      for (int i=0; i < filesSkipped.size(); i++)
      {
        System.out.println("\t" + filename[i].toString());
      }
      System.out.println("\n");
    }

    if (filesSkippedNoDiff.size() > 0)
    {
      System.out.println("New files skipped - No Difference:");
      filename = new Object[filesSkippedNoDiff.size()];
      filename = filesSkippedNoDiff.toArray();
      for (int i=0; i < filesSkippedNoDiff.size(); i++)
      {
        System.out.println("\t" + filename[i].toString());
      }
      System.out.println("\n");
    }

    if (0 == filesSkipped.size() && 0 == filesSkippedNoDiff.size())
    {
      System.out.println("*** No New files were skipped");
      System.out.println("\n");
    }

    // This only looks at filesNotFound, so it also prints when no old file was looked up at all.
    if (0 == filesNotFound.size())
    {
      System.out.println("*** All Old files were found");
      System.out.println("\n");
    }

    if (filesFound.size() > 0)
    {
      System.out.println("Old files found:");
      filename = new Object[filesFound.size()];
      filename = filesFound.toArray();
      for (int i=0; i < filesFound.size(); i++)
      {
        System.out.println("\t" + filename[i].toString());
      }
      System.out.println("\n");
    }

    if (filesNotFound.size() > 0)
    {
      System.out.println("Old files NOT found:");
      filename = new Object[filesNotFound.size()];
      filename = filesNotFound.toArray();
      for (int i=0; i < filesNotFound.size(); i++)
      {
        System.out.println("\t" + filename[i].toString());
      }
      System.out.println("\n");
    }

    if (!keepOldSubDirStructure && filesDupFound.size() > 0)
    {
      System.out.println("Old files used multiple times:");
      filename = new Object[filesDupFound.size()];
      filename = filesDupFound.toArray();
      for (int i=0; i < filesDupFound.size(); i++)
      {
        System.out.println("\t" + filename[i].toString());
      }
      System.out.println("\n");
    }

  }

  /**
   *  Process file in the passed directories.  If the passed "file" is a directory,
   *  call this method recursively.  Two "if" statements are used for clarity.
   */
  private static void processFilesDirs(String oldFileDir, String newFileDir, String deltaFileDir) throws Exception
  {
    // listFiles returns null when the path is not a readable directory, which selects single-file
    // mode; there both paths must be regular files or nothing is processed.
    File fileOld = new File(oldFileDir);
    File fileNew = new File(newFileDir);

    File[] files = fileNew.listFiles();
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        // Each entry is handled with fileNew as its parent directory, which processFile uses to
        // work out the relative path.
        processFile(files[i], fileOld, fileNew, deltaFileDir);
      }
    }
    else
    {
      if (fileOld.isFile() && fileNew.isFile())
      {
        processFile(fileNew, fileOld, fileNew, deltaFileDir);
      }
      else
      {
        System.out.println("*** Invalid Files Passed as Arguments ***");
      }
    }
  }

  /**
   *  Process file in the passed directories.  If the passed "file" is a directory,
   *  call this method recursively.
   */
  private static void processFile(File file, File fileOld, File fileNew, String deltaFileDir) throws Exception
  {
    String oldFilename = "";
    String newFilename = "";
    String deltaFilename = "";
    File fileDelta = new File(deltaFileDir);
    File fileCreateDir = null;
    // extendedPath is the result of StringAlgorithms.replace on the parent new directory's path
    // with the absolute new base; when that strips the base prefix, "/data/new/sub" with base
    // "/data/new" yields "/sub", which is appended to the old and delta bases.
    String extendedPath = StringAlgorithms.replace(fileNew.toString(), fileNewBase.getAbsolutePath(), "");

    newFilename = file.toString();

    if (file.isDirectory())
    {
      if (scanDirectories)
      {
        System.out.println("Directory: \t" + newFilename);

        // The recursive call makes this subdirectory the fileNew of each entry inside it, so
        // extendedPath is recomputed for those entries.
        oldFilename = fileOldBase.toString() + extendedPath;
        deltaFilename = fileDeltaBase.toString() + extendedPath;

        processFilesDirs(oldFilename, newFilename, deltaFilename);
        // With -nosubdir, directories are neither entered nor counted, and they are not listed as
        // skipped either.
        dirsProcessed.addElement(newFilename);
      }
    }
    else if (file.isFile())
    {
      // Files without the .ebm suffix are only counted as skipped; the suffix check is
      // case-sensitive.
      if (newFilename.endsWith(".ebm"))
      {
        System.out.println("File: \t\t" + newFilename + " (" + file.length() + ")");

        //Get the old file name
        //If we keep sub-directory structure
        if (keepNewSubDirStructure)
        {
          //If we're working with single files
          if (fileOld.isFile())
          {
            // Single-file mode: the old base itself is the old file, whatever the new file is
            // called.
            oldFilename = fileOldBase.toString();
          }
          else
          {
            //Structure Keep
            //If we keep old sub-directory structure, then use the current extended path
            if (keepOldSubDirStructure)
            {
              // Example: old base "/old", extendedPath "/sub" and file "a.ebm" give
              // "/old/sub/a.ebm"; with -flatstruct_old they give "/old/a.ebm".
              oldFilename = fileOldBase.getPath() + extendedPath;
            }
            //Structure Flat
            else
            {
              oldFilename = fileOldBase.getPath();
            }

            // A separator is added only when the path does not already end in one, to avoid a
            // doubled separator.
            if (file.getPath().endsWith(File.separator))
            {
              oldFilename = oldFilename + file.getName();
            }
            else
            {
              oldFilename = oldFilename + File.separator + file.getName();
            }
          }
        }
        //If we're reliant upon finding the old file from a list of all found ebm files
        else
        {
          // The old tree is scanned once and reused for later files; if it holds no .ebm files,
          // the scan repeats for every new file.
          if (filesOld.isEmpty())
          {
            //Get list of old directory files
            gatherOldFiles(fileOld.getAbsolutePath());
          }

          if (!filesOld.isEmpty())
          {
            // Matching is by file name only and the first file in scan order wins; when none
            // matches, oldFilename stays empty, the existence check fails and the new filename is
            // recorded as not found.
            for (int i=0; i < filesOld.size(); i++)
            {
              File f = (File)filesOld.elementAt(i);
              if (f.getAbsoluteFile().toString().endsWith(File.separator + file.getName()))
              {
                oldFilename = f.getAbsoluteFile().toString();
                break;
              }
            }
          }
        }

        //Get the delta file name
        //If we're working with a single delta file
        if (fileDelta.toString().endsWith(".ebmd"))
        {
          deltaFilename = fileDeltaBase.toString();
        }
        else
        {
          //Structure Keep
          if (keepDeltaSubDirStructure)
          {
            deltaFilename = fileDeltaBase.getPath() + extendedPath;
          }
          //Structure Flat
          else
          {
            deltaFilename = fileDeltaBase.getPath();
          }

          //Make create dir for new delta
          fileCreateDir = new File(deltaFilename);
          // The delta directory is created before the old file is checked; mkdirs does nothing
          // when it already exists.
          fileCreateDir.mkdirs();

          if (file.getPath().endsWith(File.separator))
          {
            deltaFilename = deltaFilename + file.getName();
          }
          else
          {
            deltaFilename = deltaFilename + File.separator + file.getName();
          }

          // Example: "a.ebm" becomes "a.ebmd"; names already ending in ".ebmd" are left alone.
          if (deltaFilename.endsWith(".ebmd") == false &&
              deltaFilename.endsWith(".ebm"))
          {
            deltaFilename = deltaFilename + "d";
          }
        }

        //Check if the old file exists before continuing
        fileCreateDir = new File(oldFilename);
        // A missing old file ends handling of this new file, so it is counted neither as processed
        // nor as skipped, and no delta is written.
        if (!fileCreateDir.exists())
        {
          //If an old filename was passed in, use that
          if (oldFilename.length() > 0)
          {
            filesNotFound.addElement(oldFilename);
          }
          //Otherwise, use the new filename
          else
          {
            filesNotFound.addElement(newFilename);
          }
          return;
        }
        else
        {
          //The old file exists; record it, noting if it has already been used
          if (filesFound.contains(oldFilename) == false)
          {
            filesFound.addElement(oldFilename);
          }
          else
          {
            filesDupFound.addElement(oldFilename);
          }
        }

        // writeFile returns false when the files match, after removing the delta; such files still
        // count as processed.
        if (!writeFile(oldFilename, newFilename, deltaFilename))
        {
          filesSkippedNoDiff.addElement(newFilename);
        }
        filesProcessed.addElement(newFilename);
      }
      else
      {
        filesSkipped.addElement(newFilename);
      }
    }
  }

  /**
   *  Used to collect the files in the given directory and sub directories
   *  into a vector when the old file structure is not flat nor in the same
   *  structure as the new directory.
   */
  private static void gatherOldFiles(String oldFileDir) throws Exception
  {
    File fileOld = new File(oldFileDir);

    File[] files = fileOld.listFiles();
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        if (files[i].isFile())
        {
          //If file, then add to Vector
          if (files[i].toString().endsWith(".ebm"))
          {
            filesOld.add(files[i]);
          }
        }
        else
        {
          //If directory, then recurse
          gatherOldFiles(files[i].getPath());
        }
      }
    }
  }

  /**
   *  Compare the two passed EBM files and create a delta file based on their
   *  differences.  If the difference contains deletes and/or inserts/updates, 
   *  then return true, else false.
   */
  private static boolean writeFile(String oldFile, String newFile, String deltaFile) throws Exception
  {
    boolean deletedObjects = false;
    boolean addedOrUpdatedObjects = false;

    // Load file into memory
    EBMFileObject ebmFileObjOld = loadEBMFileInMemory(oldFile);
    EBMFileObject ebmFileObjNew = loadEBMFileInMemory(newFile);

    // Compare file
    FileOutputStream fos = new FileOutputStream(deltaFile);

    List ebmObjListOld = ebmFileObjOld.getEbmObjects();
    List ebmObjListNew = ebmFileObjNew.getEbmObjects();

    // Print Header
    printHeader(ebmFileObjNew, fos);

    // Print Deletes
    deletedObjects = printObjectsDeleted(ebmObjListOld, ebmObjListNew, fos);

    // Print Adds + Updates
    addedOrUpdatedObjects = printObjectsAddedOrModified(ebmObjListOld, ebmObjListNew, fos);

    // Print Footer
    printFooter(ebmFileObjOld, fos);

    fos.close();

    //If nothing was deleted or added/updated, delete the delta file since the old and new files are identical
    if (!deletedObjects && !addedOrUpdatedObjects)
    {
      File f = new File(deltaFile);
      f.delete();

      return false;
    }


    return true;
  }

  /**
   * Writes a delete entry for each old object missing from the new list, as judged by EBMObject
   * equality, and returns whether any entry was written; skipped types are never written.
   */
  private static boolean printObjectsDeleted(List listOld, List listNew, OutputStream out) throws IOException
  {
    boolean deletedObjects = false;

    Iterator iter = listOld.iterator();
    while(iter.hasNext())
    {
      EBMObject objOld = (EBMObject) iter.next();
      // Each contains call scans the whole new list, so the work grows with the product of the two
      // list sizes.
      if (!listNew.contains(objOld) && (!skipObjectType(objOld)))
      {
        out.write(objOld.getDeleteString().getBytes());
        deletedObjects = true;
      }
    }

    return deletedObjects;
  }

  /**
   * Writes each new object that is absent from the old list or whose attributes differ from its
   * old counterpart, and returns whether anything was written.
   */
  private static boolean printObjectsAddedOrModified(List listOld, List listNew, OutputStream out) throws IOException
  {
    boolean addedOrUpdatedObjects = false;

    Iterator iter = listNew.iterator();
    EBMObject objNew = null;
    while(iter.hasNext())
    {
      objNew = (EBMObject) iter.next();
      // Objects found only in the new list are written whole as additions.
      if (!listOld.contains(objNew))
      {
        if (!skipObjectType(objNew))
        {
          out.write(objNew.toString().getBytes());
          addedOrUpdatedObjects = true;
        }
      }
      else
      {
        // indexOf finds the first equal old object; the new object is written as an update only
        // when compareAttributeList returns false, and here the skip check uses the old object's
        // type.
        EBMObject objOld = (EBMObject) listOld.get(listOld.indexOf(objNew));
        if (!objNew.compareAttributeList(objOld) && (!skipObjectType(objOld)))
        {
          out.write(objNew.toString().getBytes());
          addedOrUpdatedObjects = true;
        }
      }
    }

    return addedOrUpdatedObjects;
  }

  /**
   * Objects of type app_module or web_page_resource are kept out of both deletes and additions or
   * updates.
   */
  private static boolean skipObjectType(EBMObject ebmObj)
  {
    boolean retVal = false;

    //Object types that are never written to the delta
    if (ebmObj.getType().equals("app_module") ||
        ebmObj.getType().equals("web_page_resource"))
    {
      retVal = true;
    }
 
    return retVal;
  }

  /**
   * Parse rules: the pushed EBMFileObject stays at the bottom of the stack and is what parse
   * returns; module attributes set its properties, each object element becomes an EBMObject whose
   * type, primary-key and primary-key-value attributes fill its properties before it is passed to
   * add, and each attribute element becomes an EBMAttribute passed to addAttribute on its object.
   */
  public static EBMFileObject loadEBMFileInMemory(String fileName) throws Exception
  {
    Digester ebmDigester = new Digester();
    String[] attributeNames = {"type", "primary-key", "primary-key-value"};
    String[] propertyNames = {"type", "primaryKey", "primaryKeyValue"};

	  // Push objects onto the stack
    ebmDigester.push(new EBMFileObject());
    ebmDigester.addSetProperties("root/module");
    ebmDigester.addObjectCreate("root/module/object", EBMObject.class);
    ebmDigester.addSetProperties("root/module/object", attributeNames, propertyNames);
    ebmDigester.addSetNext("root/module/object", "add");
    ebmDigester.addObjectCreate("root/module/object/attribute", EBMAttribute.class);
    ebmDigester.addSetProperties("root/module/object/attribute");
    ebmDigester.addSetNext("root/module/object/attribute", "addAttribute");

	  // Elements that match none of the patterns above are ignored by the parser.
	  return (EBMFileObject)ebmDigester.parse(new File(fileName));
  }

  /**
   *  Print the header info in the delta file.  This is retrieved from the new file.
   */
  private static void printHeader(EBMFileObject ebmFileObj, FileOutputStream fos) throws IOException
  {
    // Closes one quoted attribute value and adds the space before the next attribute.
    String separator = "\" ";
    StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<root>\n");
    sb.append("<module name=\"").append(ebmFileObj.getName()).append(separator);
    sb.append("id=\"").append(ebmFileObj.getId()).append(separator);
    sb.append("version=\"").append(ebmFileObj.getVersion()).append(separator);
    // row_count and module-type are fixed at "0" and isdelta="1" marks the output as a delta; the
    // module tag stays open for the object entries and printFooter closes it.
    sb.append("row_count = \"0\" module-type=\"0\" isdelta=\"1\">\n");
    fos.write(sb.toString().getBytes());
  }

  /**
   *  Print the footer info in the delta file.
   */
  private static void printFooter(EBMFileObject ebmFileObj, FileOutputStream fos) throws IOException
  {
    // Closes the module and root elements opened by printHeader.
    fos.write("</module>\n</root>".getBytes());
  }

}
