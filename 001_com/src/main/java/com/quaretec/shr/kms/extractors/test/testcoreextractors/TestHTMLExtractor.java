/*
 * JUnit 3 test case that runs HTMLExtractor.extract on two sample pages, yahooenglish.html and
 * yahoojapanese.htm, kept under a shared test root. Each test first resolves the root from the
 * shared.root system property, or from a fixed default when the property is unset. It then opens
 * the input under etc/test/kms/inputFiles/html and checks only that the extractor returns a
 * non-null string. Finally it hands that string to TestExtractorHelper.writeToFile under
 * outputFiles/html. The output folder must already exist, or FileOutputStream throws and the test
 * errors after extraction has succeeded.
 */
package com.quaretec.shr.kms.extractors.test.testcoreextractors;

import com.quaretec.shr.kms.extractors.coreextractors.HTMLExtractor;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestHTMLExtractor extends TestCase 
{
/**
 * @param name java.lang.String
 */
public TestHTMLExtractor(String name)
{
	super(name);
}

/**
 * JUnit 3 runners call this static method to build a suite from every public no-argument test
 * method of the class, found by reflection.
 */
public static Test suite() 
{
	return new TestSuite(TestHTMLExtractor.class);
}
/**
 *  Test HTML Extractor
 */
public void testPlainHTMLExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // With the property unset on Windows this yields s:\shared\services, so the input opened
       // below is s:\shared\services\etc\test\kms\inputFiles\html\yahooenglish.html.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
    FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" +
                                                File.separator + "test" +
                                                File.separator + "kms" +
                                                File.separator + "inputFiles" +
                                                File.separator + "html" +
                                                File.separator + "yahooenglish.html");		
	// The output path mirrors the input path, with outputFiles in place of inputFiles and a .txt
	// name in place of the page name.
	String fileName = txtRoot +  File.separator + "etc" + 
                                File.separator + "test" + 
                                File.separator + "kms" + 
                                File.separator + "outputFiles" + 
                                File.separator + "html" + 
			        File.separator + "yahooenglish.txt";
	
	// Now get the text
	String resultString = HTMLExtractor.extract(inStream, null,null,null);
	// A null result is the only failure condition, so any returned text, even an empty string,
	// passes.
	Assert.assertNotNull(resultString);
	
	// Each run overwrites the previous output file.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
/**
 *  Test HTML Extractor
 */
public void testMultiByteHTMLExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
    FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" +
                                                File.separator + "test" +
                                                File.separator + "kms" +
                                                File.separator + "inputFiles" +
                                                File.separator + "html" +
                                                File.separator + "yahoojapanese.htm");	

	// Now get the text
	String resultString = HTMLExtractor.extract(inStream, null,null,null);
	// Unlike the plain test, the output path is built after extraction; the order has no effect
	// because the path does not depend on the result.
	String fileName = txtRoot + File.separator + "etc" +
                                File.separator + "test" +
                                File.separator + "kms" +
                                File.separator + "outputFiles" +
                                File.separator + "html" +
			        File.separator + "yahoojapanese.txt";
					
	Assert.assertNotNull(resultString);

	// The UTF-16 output keeps the multi-byte characters that the extractor returns intact.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
}
