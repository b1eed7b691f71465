/*
 * Walks a directory tree and, for every file whose name ends in "java", scans it for
 * System.out.println calls and, unless in report-only mode, rewrites those calls in place as
 * ApplicationUtil.debug calls. build recurses through directories. For each matching file,
 * checkForExistence makes one read-only pass and records in a ReturnObject whether a println was
 * found, whether the ApplicationUtil import exists and where to insert it; updateConfigFile then
 * uses that record in a second pass that rewrites the file line by line. setDirname must be called
 * before build, because it sets both the root and the static option that the static helpers read.
 */
package com.quaretec.shr.qa.removesystem;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class MyFileStructure 
{

    /** get logger instance */
    private static ILoggerCategory removeSystemLog = 
       LoggerFactory.getInstance(MyFileStructure.class);

    /** Logging category flag for application extensions */
    private static long EPICAT_APPEXTENSION = 0x4000000000L;
    /** Logging category flag for metadata */
    private static long EPICAT_METADATA = 0x100L;

    private  String dirname;
    protected String result;
    /**
     * Static, so the static helpers checkForExistence and updateConfigFile can read the mode; it
     * is shared by every instance, and the last setDirname call wins.
     */
    private static String option = "";

    /**
     * x is the root directory. Any argument2 other than "report_only" (case-insensitive) means
     * rewrite mode. Null is not allowed, because option is dereferenced later.
     */
    public void setDirname(String x,String argument2) {
        dirname = x;
        option = argument2;
    }
    public void close() { }
    public void build()
    {
        File f = new File(dirname);
        build(f);
    }

    /**
     * Returns silently for a missing path or a plain file, so a bad root argument produces no
     * output and no error.
     */
    private void build(File f) 
    {
        // First check our assumptions.
        if(!f.exists()) return;
        if(!f.isDirectory()) return;

        String path = f.getPath();
        String name = f.getName();
        // Entries are names relative to path, so each one is joined back onto path to get a File.
        String files[] = f.list();

        // Iterate over the entries, processing each one.
        for(int i = 0; i < files.length; i++) {
            File f2 = new File(path, files[i]);

            // Handle a file or directory entry appropriately.
            String fname = f2.getName();
            if (f2.isFile())
            {
                // Check file extension & process only java files for System.out.println statements
                if(fname.length() >= 4 && fname.substring(fname.length()-4,fname.length()).equalsIgnoreCase("java"))
                {
                    // Each file has its own try, so an exception while scanning or rewriting one
                    // file is logged and the loop moves on to the next entry.
                    try 
                    {
                        ReturnObject returnObj = checkForExistence(f2);

                        // Files are scanned even in report-only mode, because checkForExistence
                        // logs each occurrence there; rewriting happens only outside that mode and
                        // only when a println was seen, so files without one are never touched.
                        if(!option.equalsIgnoreCase("report_only") && returnObj.isSystemFound()){
                            // write the new statement.
                            updateConfigFile(f2,returnObj);
                        }
                    }
                    catch( Exception e ) 
                    {
                        removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG", "Exception in build() "+e,EPICAT_APPEXTENSION|EPICAT_METADATA);
                    } 
                }
            } 
            else if(f2.isDirectory()) 
            {
                File f3 = new File(path, files[i]);
                // Depth-first: a subdirectory is fully processed before the next entry of this
                // directory.
                build(f3);
            }
        }
    }
    
    /**
     * Rewrites one source file in place. Null or missing files are logged and skipped; other
     * exceptions are logged and rethrown to build, which logs them again.
     */
    private static void updateConfigFile(File fConfig,ReturnObject returnObj) throws Exception 
    {
        try 
        {
            if (fConfig == null) {
                removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG","Invalid File or Dir",EPICAT_APPEXTENSION|EPICAT_METADATA);
                return;
            }
            if (!fConfig.exists()) 
            {
                removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG","File or Dir not found :"+fConfig.getAbsolutePath(),EPICAT_APPEXTENSION|EPICAT_METADATA);
                return;
            }

            // If file is not writable, check out the file using Clear Case.
            if (!fConfig.canWrite()) 
            {
                try 
                {
                    // Specify the string for the CheckOut command
                    String[] execCommand = {"cleartool", "checkout", fConfig.getAbsolutePath()};

                    // Start cleartool, consume its output and wait for it to finish.
                    Process process = new ProcessBuilder(execCommand).redirectErrorStream(true).start();
                    try
                    {
                        // Closing stdin tells cleartool no input is coming, and draining the
                        // merged output to end of stream keeps the child from blocking on a full
                        // pipe before waitFor returns.
                        process.getOutputStream().close();
                        InputStream processOutput = process.getInputStream();
                        while (processOutput.read() != -1) { }
                        process.waitFor();
                    }
                    finally
                    {
                        process.getOutputStream().close();
                        process.getInputStream().close();
                        process.getErrorStream().close();
                    }
                } catch (Exception e) 
                  {
                      // If the checkout cannot be started or waited for, the file is left
                      // untouched and skipped.
                      removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG","Error Occurred while checkout for file :"+fConfig.getAbsolutePath(),EPICAT_APPEXTENSION|EPICAT_METADATA);
                      return;
                  }
            }

            // Rename original file, and use it to create a new file with updated content.
            String strSrcBakFile = fConfig.getAbsolutePath()+"_"+System.currentTimeMillis()+".bak";
            // The original content now lives only in the timestamped backup, e.g. Foo.java becomes
            // Foo.java_<millis>.bak. The new file is written at the original path, and the backup
            // is deleted only after the whole file has been written, so an exception part-way
            // leaves the backup on disk.
            fConfig.renameTo (new File (strSrcBakFile));

            RandomAccessFile rafSrcFile = new RandomAccessFile(strSrcBakFile, "r");

            String strDestFile = fConfig.getAbsolutePath();
            String fileName = fConfig.getName();
            
            logBanner(strDestFile);
            // Both strip the last five characters, ".java" for a name like Foo.java, giving "Foo"
            // and "Foo.class" for the debug call's first two arguments.
            String fileNameWithoutExtension = fileName.substring(0,fileName.length()-5);
            String className = fileName.substring(0,fileName.length()-5)+".class";
            
            // RandomAccessFile.readLine turns each byte into one char, so writing with ISO-8859-1
            // maps each char back to the same byte and non-ASCII bytes survive unchanged; line
            // endings become the platform separator written by newLine.
            BufferedWriter bWriter = new BufferedWriter (new OutputStreamWriter (new FileOutputStream (strDestFile), "ISO-8859-1"));

            boolean applicationUtilFound = returnObj.isApplicationUtilFound();
            long lFileLength = rafSrcFile.length();
            String strLine = "";
            String strChangedLine = "";
            rafSrcFile.seek(0);
            int lineNumber = 0;
            while(rafSrcFile.getFilePointer() < lFileLength)
            {
               strLine = rafSrcFile.readLine();
               lineNumber++;

               if(strLine == null) break;
               try
               {   
                    if(!applicationUtilFound && (lineNumber == returnObj.getApplicationUtilToBeInsertedAt()))
                    {
                        strChangedLine = "import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;";
                        bWriter.write(strChangedLine,0,strChangedLine.length());
                        bWriter.newLine();
                        logMessage("INSERTED import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;@" , lineNumber);
                        lineNumber++;
                    }    

                    int indexOfSystem = strLine.indexOf("System.out.println");
                    if(indexOfSystem > -1){
                        String preFixString = strLine.substring(0,strLine.indexOf("System"));
                        // The offset 19 is the length of "System.out.println(", so parameter3 is
                        // everything between that parenthesis and the last ')' on the line. If the
                        // line has no ')' or the ')' comes before the call, substring throws and
                        // the catch below copies the line unchanged.
                        String parameter3 = strLine.substring(strLine.indexOf("System.out.println")+19,strLine.lastIndexOf(')'));

                        if(parameter3 == null || parameter3.length() <= 0)
                            parameter3 = "\" \" ";

                        String suffixString = strLine.substring(strLine.lastIndexOf(';')+1,strLine.length());

                        String changedString  = preFixString+"ApplicationUtil.debug("+
                                "\""+className+"\""+","+
                                "\"LOG_"+fileNameWithoutExtension+"_"+lineNumber+"\","+
                                parameter3+");"+suffixString;
                        logMessage("REPLACED " + strLine , lineNumber);
                        logMessage("WITH "+ changedString, lineNumber);

                        strChangedLine = strLine;
                        bWriter.write(changedString,0,changedString.length());
                        bWriter.newLine();
                    }
                    else
                    {
                        strChangedLine = strLine;
                        bWriter.write(strChangedLine,0,strChangedLine.length());
                        bWriter.newLine();
                    }
               }
               catch(java.lang.StringIndexOutOfBoundsException aie)
               {
                    // Keep lines that could not be rewritten unchanged
                    strChangedLine = strLine;
                    bWriter.write(strChangedLine,0,strChangedLine.length());
                    bWriter.newLine();
               }
            }   
            // The writer is closed before the backup is deleted, so the new content is flushed
            // first.
            bWriter.close();
            rafSrcFile.close();
            File f = new File (strSrcBakFile);
            f.delete ();
        } 
        catch(Exception ex) 
        {
            removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG","Exception in updateConfigFile() :"+ex,EPICAT_APPEXTENSION|EPICAT_METADATA);
            throw ex;
        }
    }

    /**
     * Makes one pass over the file and fills a ReturnObject. On an I/O error it logs and returns
     * whatever was recorded up to that point, which is all defaults (false, false, 0) if the file
     * could not be opened.
     */
    private static ReturnObject checkForExistence(File f) 
    {
        boolean importStarted = false;
        boolean enterIntoCondition = true;
        ReturnObject returnObj = new ReturnObject();
        try
        {
            RandomAccessFile rafSrcFile = new RandomAccessFile(f, "r");
            long lFileLength = rafSrcFile.length();
            String strLine = "";
            rafSrcFile.seek(0);
            int lineNumber = 0;
            while(rafSrcFile.getFilePointer() < lFileLength)
            {
               strLine = rafSrcFile.readLine();
               lineNumber++;

               if(strLine == null) break;
               try
               {   
                    // Any line containing "import", even inside a comment or string, counts as an
                    // import line.
                    if(strLine.indexOf("import") > -1){
                        
                        if(strLine.indexOf("import com.quaretec.shr.selfregister.extension.helper.ApplicationUtil;") > -1){
                            returnObj.setApplicationUtilFound(true);
                        }
                        importStarted  = true;
                    }

                    if(enterIntoCondition && strLine.indexOf("import") == -1 && importStarted)
                    {
                        enterIntoCondition = false;
                        returnObj.setApplicationUtilToBeInsertedAt(lineNumber);
                    }
                    
                    int indexOfSystem = strLine.indexOf("System.out.println");
                    if(indexOfSystem > -1)
                    {
                        returnObj.setSystemFound(true);
                        // In report-only mode each occurrence is logged with its line number, and
                        // the caller then skips the rewrite.
                        if(option.equalsIgnoreCase("report_only"))
                        {
                            logMessage("System.out.println statement found in "+f.getAbsolutePath() +" at ",lineNumber);
                        }
                    }    
               }
               catch(java.lang.StringIndexOutOfBoundsException aie)
               {
                    removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG","Exception is : "+aie,EPICAT_APPEXTENSION|EPICAT_METADATA);               
               }
            }    
            rafSrcFile.close();
            return returnObj;
        }
        catch(Exception e)
        {
            removeSystemLog.error("REMOVE_SYSTEM_LOG_DEBUG","Exception is : "+e,EPICAT_APPEXTENSION|EPICAT_METADATA);
        }
        return returnObj;
    }   

    /**
     * Logged as message, colon, line number, e.g. "REPLACED ...:12".
     */
    private static void logMessage(String message,int lineNumber)
    {	
        removeSystemLog.debug("REMOVE_SYSTEM_LOG_DEBUG",message+":"+lineNumber,EPICAT_APPEXTENSION|EPICAT_METADATA);
    }
    private static void logBanner(String fileName)
    {   
        removeSystemLog.debug("REMOVE_SYSTEM_LOG_DEBUG",fileName,EPICAT_APPEXTENSION|EPICAT_METADATA);
    }
    
}
