/*
 * Runs text extraction over sample files in each supported format and writes each result to an
 * output file. suite() lists ten test methods by name. setUp() resolves the input and output base
 * directories and must run first, because testExtractorHelper builds every path from those fields.
 * Each test method passes a subdirectory, an input file, an output file and a MIME type to
 * testExtractorHelper. The helper opens the input, calls KSMapping.extractTextWithMimeType with
 * UTF-8, asserts only that the result is not null, and writes the text through
 * TestExtractorHelper.writeToFile.
 */
package com.quaretec.shr.kms.extractors.test;

import com.quaretec.shr.kms.extractors.test.testcoreextractors.TestExtractorHelper;
import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Testcase for extractor framework. 
 * 
 */
public class KMSTextExtractorTestCase extends ServerSideEpnyTestCase
{
	/**
	 * Filled in setUp from the shared root. If setUp's try block fails, these stay null, and
	 * StringBuffer.append then puts the text "null" at the start of every path.
	 */
	private String testInputFilesBaseDir = null;
	private String testOutputFilesBaseDir = null;
	/**
	 * Passed unchanged as the mimeType argument of KSMapping.extractTextWithMimeType by the
	 * matching tests.
	 */
	public static final String FILE_MIME_TYPE_TEXT = "text/plain";
	public static final String FILE_MIME_TYPE_EXCEL = "application/vnd.ms-excel";
	public static final String FILE_MIME_TYPE_PDF = "application/pdf";
	public static final String FILE_MIME_TYPE_HTML = "text/html";
	public static final String FILE_MIME_TYPE_WORD = "application/msword";
    	
	public KMSTextExtractorTestCase(String name) {
		super(name);
	}
    
    /**
     * JUnit 3 runs each instance by calling the method named in its constructor, in the order
     * added here. A name with no matching method fails when that test runs.
     */
    public static Test suite() {
    	TestSuite testSuite = new TestSuite();
    
               // List the tests
                testSuite.addTest(new KMSTextExtractorTestCase("testSimpleTextExtractorEnglish"));
				testSuite.addTest(new KMSTextExtractorTestCase("testSimpleTextExtractorJapanese"));
				
				testSuite.addTest(new KMSTextExtractorTestCase("testPdfExtractorEnglish"));
				testSuite.addTest(new KMSTextExtractorTestCase("testPdfExtractorJapanese"));
				
				testSuite.addTest(new KMSTextExtractorTestCase("testXlsExtractorEnglish"));
				testSuite.addTest(new KMSTextExtractorTestCase("testXlsExtractorJapanese"));
				
				testSuite.addTest(new KMSTextExtractorTestCase("testWordExtractorEnglish"));
				testSuite.addTest(new KMSTextExtractorTestCase("testWordExtractorJapanese"));
				
				testSuite.addTest(new KMSTextExtractorTestCase("testHtmlExtractorEnglish"));
				testSuite.addTest(new KMSTextExtractorTestCase("testHtmlExtractorJapanese"));
                
                return testSuite;
    }
    
    /**
     * Metadata is reloaded before every test, ahead of the path setup, so each test starts from
     * freshly loaded metadata.
     */
    public void setUp() throws Exception {
        super.setUp();
        
        Metadata.reloadMetadata(null);
        
        try {
                        // The shared.root system property wins. Without it, the root is the s:
                        // drive path shared/services, joined with File.separator.
                        String sharedRoot = System.getProperty("shared.root");
                        if(sharedRoot == null) {
                                sharedRoot = new StringBuffer().append("s:").append(File.separator)
                                                                .append("shared").append(File.separator)
                                                                .append("services").toString();
                        }
            
            // For example, with shared.root set to /opt/x, the input base becomes
            // /opt/x/etc/test/kms/inputfiles.
            testInputFilesBaseDir = (new StringBuffer())
                .append(sharedRoot).append(File.separator)
                .append("etc").append(File.separator)
                .append("test").append(File.separator)
                .append("kms").append(File.separator)
                .append("inputfiles").toString();
            
                                // Mirrors the input tree under outputfiles, so each test's result
                                // lands beside its input in a parallel directory.
                                testOutputFilesBaseDir = (new StringBuffer())
                                                                .append(sharedRoot).append(File.separator)
                                                                .append("etc").append(File.separator)
                                                                .append("test").append(File.separator)
                                                                .append("kms").append(File.separator)
                                                                .append("outputfiles").toString();
                    
                        } catch (Exception e) {
        }
    }
    
