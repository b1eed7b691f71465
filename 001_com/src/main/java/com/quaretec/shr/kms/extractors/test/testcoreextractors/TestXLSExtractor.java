/*
 * JUnit 3 test case that runs XLSExtractor.extract on two Excel workbooks, english.xls and
 * japanese.xls. Both tests locate a shared root through the shared.root system property, falling
 * back to a fixed default when it is unset. Input and output sit in a folder named xsl under
 * etc/test/kms/inputFiles and etc/test/kms/outputFiles. If that folder is renamed, both path
 * expressions in each test must change together. Each test asserts that the extracted string is
 * non-null and then saves it in UTF-16 through TestExtractorHelper.writeToFile. Nothing compares
 * the saved text against expected content.
 */
package com.quaretec.shr.kms.extractors.test.testcoreextractors;

import com.quaretec.shr.kms.extractors.coreextractors.XLSExtractor;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestXLSExtractor extends TestCase {
/**
 * @param name java.lang.String
 */
public TestXLSExtractor(String name) 
{
	super(name);
}
/**
 * JUnit 3 entry point that wraps every public test method of this class in one TestSuite via
 * reflection.
 */
public static Test suite() 
{
	return new TestSuite(TestXLSExtractor.class);
}
/**
 *  Test MS Excel Extractor
 */
public void testPlainXLSExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // For example, on Windows with no property set, the input resolves to
       // s:\shared\services\etc\test\kms\inputFiles\xsl\english.xls.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
       FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" + 
                                                                        File.separator + "test" + 
                                                                        File.separator + "kms" + 
                                                                        File.separator + "inputFiles" + 
                                                                        File.separator + "xsl" + 
								       File.separator + "english.xls");

	// Now get the text
	String resultString = XLSExtractor.extract(inStream, null, null, null);
	
	// Same folder name xsl as the input path, with outputFiles in place of inputFiles and a .txt
	// file name.
	String fileName = txtRoot + File.separator + "etc" + 
                                                File.separator + "test" + 
                                                File.separator + "kms" + 
                                                File.separator + "outputFiles" + 
                                                File.separator + "xsl" + 
						File.separator + "english.txt";	
	
	// Fails only on a null result; the written file is the place to inspect what the extractor
	// produced.
	Assert.assertNotNull(resultString);
	
	// Truncates and rewrites english.txt on every run.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
/**
 *  Test MS Excel Extractor
 */
public void testMultiByteXLSExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // This fallback is repeated in every test, so changing the default root means editing each
       // copy.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
       FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" + 
                                                                        File.separator + "test" + 
                                                                        File.separator + "kms" + 
                                                                        File.separator + "inputFiles" + 
                                                                        File.separator + "xsl" + 
								       File.separator + "japanese.xls");

	// Now get the text
	String resultString = XLSExtractor.extract(inStream, null, null, null);
	
	// The workbook text lands in japanese.txt beside the English output.
	String fileName = txtRoot + File.separator + "etc" + 
                                                File.separator + "test" + 
                                                File.separator + "kms" + 
                                                File.separator + "outputFiles" + 
                                                File.separator + "xsl" + 
						File.separator + "japanese.txt";	
	
	Assert.assertNotNull(resultString);
	
	// UTF-16 output preserves the workbook's multi-byte characters exactly as the extractor
	// returned them.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
}
