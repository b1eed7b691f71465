/*
 * JUnit 3 test case that drives WORDExtractor.extract with two Word documents, english.doc and
 * japanese.doc. Each test takes its root directory from the shared.root system property, or from a
 * default path when that property is absent. It reads the sample from etc/test/kms/inputFiles/word
 * and asserts only that the extracted string is not null. It then writes the string in UTF-16 to
 * outputFiles/word via TestExtractorHelper.writeToFile. The two tests share no state, so JUnit may
 * run them in either order; each one overwrites only its own output file.
 */
package com.quaretec.shr.kms.extractors.test.testcoreextractors;

import com.quaretec.shr.kms.extractors.coreextractors.WORDExtractor;

import java.io.File;
import java.io.FileInputStream;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestWORDExtractor extends TestCase {
/**
 * @param name java.lang.String
 */
public TestWORDExtractor(String name) 
{
	super(name);
}
/**
 * Returns a TestSuite holding every public test method of this class, found by reflection, for
 * JUnit 3 runners.
 */
public static Test suite() 
{
	return new TestSuite(TestWORDExtractor.class);
}
/**
 *  Test MS WORD Extractor
 */
public void testPlainWORDExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // A Windows run without the property gives s:\shared\services, so the sample is read from
       // s:\shared\services\etc\test\kms\inputFiles\word\english.doc.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
       FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" + 
                                                                        File.separator + "test" + 
                                                                        File.separator + "kms" + 
                                                                        File.separator + "inputFiles" + 
                                                                        File.separator + "word" + 
								       File.separator + "english.doc");

	// Now get the text
	String resultString = WORDExtractor.extract(inStream, null, null, null);
	
	// Mirrors the input location under outputFiles, so english.doc produces english.txt in the
	// word folder.
	String fileName = txtRoot + File.separator + "etc" + 
                                                File.separator + "test" + 
                                                File.separator + "kms" + 
                                                File.separator + "outputFiles" + 
                                                File.separator + "word" + 
						File.separator + "english.txt";	

	
	// Passing needs only a non-null string; an empty extraction result still passes.
	Assert.assertNotNull(resultString);
	
	// Replaces whatever an earlier run left at this path.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
/**
 *  Test MS WORD Extractor
 */
public void testMultiByteWORDExtraction() throws Exception
{
    // read the shared root, falling back to the default location
    String txtRoot = System.getProperty("shared.root");
    if (txtRoot == null) {
       // Same fallback as the plain test, so setting shared.root moves both tests to the new tree.
       txtRoot = "s:" + File.separator + "shared" + File.separator + "services";
    }

    // set the input stream
       FileInputStream inStream= new FileInputStream(txtRoot + File.separator + "etc" + 
                                                                        File.separator + "test" + 
                                                                        File.separator + "kms" + 
                                                                        File.separator + "inputFiles" + 
                                                                        File.separator + "word" + 
								       File.separator + "japanese.doc");

	// Now get the text
	String resultString = WORDExtractor.extract(inStream, null, null, null);
	
	// The Japanese sample's text goes to japanese.txt alongside english.txt.
	String fileName = txtRoot + File.separator + "etc" + 
                                                File.separator + "test" + 
                                                File.separator + "kms" + 
                                                File.separator + "outputFiles" + 
                                                File.separator + "word" + 
						File.separator + "japanese.txt";	
	
	Assert.assertNotNull(resultString);
	
	// Written as UTF-16 so that characters outside single-byte encodings come through unchanged.
	TestExtractorHelper.writeToFile(fileName,resultString);	
}
}
