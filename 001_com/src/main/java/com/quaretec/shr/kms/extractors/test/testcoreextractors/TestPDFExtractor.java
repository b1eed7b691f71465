/*
 * JUnit 3 test case that feeds two PDF samples, english.pdf and japanese.pdf, to
 * PDFExtractor.extract. Both tests resolve the shared root from the shared.root system property
 * and fall back to a fixed drive path when it is unset. They open the input under
 * etc/test/kms/inputFiles/pdf, require a non-null result, and save it in UTF-16 under
 * outputFiles/pdf through TestExtractorHelper.writeToFile. The saved text is never read back or
 * compared, so a run passes whenever extraction returns any string and the output folder exists. A
 * missing input file makes the FileInputStream constructor throw, which JUnit reports as an error
 * rather than a failure.
 */
package com.quaretec.shr.kms.extractors.test.testcoreextractors;

import com.quaretec.shr.kms.extractors.coreextractors.PDFExtractor;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestPDFExtractor extends TestCase {
/**
 * @param name java.lang.String
 */
public TestPDFExtractor(String name) 
{
	super(name);
}
/**
 * Lets JUnit 3 runners collect both public test methods by reflection through TestSuite.
 */
public static Test suite() 
{
	return new TestSuite(TestPDFExtractor.class);
}
/**
 *  Test PDF Extractor
 */
public void testPlainPDFExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // On Windows the default root is s:\shared\services; on other systems File.separator makes
       // it s:/shared/services, a relative path.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
       FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" + 
                                                                        File.separator + "test" + 
                                                                        File.separator + "kms" + 
                                                                        File.separator + "inputFiles" + 
                                                                        File.separator + "pdf" + 
								       File.separator + "english.pdf");
	// Now get the text
	String resultString = PDFExtractor.extract(inStream, null, null, null);
	
	// The output is the input path with inputFiles swapped for outputFiles and english.pdf for
	// english.txt.
	String fileName = txtRoot + File.separator + "etc" + 
                                                File.separator + "test" + 
                                                File.separator + "kms" + 
                                                File.separator + "outputFiles" + 
                                                File.separator + "pdf" + 
						File.separator + "english.txt";	

	
	// The assertion comes before the write, so a null result stops the test before any output file
	// is created or truncated.
	Assert.assertNotNull(resultString);
	
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
/**
 *  Test PDF Extractor
 */
public void testMultiBytePDFExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // The same default root as the plain test, so both tests read from and write to the same
       // tree.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }
    
    // set the input stream
       FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" + 
                                                                        File.separator + "test" + 
                                                                        File.separator + "kms" + 
                                                                        File.separator + "inputFiles" + 
                                                                        File.separator + "pdf" + 
								       File.separator + "japanese.pdf");
	// Now get the text
	String resultString = PDFExtractor.extract(inStream, null, null, null);
	
	// The target becomes japanese.txt next to english.txt in outputFiles/pdf.
	String fileName = txtRoot + File.separator + "etc" + 
                                                File.separator + "test" + 
                                                File.separator + "kms" + 
                                                File.separator + "outputFiles" + 
                                                File.separator + "pdf" + 
						File.separator + "japanese.txt";	
	
	Assert.assertNotNull(resultString);
	
	// UTF-16 can encode every character a Java String holds, so multi-byte text survives the
	// write.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
}
