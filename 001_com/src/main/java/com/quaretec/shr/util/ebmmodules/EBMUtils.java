/*
 * Command-line tool that finds .ebm XML files in directories and rewrites the masked_attribute of
 * every object of type app_module. The constructor turns each argument into a DirectoryInfo.
 * updateMaskedAttribute first fills the shared fileList from every directory through fetchFiles
 * and applyFilter, and only then hands the list to parseEBMFiles. For each module object, the
 * parser reads is_system_module_flag and any existing masked_attribute, ORs in one of two bits
 * depending on the flag, and writes the value back before saving the document over the original
 * file. Parse and I/O failures are recorded per file and printed in a summary at the end instead
 * of stopping the run.
 */
package com.quaretec.shr.util.ebmmodules;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class EBMUtils
{
	/**
	 * Filled by the constructor with one entry per argument.
	 */
	private ArrayList directoryInfoList = new ArrayList();
	/**
	 * Absolute paths of matching files, appended by fetchFiles and read by parseEBMFiles; entries
	 * accumulate if updateMaskedAttribute runs more than once.
	 */
	public ArrayList fileList = new ArrayList();
	public EBMUtils(String dirInfo[])
	{
		for (int i=0; i<dirInfo.length;i++)
		{
			directoryInfoList.add(new DirectoryInfo(dirInfo[i]));			
		}
	}
	class DirectoryInfo
	{
		private String dirLocation;
		private boolean recursive;
		public DirectoryInfo(String info)
		{
			// Expects location,flag: recursion is on when the second token contains 1, so "data,1"
			// is recursive and "data,0" is not; with no comma the second nextToken throws
			// NoSuchElementException.
			StringTokenizer st = new StringTokenizer(info,",");
			this.dirLocation = st.nextToken();
			this.recursive = (st.nextToken().indexOf("1")!=-1);
		}
		public String getDirLocation()
		{
			return dirLocation;		
		}
		public boolean isRecursive()
		{
			return recursive;
		}
		public String toString()
		{
            return "Dir Location: " + dirLocation + " Recursive: " + recursive;
		}
	}
	
	public void updateMaskedAttribute()
	{
		DirectoryInfo di;
		for (Iterator iter = directoryInfoList.iterator(); iter.hasNext();)
		{
			di = 	(DirectoryInfo)iter.next();
			fetchFiles(di.getDirLocation(),di.isRecursive());			
		}
		parseEBMFiles();
	}
	
	private void parseEBMFiles()
	{
        // Bit added for modules whose flag is "0"; the other bit goes to every other module,
        // including one with no flag attribute.
        final int DELTA = 0x20;
        final int DISALLOW_CURRENT_MODULE = 8;
        final String  MASKED_ATTRIBUTE 	= "masked_attribute";
        int existing_maskedAttributeValue = 0;
		String systemFlag = null;
		Element attributeElement;
		Element objectElement;
        String tempMaskedValue = null;
		Element existing_masked_attributeElement = null;
		Element new_masked_attributeElement = null;
		Document document = null;
		SAXBuilder builder = new SAXBuilder();
		// Indents with tabs and writes newlines; one builder and one outputter are reused for
		// every file.
		XMLOutputter outputter = new XMLOutputter("\t", true);
		int filesToBeProcessed = fileList.size();
		int filesProcessed = 0;
		String filePath = null;
		ArrayList filesFailedList = new ArrayList();
		for (Iterator iter = fileList.iterator(); iter.hasNext();)
		{

			try
			{
                // reset the per-file state
				attributeElement = null;
				objectElement = null;
				tempMaskedValue = null;
				existing_masked_attributeElement = null;
				existing_maskedAttributeValue = 0;
				new_masked_attributeElement = null;
				int new_maskedAttributeValue = 0;
				systemFlag = null;
				filePath = (String)iter.next();
                File ebmFile = new File(filePath);
 
                document = builder.build(ebmFile);
				Element rootElement =document.getRootElement();

                Iterator moduleIter = rootElement.getChildren().iterator();
                while (moduleIter.hasNext())
                {
                    Element moduleElement = (Element)moduleIter.next();
                    Iterator objectIter = moduleElement.getChildren().iterator();
                    while (objectIter.hasNext())
                    {
                        objectElement = (Element)objectIter.next();
                        String type = objectElement.getAttributeValue("type");
                        // Only app_module objects are changed; other children are left as they are
                        // but are still written out with the document.
                        if ((type != null) && type.equalsIgnoreCase("app_module"))
                        {
                            // Reset for each module object so that a flag or masked value from an
                            // earlier module cannot carry over into this one.
                            systemFlag = null; existing_masked_attributeElement = null; existing_maskedAttributeValue = 0;
                            Iterator attributeIter = objectElement.getChildren().iterator();
                            while (attributeIter.hasNext())
                            {
                                attributeElement = (Element)attributeIter.next();
                                String attributeElementName = attributeElement.getAttributeValue("name");
                                if ("is_system_module_flag".equalsIgnoreCase(attributeElementName))
                                {                                    
                                    systemFlag = attributeElement.getAttributeValue("value");
                                }
                                else if (MASKED_ATTRIBUTE.equalsIgnoreCase(attributeElementName))
                                {
                                    existing_masked_attributeElement = attributeElement;
                                    tempMaskedValue = existing_masked_attributeElement.getAttributeValue("value");
                                    // A blank value leaves the existing value at 0. A non-numeric
                                    // value raises an IOException, which abandons the rest of that
                                    // file and is recorded by the file-level catch with a null
                                    // message.
                                    if (!"".equals(tempMaskedValue.trim()))
                                    {
                                        try
                                        {
                                            existing_maskedAttributeValue = Integer.parseInt(tempMaskedValue);
                                        }
                                        catch (NumberFormatException n)
                                        {
                                            throw new IOException();
                                        }
                                    }
                                }
                                
                            }

                            // Example: an existing value of 3 with flag 0 gives 3 | 0x20 = 35 and
                            // marks the object isDelta; any other flag gives 3 | 8 = 11. Because
                            // OR keeps earlier bits, running the tool again leaves an already-set
                            // value unchanged.
                            if ("0".equalsIgnoreCase(systemFlag))
                            {
                                new_maskedAttributeValue = existing_maskedAttributeValue | DELTA;
                                objectElement.setAttribute("isDelta", "true");
                            }
                            else
                            {
                                new_maskedAttributeValue = existing_maskedAttributeValue | DISALLOW_CURRENT_MODULE;
                            }

                            // When the module has no masked_attribute child, a new attribute
                            // element holding the computed value is appended.
                            if (existing_masked_attributeElement == null)
                            {
                                new_masked_attributeElement = new Element("attribute");
                                new_masked_attributeElement.setAttribute("name",MASKED_ATTRIBUTE);
                                new_masked_attributeElement.setAttribute("value",Integer.toString(new_maskedAttributeValue));
                                objectElement.addContent(new_masked_attributeElement); 
                            }
                            else
                            {
                                existing_masked_attributeElement.setAttribute("value",Integer.toString(new_maskedAttributeValue));
                            }
                            
                        }//object
                                            
                    }
                    // Writes the whole document back over the source file; the stream is closed in
                    // finally even if output fails.
                    FileOutputStream fos = new FileOutputStream(ebmFile);
                    try
                    {
                        outputter.output(document, fos);
                    }
                    finally
                    {
                        fos.close();
                    }
                    filesProcessed++;
                }//module iter
            } 
            catch (JDOMException e)
            {
                filesFailedList.add(filePath + " REASON:" + e.getMessage());
                e.printStackTrace();
            } 
            catch (IOException e)
            {
                filesFailedList.add(filePath + " REASON:" + e.getMessage());
                e.printStackTrace();
            }
        }//file iter
		// The failure count is the size of fileList minus the filesProcessed counter.
		int filesFailed = filesToBeProcessed - filesProcessed;
        System.out.println("Files processed:" + filesProcessed);
        System.out.println("Files failed:" + filesFailed);
        System.out.println("Files failed list:" + filesFailedList);
	} 
	
    private FileOutputStream outputStream(File file) throws IOException
	{
		return new FileOutputStream(file.getParent()+File.separator + "output"+File.separator +file.getName());
	}
	
	private void fetchFiles(String location,boolean recursive)
	{
		File dir = new File(location);
		// A location that is not a directory adds nothing and raises no error.
		if (!dir.isDirectory())
			return;
		File []files = dir.listFiles();
		for (int j=0; j<files.length; j++)
		{
            // Subdirectories are followed only when recursive is set, and recursion then stays on
            // at every level below.
            if (files[j].isDirectory() && recursive) 
			{
                fetchFiles(files[j].getPath(), true);
            } 
			else if (applyFilter(files[j].getName())) 
			{
                fileList.add(files[j].getAbsolutePath());
            }
		}
	}
	private boolean applyFilter(String fileName)
	{
		final String EBM_FILES = ".ebm";
		int len = fileName.length();
		
		// Compares the last four characters with .ebm ignoring case, so Module.EBM matches; names
		// shorter than four characters are rejected before substring is reached.
		return len >= EBM_FILES.length() && EBM_FILES.equalsIgnoreCase(fileName.substring(len-4,len));
	}
	
	public static void main(String args[])
	{
		// With no arguments, prints usage and exits with status 1; each argument names one
		// directory in the form dirLoc,recursive.
		if (args==null || args.length ==0)
		{
			System.out.println("Usage is java com.quaretec.shr.util.ebmmodules.EBMUtils dirLoc,recursive");
			System.out.println("    dirLoc --> Location of EBM files");
			System.out.println("    recursive --> 0 or 1. 0 indicates just read in that dir. 1 indicates read recurisvely in all contained dirs");
			System.exit(1);
		}
		
		EBMUtils test = new EBMUtils(args);
		test.updateMaskedAttribute();
		
	}
	
}
