/*
 * Searches Java sources for uses of the names listed in a criteria file and writes the lines that
 * use them to NonPublicAPIUsage.ebm. execute reads args[0] as the criteria file and args[1] as the
 * source root. readSearchCriteria turns each criteria line into a search text and a compiled
 * Pattern, stored at the same index of two parallel lists. addFilesToContainer collects the files
 * to scan, and listSearchTxtInFiles tests every line of every file against every pattern.
 * generateReportByFile then writes the hits grouped by file.
 */
package com.quaretec.shr.qa.nonpublicapi;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NonPublicAPIUsageSearch {
	
	private static ILoggerCategory nonPublicAPILog = LoggerFactory.getInstance(NonPublicAPIUsageSearch.class);
    
	/**
	 * Holds the hits for one search text in one file, keyed by 1-based line number. Because it is
	 * a HashMap, lines may be written in any order, and a repeated line number keeps only the last
	 * text.
	 */
	private class FoundBySearchTxt {
		String sSearchTxt = null;
		HashMap hm = new HashMap();

		void add(int iLineNum,String sLine) {
			hm.put(new Integer(iLineNum),sLine);
		}

		void setSearchTxt(String sSearchTxt) {
			this.sSearchTxt = sSearchTxt;
		}

		void write(PrintWriter out) {
			Iterator itr = hm.keySet().iterator();
			while(itr.hasNext()) {
				Integer key = (Integer)itr.next();
				String sTxt = (String)hm.get(key);
				// Produces lines such as "bar:42 : x.bar();", where the source text is trimmed but
				// the line number is not changed.
				out.println(this.sSearchTxt + ":" + key.intValue() + " : " + sTxt.trim());
			}
		}
	}

	/**
	 * Recursively descends directories and keeps only files whose name ends with sFileExtn. A root
	 * that is not a directory is added as it is, without the extension check.
	 */
	private void addFilesToContainer(File file,Vector container, String sFileExtn) throws IOException
    {        
        if(file.isDirectory())
        {
            File[] list = file.listFiles();
            
            for(int i=0;i<list.length;i++)
            {
            	if(list[i].isFile()) {
            		if(list[i].getName().endsWith(sFileExtn))
            			container.add(list[i]);
            	}
            	else
            	{
            		addFilesToContainer(list[i],container,sFileExtn);
            	}
            }
        }
        else
        {            
            container.add(file);
        }
        
        
    }
    
    /**
     * sSearchTxt is the name searched for, e.g. "bar" for "method-Foo.bar", so trimmed source
     * lines shorter than it are skipped. Lines that begin with a comment marker are
     * skipped, but a comment after code on the same line is still searched. The pattern must match
     * the whole untrimmed line.
     */
    private boolean searchTextInFile(ArrayList alFile, Pattern p,String sSearchTxt, FoundBySearchTxt ft)
    {
    	boolean bFound = false;
    	// Index 0 is a placeholder; real lines start at 1
    	for(int i=1;i<alFile.size();i++) {
			String sLine = (String) alFile.get(i);
			String sTrimLine = sLine.trim();
			if(sTrimLine.length() < sSearchTxt.length())
				continue;
			else if(sTrimLine.startsWith("//"))
				continue;
			else if(sTrimLine.startsWith("/*"))
				continue;
			else if(sTrimLine.startsWith("/**"))
				continue;
			else if(sTrimLine.startsWith("*"))
				continue;
		    Matcher m = p.matcher(sLine);


			if(m.matches()) {
				bFound = true;
				// Because alFile has a placeholder at index 0, i is the file's real line number.
				ft.add(i,sLine);			
			}
    	}
    	return bFound;
    }

    /**
     * Returns a map from file path to a list of FoundBySearchTxt. A file is included only if at
     * least one pattern matched, so every stored list is non-empty. listSearchTxt and
     * listSearchRegEx must be the same length and aligned by index.
     */
    private HashMap listSearchTxtInFiles(Vector container, ArrayList listSearchTxt, ArrayList listSearchRegEx) throws IOException
    {
		String sLine;   
		HashMap result = new HashMap();
		BufferedReader raf1;
		Iterator iterator = container.iterator();
		int i =0;	
		nonPublicAPILog.debug("NonPublicAPIUsageSearch_3a","listSearchTxtInFiles - container.size():"+container.size(),SuggestedCategory.APPLICATON_LAYER);
		while(iterator.hasNext())
		{
			File file = (File)iterator.next();            
			String sFile = file.getPath();
			// FileReader decodes with the platform default charset, unlike the UTF-8 criteria file
			// written by NonPublicAPICollector.
			raf1 = new BufferedReader(new FileReader(file));
			ArrayList alFile = new ArrayList();
			// The placeholder shifts indexes so that line n of the file is stored at index n.
			alFile.add(0,"");
			int iLine = 0;
			while(raf1.ready()) {
				sLine = raf1.readLine();
				iLine++;
				alFile.add(iLine,sLine);				
			}
			raf1.close();

			// Each file gets one FoundBySearchTxt per criterion, and only the ones that matched
			// are kept.
			ArrayList found = new ArrayList();
			for(i=0;i<listSearchTxt.size();i++) {
				FoundBySearchTxt foundLoc = new FoundBySearchTxt();
				foundLoc.setSearchTxt((String)listSearchTxt.get(i));
				if(searchTextInFile(alFile,(Pattern)listSearchRegEx.get(i),(String)listSearchTxt.get(i),foundLoc)) {
					found.add(foundLoc);
				}
			}
			if(found.size()>0)
				result.put(sFile,found);
		}
		return result;
    }

	protected Pattern getClassUsageRegEx(String sClassName) {
		// The first alternative matches the name with whitespace on both sides, as in "  Foo f =
		// x;". The second matches instantiation, as in "  o = new Foo(1);".
		String sDeclaration = "(.*\\s+"+ sClassName + "\\s+.*)";
		String sNewOperator = "(.*\\s+new\\s+"+ sClassName + "\\s*\\(.*\\).*)";
		String sRegExClassUsed = sDeclaration + "|" + sNewOperator;
		Pattern p = Pattern.compile(sRegExClassUsed);
		return p;
	}

	protected Pattern getMethodUsageRegEx(String sMethodName) {
		// Matches a dot, the name, optional spaces and an opening parenthesis, so "  a.bar (1);"
		// matches for the name bar.
		String sDotUsage = ".*\\."+ sMethodName + "\\s*\\(.*";
		String sRegExMethodUsed = sDotUsage;
		Pattern p = Pattern.compile(sRegExMethodUsed);
		return p;
	}

	protected Pattern getStaticMethodUsageRegEx(String sClaName, String sMethodName) {
		// Requires the qualified call text, e.g. "Foo.bar(" for class Foo and method bar,
		// somewhere in the line.
		String sDotUsage = ".*[^a-zA-Z]*" + sClaName + "\\." + sMethodName + "\\s*\\(.*";
		String sRegExMethodUsed = sDotUsage;
		Pattern p = Pattern.compile(sRegExMethodUsed);
		return p;
	}

	protected Pattern getFieldUsageRegEx(String sFieldName) {
		// Matches a dot followed by the name, with anything after it, so "  n = obj.count;"
		// matches for the name count.
		String sDotUsage = ".*\\."+ sFieldName + ".*";
		String sRegExFieldUsed = sDotUsage;
		Pattern p = Pattern.compile(sRegExFieldUsed);
		return p;
	}

	protected Pattern getStaticFieldUsageRegEx(String sClaName, String sFieldName) {
		String sDotUsage = ".*[^a-zA-Z]*" + sClaName + "\\." + sFieldName + ".*";
		String sRegExFieldUsed = sDotUsage;
		Pattern p = Pattern.compile(sRegExFieldUsed);
		return p;
	}

	protected Pattern getConstructorUsageRegEx(String sConstructorName) {
		String sDotUsage = ".*\\s+new\\s+"+ sConstructorName+ "\\s*\\(.*\\).*";
		String sRegExConstructorUsed = sDotUsage;
		Pattern p = Pattern.compile(sRegExConstructorUsed);
		return p;
	}

    /**
     * Each non-blank criteria line is turned into a search text and a pattern. Lines with an
     * unknown prefix, or with no dot where one is needed, leave p null and are dropped, so the
     * constructor lines written by NonPublicAPICollector are skipped. The returned map is keyed by
     * the trimmed criteria line.
     */
    private HashMap readSearchCriteria(File searchCriteriaFile, ArrayList searchTxt, ArrayList searchRegEx) throws IOException {
		String sClassName = null;
		String sFieldName = null;
		String sMethodName = null;
		String sConstructorName = null;
		HashMap hmSearchCri = new HashMap();
		BufferedReader br1 = new BufferedReader(new FileReader(searchCriteriaFile));
		while(br1.ready()) {
			Pattern p = null;
			String sLine = br1.readLine().trim();
			String sSearchTxt = null;
			if(sLine.length()>0) {
				if (sLine.startsWith("class-")) {
					// 6 is the length of "class-", so "class-Foo" gives "Foo".
					sClassName = sLine.substring(6);
					sSearchTxt = sClassName;
					p = getClassUsageRegEx(sClassName);
				}
				else if (sLine.startsWith("field-")) {
					// Everything after the first dot is the member name, e.g. "field-Foo.count"
					// gives "count". The search is therefore unqualified and matches that field on
					// any receiver.
					int iDot = sLine.indexOf(".");
					if (iDot != -1) {
						sFieldName = sLine.substring(iDot + 1);
						sSearchTxt = sFieldName;
						p = getFieldUsageRegEx(sFieldName);
					}
				}
				else if (sLine.startsWith("method-")) {
					int iDot = sLine.indexOf(".");
					if (iDot != -1) {
						sMethodName = sLine.substring(iDot + 1);
						sSearchTxt = sMethodName;
						p = getMethodUsageRegEx(sMethodName);
					}
				}
				else if (sLine.startsWith("static-method-")) {
					int iDot = sLine.indexOf(".");
					if (iDot != -1) {
						sMethodName = sLine.substring(iDot + 1);
						// "static-method-" is 14 characters long, so "static-method-Foo.bar" gives
						// class "Foo" and search text "Foo.bar".
						String sClaName = sLine.substring("static-method-".length(),iDot);
						sSearchTxt = sClaName + "." + sMethodName;
						p = getStaticMethodUsageRegEx(sClaName,sMethodName);
					}
				}
				else if (sLine.startsWith("static-field-")) {
					int iDot = sLine.indexOf(".");
					if (iDot != -1) {
						sFieldName = sLine.substring(iDot + 1);
						String sClaName = sLine.substring("static-field-".length(), iDot);
						sSearchTxt = sClaName + "." + sFieldName;
						p = getStaticFieldUsageRegEx(sClaName,sFieldName);
					}
				}
				// Both lists are appended together only when a pattern exists, which keeps their
				// indexes aligned for listSearchTxtInFiles.
				if(p!=null) {
					hmSearchCri.put(sLine,p);
					searchTxt.add(sSearchTxt);
					searchRegEx.add(p);
				}
			}
		}
		return hmSearchCri;
    }

    /**
     * Writes to a fixed relative file in the working directory using the platform default
     * encoding. The count after the path is the number of search texts that matched in that file,
     * not the number of matching lines.
     */
    private void generateReportByFile(HashMap result) throws IOException{            
        PrintWriter out
        	= new PrintWriter(
        		new BufferedWriter(
        		new OutputStreamWriter(
        		new FileOutputStream(
        		new File("NonPublicAPIUsage.ebm")))));
        Iterator iteratorKeys = result.keySet().iterator();
        while(iteratorKeys.hasNext()) {
            String sFileName = (String) iteratorKeys.next();            
            ArrayList foundLoc = (ArrayList) result.get(sFileName);
            if(foundLoc.size()>0) {
                out.println("------------------------------------------");
                out.println(sFileName+"-"+foundLoc.size());
                out.println("------------------------------------------");
                Iterator itrFoundLoc = foundLoc.iterator();
                while(itrFoundLoc.hasNext()) {
                	FoundBySearchTxt ft = (FoundBySearchTxt)itrFoundLoc.next();
                	ft.write(out);
                }
            }
        }
    	out.flush();
    	out.close();
    }

    /**
     * args[0] is the criteria file and args[1] is a source directory or a single file. Any
     * exception, including missing arguments, is logged and swallowed, and the method returns 0 in
     * every case.
     */
    protected int execute(String[] args) {

		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1a","Entered into execute",SuggestedCategory.APPLICATON_LAYER);
    	try {
    		File searchCriteriaFile = new File(args[0]);
    		File sourceFilesPath = new File(args[1]);
    		String sFileExtn = ".java";
    		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1b","searchCriteriaFile: " + searchCriteriaFile,SuggestedCategory.APPLICATON_LAYER);
    		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1c","sourceFilesPath: " + sourceFilesPath,SuggestedCategory.APPLICATON_LAYER);
    		ArrayList listSearchTxt = new ArrayList();
    		ArrayList listSearchRegEx = new ArrayList();
    		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1d","Calling readSearchCriteria()",SuggestedCategory.APPLICATON_LAYER);
    		readSearchCriteria(searchCriteriaFile,listSearchTxt,listSearchRegEx);
    		Vector container = new Vector();
    		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1e","Calling addFilesToContainer()",SuggestedCategory.APPLICATON_LAYER);
    		addFilesToContainer(sourceFilesPath,container,sFileExtn);
    		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1f","Calling listSearchTxtInFiles()",SuggestedCategory.APPLICATON_LAYER);
    		HashMap result = listSearchTxtInFiles(container,listSearchTxt,listSearchRegEx);
    		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1g","Calling generateReportByFile()",SuggestedCategory.APPLICATON_LAYER);
    		generateReportByFile(result);    		
    	} catch (FileNotFoundException e) {
    		nonPublicAPILog.error("NonPublicAPIUsageSearch_1h",e.getMessage(),SuggestedCategory.APPLICATON_LAYER);
    		e.printStackTrace();
    	} catch (Exception e) {
    		nonPublicAPILog.error("NonPublicAPIUsageSearch_1i",e.getMessage(),SuggestedCategory.APPLICATON_LAYER);
    		e.printStackTrace();
    	}
		nonPublicAPILog.debug("NonPublicAPIUsageSearch_1z","End of execute",SuggestedCategory.APPLICATON_LAYER);
    	return 0;
    }

    public static void main(String[] args) {
		(new NonPublicAPIUsageSearch()).execute(args);
    }
}
