package com.quaretec.shr.qa.copyright;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from dirname and result, every field is static, so the templates, the option and the
 * result lists are shared by all instances and keep growing across repeated build calls in one
 * JVM.
 */
public class FindCopyRightInfo
{
	private static ILoggerCategory copyrightLog	= LoggerFactory.getInstance(FindCopyRightInfo.class);
	/**
	 * The two constants are combined with bitwise OR into the single value passed as the last
	 * argument of every log call in this class.
	 */
	private static long EPICAT_APPEXTENSION 	= 0x4000000000L;
	private static long EPICAT_METADATA			= 0x100;
	/** Root directory that is scanned. */
    private String dirname;

    protected String result;
    
    /** Run option; "report_only" only reports and changes no files. */
    private static String option = "";
    
    private static final String SHARED_ROOT = "shared.root";
    
    /**
     * Read again from the system property by both readHeader and filesLogInfo.
     */
    private static String sSharedRoot;
    
    /**
     * Each template array's length fixes how many lines loadHeader reads for that section and how
     * many lines checkForExistence must match; for Java that is 22 lines, the last being entry 21.
     */
    private static String[] javaHeader = new String[22]; 
    
    private static String[] xmlHeader = new String[23];
    
    private static String[] jsHeader = new String[24];
    
    private static String[] sqlHeader = new String[21];
    
    private static String[] txtHeader = new String[23]; 
    
    private static String[] propertiesHeader = new String[22];
    
    private static String[] cssHeader = new String[21];
    
    /**
     * Written ahead of the Java template when a file begins with the EJBGen marker.
     */
    private static String[] ejbGenHeader = new String[4];
    
    private static List skipFilesList = new ArrayList();
   
    private static List headerModifiedList = new ArrayList();
    
    private static List headerAddedList = new ArrayList();
    
    /**
     * Every scanned .java path is added here first and removed once the file lands in the valid,
     * modified, added or skipped list, so whatever remains is reported as missed.
     */
    private static List totalfilesReadByTool = new ArrayList();
    
    private static List validHeaderFileList = new ArrayList();
    
    /**
     * Sets the directory to scan and the run option, then loads the header templates.
     * @param dirname
     * @param argument2
     */
    public void setDirname(String dirname, String argument2)
    {
        this.dirname = dirname;
        // option is static, so this assignment changes the run option for every instance.
        this.option = argument2;
        // Templates are reloaded on every call; if the template file cannot be read this is only
        // logged, and arrays left with null entries make updateConfigFile refuse to write.
        this.readHeader();
    }