    public void tearDown() throws Exception {
        super.tearDown();
    }
    
    public void testSimpleTextExtractorEnglish() throws Exception {
		testExtractorHelper("txt", "english.txt",
						"english.txt", FILE_MIME_TYPE_TEXT);
    }
    
    public void testSimpleTextExtractorJapanese() throws Exception {
		testExtractorHelper("txt", "japanese.txt",
						"japanese.txt", FILE_MIME_TYPE_TEXT);
    }
    
    public void testPdfExtractorEnglish() throws Exception {
		testExtractorHelper("pdf", "english.pdf",
						"english.txt", FILE_MIME_TYPE_PDF);
    }

	public void testPdfExtractorJapanese() throws Exception {
		testExtractorHelper("pdf", "japanese.pdf",
						"japanese.txt", FILE_MIME_TYPE_PDF);
    }
    
    public void testXlsExtractorEnglish() throws Exception {
 		// The subdirectory "xsl" names both the input and the output folder for the spreadsheet
 		// tests.
 		testExtractorHelper("xsl", "english.xls",
						"english.txt", FILE_MIME_TYPE_EXCEL);
	}

	public void testXlsExtractorJapanese() throws Exception {
		testExtractorHelper("xsl", "japanese.xls",
						"japanese.txt", FILE_MIME_TYPE_EXCEL);
    }

    public void testWordExtractorEnglish() throws Exception {
		testExtractorHelper("word", "english.doc",
						"english.txt", FILE_MIME_TYPE_WORD);
    }
    
    public void testWordExtractorJapanese() throws Exception {
		testExtractorHelper("word", "japanese.doc",
						"japanese.txt", FILE_MIME_TYPE_WORD);
	}
    
	public void testHtmlExtractorEnglish() throws Exception {
		testExtractorHelper("html", "yahooenglish.html",
						"yahooenglish.txt", FILE_MIME_TYPE_HTML);
    }
    
    public void testHtmlExtractorJapanese() throws Exception {
		// The Japanese HTML sample uses the .htm extension while its output keeps .txt.
		testExtractorHelper("html", "yahoojapanese.htm",
						"yahoojapanese.txt", FILE_MIME_TYPE_HTML);
	}
	
    
	
	/**
	 * dirName is reused as the subdirectory in both trees. outputFileName may differ from
	 * inputFileName, as with english.pdf, which writes english.txt.
	 */
	private void testExtractorHelper(String dirName,
				 String inputFileName, String outputFileName,
				 String mimeType) throws Exception {
		FileInputStream fileStream = null;
		String fullOutputFileName = null;
		
		try {
			// For example, dirName "pdf" and outputFileName "english.txt" give
			// outputBase/pdf/english.txt.
			fullOutputFileName =  (new StringBuffer())
					.append(testOutputFilesBaseDir).append(File.separator)
					.append(dirName).append(File.separator)
					.append(outputFileName).toString();
			
			fileStream  = new FileInputStream(
						(new StringBuffer())
                        .append(testInputFilesBaseDir).append(File.separator)
                        .append(dirName).append(File.separator)
                        .append(inputFileName).toString());
		} catch(Exception e) {
			// Prints the input path it tried, then rethrows. A missing sample file therefore ends
			// the test with an error instead of an assertion failure.
			System.out.println((new StringBuffer())
					.append("Error occured possibly while reading from specified file:")
					.append(testInputFilesBaseDir).append(File.separator)
					.append(dirName).append(File.separator)
					.append(inputFileName).toString());
			e.printStackTrace();
			throw e;
		}
		
		// UTF-8 is passed as the charset for every format, including binary ones such as PDF and
		// Word.
		String extractedStr = KSMapping.extractTextWithMimeType(mimeType, fileStream,"UTF-8");
		// Only a non-null result is checked. Empty or wrong text still passes, and the dumped file
		// is the only record of the content.
		Assert.assertNotNull(extractedStr);
		// Dump the contents in file
		TestExtractorHelper.writeToFile(fullOutputFileName, extractedStr);
		
	}
}