    private void readHeader()
    {
        try
        {
            // If the property is unset, string concatenation makes the path start with the text
            // null.
            this.sSharedRoot = System.getProperty(SHARED_ROOT);
            String header = sSharedRoot + "/src/com/quaretec/shr/qa/copyright/Inforheader.txt";
            File f = new File(header);

            RandomAccessFile rafSrcFile = new RandomAccessFile(f, "r");

            long lFileLength = rafSrcFile.length();
            String strLine = "";

            rafSrcFile.seek(0);
            int lineNumber = 0;
            
            strLine = null;
            String javaHeaderStartFlag = "//" + "StartJavaHeader";
            String javaHeaderEndFlag = "//" + "EndJavaHeader";

            String xmlHeaderStartFlag = "//" + "StartXmlHeader";
            String xmlHeaderEndFlag = "//" + "EndXmlHeader";

            String jsHeaderStartFlag = "//" + "StartJsHeader";
            String jsHeaderEndFlag = "//" + "EndJsHeader";

            String sqlHeaderStartFlag = "//" + "StartSqlHeader";
            String sqlHeaderEndFlag =  "//" + "EndSqlHeader";

            String textHeaderStartFlag = "//" + "StartTextHeader";
            String textHeaderEndFlag = "//" + "EndTextHeader";
            
           	String propertiesHeaderStartFlag = "//" + "StartPropertiesHeader";
            String propertiesHeaderEndFlag = "//" + "EndPropertiesHeader";
           	String cssHeaderStartFlag = "//" + "StartCSSHeader";
            String cssHeaderEndFlag = "//" + "EndCSSHeader";
			String ejbGenStartFlag = "//" + "StartEjbGenHeader";
			String ejbGenEndFlag = "//" + "EndEjbGenHeader";
			
            // Each pass reads one line and tests it against every start flag in turn; after a
            // section is loaded, the line following its end flag is read at once and tested
            // against the remaining flags, so sections placed back to back in Java, XML, JS, SQL,
            // text, properties, CSS, EJBGen order are all picked up in one pass.
            while (rafSrcFile.getFilePointer() < lFileLength)
            {
                strLine = rafSrcFile.readLine();
                
                if(strLine.indexOf(javaHeaderStartFlag) > -1)
            	{
                	this.loadHeader(javaHeader, javaHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(xmlHeaderStartFlag) > -1)
                {
                	this.loadHeader(xmlHeader, xmlHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(jsHeaderStartFlag) > -1)
                {
                	this.loadHeader(jsHeader, jsHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(sqlHeaderStartFlag) > -1)
                {
                	this.loadHeader(sqlHeader, sqlHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(textHeaderStartFlag) > -1)
                {
                	this.loadHeader(txtHeader, textHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(propertiesHeaderStartFlag) > -1)
                {
                	this.loadHeader(propertiesHeader, propertiesHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(cssHeaderStartFlag) > -1)
                {
                	this.loadHeader(cssHeader, cssHeaderEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
                if(strLine.indexOf(ejbGenStartFlag) > -1)
                {
                	this.loadHeader(ejbGenHeader, ejbGenEndFlag, rafSrcFile);
                    strLine = rafSrcFile.readLine();
                }
                
            }

            rafSrcFile.close();
        }
        catch(Exception e)
        {
        	// With no templates loaded the scan still runs and reports, but no file can be
        	// rewritten.
        	copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", 
            				    "Exception in readHeader() method : " +  e, EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
    }
    
    /**
     * Does nothing.
     */
    public void close()
    {
        // do nothing here
    }

    /**
     * Scans the directory set with setDirname(String, String).
     */
    public void build()
    {
        File f = new File(this.dirname);
        this.build(f);
    }

    /**
     * Walks the directory recursively and checks the copyright header of
     * every .java file, adding or replacing it unless the option is
     * report_only. The collected file lists are written to LogInformation.txt.
     * @param f
     */
    private void build(File f)
    {
        // Missing paths and plain files are ignored, so the walk only ever starts from a
        // directory.
        if (!f.exists())
        {
            return;
        }
        if (!f.isDirectory())
        {
            return;
        }
        String path = f.getPath();
        String[] files = f.list();
        String[] headerType = null;
        String copyrightEndLine = null;
        String copyrightCommentEndLine = null;
          
		// updateConfigFile compares this marker against upper-cased lines, so it must stay in
		// upper case.
		copyrightEndLine = "WHOLE OR IN PART ANY ASPECT OF THIS PROGRAM";
        
        // These flags live across loop iterations; executeupdateConfigFile, fileWithNoHeader and
        // isejbGenHeaderPartStarted are reset for each file, while skipFile and
        // isHeaderPartStarted are reassigned before each use.
        boolean skipFile = true;
		boolean executeupdateConfigFile = true;
		boolean isHeaderPartStarted = true;
		boolean fileWithNoHeader = false;
		boolean isejbGenHeaderPartStarted = false;
		
        for (int i = 0; i < files.length; i++)
        {
        	
           File f2 = new File(path, files[i]);
           	
           String fname = f2.getName();
           if (f2.isFile())
            {
            	
                executeupdateConfigFile = true;
                fileWithNoHeader = false;
                isejbGenHeaderPartStarted = false;
                
                // Only names ending in .java get past this point.
                if(!fname.endsWith(".java"))
                {
                	continue;
                }
               	
               	if (fname.endsWith(".java"))
               	{
               		// The path is recorded as read here and taken off again once the file is
               		// classified.
               		totalfilesReadByTool.add(f2.getAbsolutePath());
					headerType = javaHeader;
				    copyrightCommentEndLine = "*/";
               	}
                
                if (fname.endsWith(".vm"))
               	{
               		totalfilesReadByTool.add(f2.getAbsolutePath());
					headerType = javaHeader;
				    copyrightCommentEndLine = "*/";
               	}
               	
                if (fname.endsWith(".xml") || fname.endsWith(".xsl") )
               	{
					headerType = xmlHeader;
					copyrightCommentEndLine = "-->";
               	}
               	
                if (fname.endsWith(".css"))
               	{
					headerType = cssHeader;
					copyrightCommentEndLine = "*/>";
               	}
               	
               	if (fname.endsWith(".js"))
               	{
               		totalfilesReadByTool.add(f2.getAbsolutePath());
					headerType = jsHeader;
					copyrightCommentEndLine = "*/";
               	}
               	
               	if (fname.endsWith(".txt"))
               	{
					headerType = txtHeader;
					copyrightCommentEndLine = "*/";
               	}
               	
               	if (fname.endsWith(".properties"))
               	{
					headerType = propertiesHeader;
					copyrightEndLine = "COPYRIGHT";
					copyrightCommentEndLine = "#";
               	}
               	
               	if (fname.endsWith(".sql"))
               	{
					headerType = sqlHeader;
					copyrightCommentEndLine = "--";
               	}
               	
 				try
 				{  
					// Example: a file whose header matches all 22 Java template lines comes back
					// found and valid, is listed as valid and is not touched by the branches
					// below.
					HeaderInfo hInf = this.checkForExistence(f2,headerType);
					 
					if(hInf.isheaderFound() && hInf.isheaderValid() )
					{
						 validHeaderFileList.add(f2.getAbsolutePath());
						 totalfilesReadByTool.remove(f2.getAbsolutePath());
					}
					 
					 // Outside report_only mode, a file without a fully matching template is
					 // examined further and may be rewritten.
					 if(!option.equalsIgnoreCase("report_only"))
					 { 
						if(!fname.endsWith(".vm") && !fname.endsWith(".js"))
						{
							 if(!hInf.isheaderFound())
							 {
								 skipFile = this.checkForHeaderFlags(f2,headerType);
								 
								 if(!skipFile)
								 {
									 isHeaderPartStarted = this.headerStartingPoint(f2,headerType); 
														 
									 if(isHeaderPartStarted)
									 {
										 // Marking the info as found but invalid makes
										 // updateConfigFile strip the old block instead of copying
										 // the whole file after the template.
										 hInf.setheaderValid(false);
										 hInf.setheaderFound(true);
										 // Clearing this keeps the found-but-invalid branch below
										 // from rewriting the same file a second time.
										 executeupdateConfigFile = false;
										 this.updateConfigFile(f2,hInf,headerType,copyrightEndLine,copyrightCommentEndLine,isejbGenHeaderPartStarted);
										 headerModifiedList.add(f2.getAbsolutePath());
										 totalfilesReadByTool.remove(f2.getAbsolutePath());
									 }
									 else
									 {
										 if(skipFile || isHeaderPartStarted)
										 {
										 	skipFilesList.add(f2.getAbsolutePath());
										 	totalfilesReadByTool.remove(f2.getAbsolutePath());
										 	this.logSkipFilesInfo(f2.getAbsolutePath());
										 	continue;  
										 }
										 
										 /*Files generated by EJBGen also get the EJBGen header */
										 isejbGenHeaderPartStarted = this.ejbGenHeaderStartingPoint(f2);
										 
										 // An EJBGen file gets the EJBGen template followed by the
										 // Java template, and its old block is stripped as for any
										 // found header.
										 if(isejbGenHeaderPartStarted)
										 {
											 hInf.setheaderValid(false);
											 hInf.setheaderFound(true);
											 executeupdateConfigFile = false;
											 this.updateConfigFile(f2,hInf,headerType,copyrightEndLine,copyrightCommentEndLine,isejbGenHeaderPartStarted);
											 skipFilesList.remove(f2.getAbsolutePath());
											 headerModifiedList.add(f2.getAbsolutePath());
											 totalfilesReadByTool.remove(f2.getAbsolutePath());
										 }
									 }
								 }
								 else if(skipFile)
								 {
									 // No marker pair was found, so the template is prepended and
									 // every original line is kept.
									 fileWithNoHeader = true;
								 }
								 
								 if(fileWithNoHeader)
								 {
									 this.updateConfigFile(f2,hInf,headerType,copyrightEndLine,copyrightCommentEndLine,isejbGenHeaderPartStarted);
									 headerAddedList.add(f2.getAbsolutePath());
									 totalfilesReadByTool.remove(f2.getAbsolutePath());
								 }
							 }
							 
							 // checkForExistence saw the template's first line but a later line
							 // did not match. Without a marker pair the file is skipped; with a
							 // pair and the block at the top it is rewritten; with a pair but no
							 // block at the top it is rewritten only if it carries the EJBGen
							 // marker.
							 if(!hInf.isheaderValid() && hInf.isheaderFound() && executeupdateConfigFile){
								 
								 skipFile = this.checkForHeaderFlags(f2,headerType);
								 isHeaderPartStarted = this.headerStartingPoint(f2,headerType); 
								 
								 if(!skipFile && isHeaderPartStarted)
								 {
									 this.updateConfigFile(f2,hInf,headerType,copyrightEndLine,copyrightCommentEndLine,isejbGenHeaderPartStarted);
									 headerModifiedList.add(f2.getAbsolutePath());
									 totalfilesReadByTool.remove(f2.getAbsolutePath());
								 }
								 else
								 {
									 if(skipFile || isHeaderPartStarted)
									 {
									 	skipFilesList.add(f2.getAbsolutePath());
									 	totalfilesReadByTool.remove(f2.getAbsolutePath());
									 	this.logSkipFilesInfo(f2.getAbsolutePath());
									 	continue;  
									 }
									 
									 isejbGenHeaderPartStarted = this.ejbGenHeaderStartingPoint(f2);
									 
									 if(isejbGenHeaderPartStarted)
									 {
										 this.updateConfigFile(f2,hInf,headerType,copyrightEndLine,copyrightCommentEndLine,isejbGenHeaderPartStarted);
										 skipFilesList.remove(f2.getAbsolutePath());
										 headerModifiedList.add(f2.getAbsolutePath());
										 totalfilesReadByTool.remove(f2.getAbsolutePath());
									 }
								}
							 }
						}
					 }
					
					/*For All .js and .vm files*/
					if(fname.endsWith(".vm") || fname.endsWith(".js"))
					{
						if(!hInf.isheaderFound())
						{
							skipFilesList.add(f2.getAbsolutePath());
							totalfilesReadByTool.remove(f2.getAbsolutePath());
						}
						
						if(!hInf.isheaderValid() && hInf.isheaderFound() )
						{
							skipFile = this.checkForHeaderFlags(f2,headerType);
							isHeaderPartStarted = this.headerStartingPoint(f2,headerType); 
							
							if(!skipFile && isHeaderPartStarted)
							{
								 this.updateConfigFile(f2,hInf,headerType,copyrightEndLine,copyrightCommentEndLine,isejbGenHeaderPartStarted);
								 headerModifiedList.add(f2.getAbsolutePath());
								 totalfilesReadByTool.remove(f2.getAbsolutePath());
							}
						}
					}
					
 				}
 				catch(Exception e)
 				{
 					// A failure on one file is logged and the scan moves on to the next entry.
 					copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", 
    								   "Exception in build() method : " +  e, EPICAT_APPEXTENSION | EPICAT_METADATA);
 				}
             }
           	else if (f2.isDirectory())
           	{
	           	File f3 = new File(path, files[i]);
	            // Each subdirectory is processed completely as soon as it is met in the listing
	            // order.
	            this.build(f3);
           	}
        }
        // Runs at the end of every directory, nested ones included, so LogInformation.txt is
        // rewritten each time and its final content comes from the outermost call after the whole
        // tree is done.
        this.filesLogInfo();
    }

	private static void updateConfigFile(File fConfig,HeaderInfo hInf,String[] headerType,String copyrightEndLine,String copyrightCommentEndLine,boolean isejbGenHeaderPartStarted)
		throws Exception
	{
		try
		{
			if (fConfig == null)
			{
				copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Invalid File or Dir : ", EPICAT_APPEXTENSION | EPICAT_METADATA);
				return;
			}
			if (!fConfig.exists())
			{
				copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "File or Dir not found :" + fConfig.getAbsoluteFile(), EPICAT_APPEXTENSION | EPICAT_METADATA);
				return;
			}
			if (!fConfig.canWrite())
			{
				Runtime.getRuntime();
			}

			// Without the header templates (Inforheader.txt not read) the file is left as it is.
			if (headerType[headerType.length - 1] == null || (isejbGenHeaderPartStarted && ejbGenHeader[ejbGenHeader.length - 1] == null))
				throw new Exception("The header templates were not loaded");
			// The millisecond timestamp gives each backup its own name, for example
			// Foo.java_<millis>.bak; if any later step throws, this copy keeps the original
			// content.
			String strSrcBakFile = fConfig.getAbsolutePath() + "_" + System.currentTimeMillis() + ".bak";
			fConfig.renameTo(new File(strSrcBakFile));

			// The body is read back from the renamed copy, since the original path is about to be
			// truncated.
			RandomAccessFile rafSrcFile = new RandomAccessFile(strSrcBakFile, "r");
			String strDestFile = fConfig.getAbsolutePath();
			// Logs MODIFIED when the info says found and ADDED otherwise, before anything is
			// written.
			logChangeInfo(strDestFile,hInf);
			
			boolean startWritingMainFile = false;
			BufferedWriter bWriter = new BufferedWriter(new FileWriter(strDestFile));

			long lFileLength = rafSrcFile.length();
			String strLine = "";

			rafSrcFile.seek(0);
			int lineNumber = 0;

			String ssaCopyrightEndLine =null;
			String inforCopyrightEndLine =null;
			
			ssaCopyrightEndLine = "EXAMPLE VENDOR SYSTEMS, I";
			inforCopyrightEndLine = "OWNERS. WWW.VENDOR.EXAMPLE";
			
			if(isejbGenHeaderPartStarted)
			{
				for (int i = 0; i < ejbGenHeader.length; i++)
		        {
		            bWriter.write(ejbGenHeader[i], 0, ejbGenHeader[i].length());
		            bWriter.newLine();
		        }
			}
			// Each line is written with newLine, so the rewritten file uses the platform line
			// separator throughout.
			for (int i = 0; i < headerType.length; i++)
	        {
	            bWriter.write(headerType[i], 0, headerType[i].length());
	            bWriter.newLine();
	        }

			/*For files that doesnt have header flags */
			if (!hInf.isheaderFound())
			{	
				// Copies the whole original after the template, one line at a time.
				while (rafSrcFile.getFilePointer() < lFileLength)
				{
					strLine = rafSrcFile.readLine();
					lineNumber++;
					if (strLine == null)
					{
						break;
					}
					try
					{
						bWriter.write(strLine, 0, strLine.length());
						bWriter.newLine();
					}

					catch (StringIndexOutOfBoundsException aie)
					{
						copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + aie, EPICAT_APPEXTENSION | EPICAT_METADATA);
					}
				}
				
				lineNumber = 0;
				strLine = null;
			}
			
			/*For files that has header flags */
			if (!hInf.isheaderValid() && hInf.isheaderFound() )
			{	
				while (rafSrcFile.getFilePointer() < lFileLength)
				{
					strLine = rafSrcFile.readLine();
					lineNumber++;
					
					if (strLine == null)
					{
						break;
					}
					
					try
					{
						
						if (strLine.toUpperCase().lastIndexOf(copyrightEndLine) > -1 
							|| strLine.toUpperCase().lastIndexOf(ssaCopyrightEndLine) > -1
							|| strLine.toUpperCase().lastIndexOf(inforCopyrightEndLine) > -1)
						{	
							// Reads on up to the end of the file looking for the comment close.
							// The line after it is the first body line written, and
							// startWritingMainFile then stays true for the rest of the file.
							while (rafSrcFile.getFilePointer() < lFileLength)
					        {		
								strLine = rafSrcFile.readLine();
								
								if(strLine.indexOf(copyrightCommentEndLine) > -1)
								{
									startWritingMainFile = true; 
									strLine = rafSrcFile.readLine();
									break;
								}
					           
					        }
						}
						
						// strLine is null when the comment close was the last line, so nothing
						// more is written.
						if(startWritingMainFile && strLine != null)
						{
							bWriter.write(strLine, 0, strLine.length());
							bWriter.newLine();
						}
					}
					catch (StringIndexOutOfBoundsException aie)
					{
					    copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + aie, EPICAT_APPEXTENSION | EPICAT_METADATA);
					}
				}
			}
			
			// The backup is deleted only after both streams are closed, so an earlier failure
			// leaves it on disk.
			bWriter.close();
			rafSrcFile.close();
			
			File f = new File(strSrcBakFile);
			f.delete();
			 
		}
		catch (Exception ex)
		{
		    copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception in updateConfigFile() : " +  ex, EPICAT_APPEXTENSION | EPICAT_METADATA);
			// Rethrown so that build also logs the failure for this file.
			throw ex;
		}
	}

	/**
	 * Reports whether the template is present and matches. The first line containing template
	 * entry 0 starts the match, and each later line must contain the next entry in order. With the
	 * 22-line Java template, lines matching entries 1 through 21 make it valid, while the first
	 * line that fails gives found but invalid. If entry 0 never appears, neither flag is set here.
	 */
	private static HeaderInfo checkForExistence(File f,String[] headerType)
    {
        boolean enterIntoCondition = false;
        int headerLineNumber = 0;
        int headerEndLineNumber = headerType.length - 1;
        boolean copyrightInfoValidated = false;
        HeaderInfo hInf = new HeaderInfo();
        try
        {
            RandomAccessFile rafSrcFile = new RandomAccessFile(f, "r");

            long lFileLength = rafSrcFile.length();
            String strLine = "";

            rafSrcFile.seek(0);
            int lineNumber = -1;
            
            while (rafSrcFile.getFilePointer() < lFileLength)
            {
                strLine = rafSrcFile.readLine();
                lineNumber++;

                if (strLine == null)
                {
                    break; // we are at the end of the file
                }
                try
                {
                	if (enterIntoCondition == true) // When the first valid line is found enter into this condition
                    {
                		// Template lines are matched as substrings, so extra text around them on
                		// the source line is accepted.
                		if(strLine.indexOf(headerType[headerLineNumber]) > -1)
                        {     
                        	if(headerLineNumber == headerEndLineNumber)
				            {
					           	copyrightInfoValidated = true; // the last header line matched
					            hInf.setheaderValid(true);
					            hInf.setheaderFound(true);
					            break;
                            }
                        	headerLineNumber++;	
                        }
                		else if(headerLineNumber > headerEndLineNumber)
			            {
			           		copyrightInfoValidated = true; // all header lines matched
				            hInf.setheaderValid(true);
				            hInf.setheaderFound(true);
				            break;
			            }else{
			            	// The first mismatch ends the scan, and later lines are never
			            	// compared.
			            	hInf.setheaderValid(false);
			            	hInf.setheaderFound(true);
			            	logReportInfo(f.getAbsolutePath(),hInf);
			            	break;
			            }
                    }
                    if (strLine.indexOf(headerType[0]) > -1)
                    {
                        enterIntoCondition = true;
                        headerLineNumber++;
                    }
 
                }
                catch (StringIndexOutOfBoundsException aie)
                {
                    copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + aie, EPICAT_APPEXTENSION | EPICAT_METADATA);
                }
            }
            rafSrcFile.close();
        }
        catch (Exception e)
        {
            copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + e, EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
        
        // Only logged in report_only mode; see logReportInfo.
        if(!hInf.isheaderFound())
        {
        	logReportInfo(f.getAbsolutePath(),hInf);
        }
        
        return hInf;
    }
    
     /**
      * Writes nothing unless the run option is report_only.
      */
     private static void logReportInfo(String fileName,HeaderInfo hInf)
     {	
     	if(option.equalsIgnoreCase("report_only"))
     	{
     		if(hInf.isheaderFound())
     		{
     			copyrightLog.debug("COPYRIGHT_INFO_LOG_DEBUG", "FOUND INCONSISTENT COPYRIGHT INFO IN " + fileName, EPICAT_APPEXTENSION | EPICAT_METADATA);
     		}
     		else
     		{
				copyrightLog.debug("COPYRIGHT_INFO_LOG_DEBUG", "COPYRIGHT INFO MISSING IN " + fileName, EPICAT_APPEXTENSION | EPICAT_METADATA);
     		}
     	}
     }
     
     private static void logChangeInfo(String fileName,HeaderInfo hInf)
     {	
     	if(hInf.isheaderFound())
 		{
 			copyrightLog.debug("COPYRIGHT_INFO_LOG_DEBUG", "MODIFIED COPYRIGHT INFO IN " + fileName, EPICAT_APPEXTENSION | EPICAT_METADATA);
 		}
 		else
 		{
 			copyrightLog.debug("COPYRIGHT_INFO_LOG_DEBUG", "ADDED COPYRIGHT INFO TO " + fileName, EPICAT_APPEXTENSION | EPICAT_METADATA);
 		}
      }
     
     private static void logSkipFilesInfo(String fileName)
     {	
     	copyrightLog.debug("COPYRIGHT_INFO_LOG_DEBUG", "SKIPPED FILES INFO " + fileName, EPICAT_APPEXTENSION | EPICAT_METADATA);
     }
    
     /**
      * Reads the header template lines that follow a start flag, up to the
      * given end flag, into the given array.
      * This method will be called from the readHeader() method.
      */
    private void loadHeader(String[] headerType,String headerEndFlagType,RandomAccessFile rafSrcFile1)
    {
    	  String strLine1 = "";
          
    	  int intLineNumber = 0;
    	  // Entry 0 starts as an empty string, so it is not null even when the end flag directly
    	  // follows the start flag.
    	  headerType[intLineNumber] = strLine1;
    	    
    	  try
    	  {
    		  // Reading stops at the end flag, which is consumed, or when the array is full. If
    		  // the template has fewer lines than the array length, the trailing entries stay
    		  // null.
    		  while(intLineNumber < headerType.length)
    		  {
	    		  strLine1 = rafSrcFile1.readLine();
	    		  if (strLine1.indexOf(headerEndFlagType) > -1)
	    		  {
	    			  break;
	    		  }
	    		  else
	    		  {
	    			  headerType[intLineNumber] = strLine1;
	    		  }
	
	              intLineNumber++;  
    		  }
    	  }
    	  catch (Exception e)
          {
              copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + e, EPICAT_APPEXTENSION | EPICAT_METADATA);
          }
     }
    
    private boolean checkForHeaderFlags(File f2, String[] headerType)
    {
    	RandomAccessFile rafSrcFileCheck = null;
    	long lFileLength1 = 256;
    	String strLineToValidate = "";
    	boolean skipFile = true;
    	
    	try
    	{
			rafSrcFileCheck = new RandomAccessFile(f2, "r");
			
			lFileLength1 = rafSrcFileCheck.length();
			
			rafSrcFileCheck.seek(0);
			
			while(rafSrcFileCheck.getFilePointer() < lFileLength1)
			{
				strLineToValidate = rafSrcFileCheck.readLine();
				
				if (strLineToValidate.toUpperCase().lastIndexOf("COPYRIGHT (C)") > -1 
					|| strLineToValidate.toUpperCase().lastIndexOf("(C) COPYRIGHT") > -1)
				{	
					for (int inner = 0; inner < headerType.length; inner++)
			        {        
						// The first two markers are matched on the upper-cased line, the third as
						// written.
						if(strLineToValidate.toUpperCase().lastIndexOf("EXAMPLE VENDOR SYSTEMS, INC") > -1
								|| strLineToValidate.toUpperCase().lastIndexOf("OWNERS. WWW.VENDOR.EXAMPLE") > -1
								|| strLineToValidate.lastIndexOf("WHOLE OR IN PART ANY ASPECT OF THIS PROGRAM") > -1)
					    {
							skipFile = false;
							break;
						}
						
						strLineToValidate = rafSrcFileCheck.readLine();
	            		
			        }
					
					if(!skipFile)
					{
						break;
					}
				}
			}
			
			rafSrcFileCheck.close();
    	}
    	catch (Exception e)
        {
            copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + e, EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
    	return skipFile;
    }
    
    private boolean headerStartingPoint(File f2, String[] headerType)
    {
    	RandomAccessFile rafSrcFile = null;
    	long lFileLength1 = 256;
    	String strLineToValidate = "";
    	boolean isHeaderPartStarted = false;
    	
    	try
    	{
			rafSrcFile = new RandomAccessFile(f2, "r");
			
			lFileLength1 = rafSrcFile.length();
			
			rafSrcFile.seek(0);
			
			for(int i=0 ; i < 3 ; i++)
			{
				if(strLineToValidate.indexOf(headerType[0]) > -1  
						|| strLineToValidate.indexOf("/**") > -1 )
	            {
					isHeaderPartStarted = true;
					break;
	            } 
	            
				// A non-empty line that fails the test is not replaced, so later iterations
				// recheck the same line and the result stays false.
				if(strLineToValidate.equalsIgnoreCase(""))
				{
					strLineToValidate = rafSrcFile.readLine();
				}
			}
			
			rafSrcFile.close();
    	}
    	catch (Exception e)
        {
    		 copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + e, EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
    	return isHeaderPartStarted;
    }
    
    /**
     * Reports whether any of the first three lines contains the EJBGen marker; the first iteration
     * tests the empty starting value, so four iterations cover three lines.
     */
    private boolean ejbGenHeaderStartingPoint(File f2)
    {
        RandomAccessFile rafSrcFile = null;
        long lFileLength1 = 256;
        String strLineToValidate = "";
        boolean isejbGenHeaderPartStarted = false;
        
        try
        {
            rafSrcFile = new RandomAccessFile(f2, "r");
            
            lFileLength1 = rafSrcFile.length();
            
            rafSrcFile.seek(0);
            
            for(int i=0 ; i < 4 ; i++)
            {
                if(strLineToValidate.indexOf("This file was generated by EJBGen") > -1)
                {
                    isejbGenHeaderPartStarted = true;
                    break;
                }
                
                strLineToValidate = rafSrcFile.readLine();
            }
            
            rafSrcFile.close();
        }
        catch (Exception e)
        {
            copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception is " + e, EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
        return isejbGenHeaderPartStarted;
    }
    
    /**
     * Overwrites LogInformation.txt under shared.root with five sections: skipped, header
     * modified, header added, missed (the paths still in totalfilesReadByTool) and valid. Each
     * section lists the paths from one static list, followed by its count.
     */
    private void filesLogInfo()
    {
    	try
		{
			sSharedRoot = System.getProperty(SHARED_ROOT);
	    	String logInfo = sSharedRoot + "/src/com/quaretec/shr/qa/copyright/LogInformation.txt";
	    	FileWriter fstream = new FileWriter(logInfo);
	        BufferedWriter out = new BufferedWriter(fstream);
	        
	        out.write("Skipped Files Info: ");
	        out.newLine();
	        out.write("********************");
	        out.newLine();
	        
	        for(int i=0; i < skipFilesList.size(); i++)
	        {
	        	out.write(skipFilesList.get(i) + "");
	        	out.newLine();
	        }
	        
	        out.newLine();
	        out.write("Total Skipped Files : "+ skipFilesList.size());
	        out.newLine();
	        out.newLine();
	        out.newLine();
	        out.write("Header Modified Files Info: ");
	        out.newLine();
	        out.write("********************");
	        out.newLine();
	        
	        for(int i=0; i < headerModifiedList.size(); i++)
	        {
	        	out.write(headerModifiedList.get(i) + "");
	        	out.newLine();
	        }
	        
	        out.newLine();
	        out.write("Total Header Modified Files : "+ headerModifiedList.size());
	        out.newLine();
	        out.newLine();
	        out.newLine();
	        out.write("Header Added Files Info: ");
	        out.newLine();
	        out.write("********************");
	        out.newLine();
	        
	        for(int i=0; i < headerAddedList.size(); i++)
	        {
	        	out.write(headerAddedList.get(i) + "");
	        	out.newLine();
	        }
	        
	        out.newLine();
	        out.write("Total Header Added Files : "+ headerAddedList.size());
	        out.newLine();
	        out.newLine();
	        
	        out.write("Missed Files Info: ");
	        out.newLine();
	        out.write("********************");
	        out.newLine();
	        
	        for(int i=0; i < totalfilesReadByTool.size(); i++)
	        {
	        	out.write(totalfilesReadByTool.get(i) + "");
	        	out.newLine();
	        }
	        
	        out.newLine();
	        out.write("Total Missed Files : "+ totalfilesReadByTool.size());
	        out.newLine();
	        out.newLine();
	        
	        out.write("Header Valid/Existing Files Info: ");
	        out.newLine();
	        out.write("********************");
	        out.newLine();
	        for(int i=0; i < validHeaderFileList.size(); i++)
	        {
	        	out.write(validHeaderFileList.get(i) + "");
	        	out.newLine();
	        }
	        
	        out.newLine();
	        out.write("Total Valid Files : "+ validHeaderFileList.size());
	        
	        //Close the output stream
	        out.close();
	        fstream.close();
		}
    	catch (Exception e)
        {
            copyrightLog.error("COPYRIGHT_INFO_LOG_DEBUG", "Exception in build() method : "+ e, EPICAT_APPEXTENSION | EPICAT_METADATA);
        }
    }
}
