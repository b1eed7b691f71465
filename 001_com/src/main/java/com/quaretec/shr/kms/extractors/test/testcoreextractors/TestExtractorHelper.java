/*
 * Writes a whole string to the named file as UTF-16, replacing any existing contents; the
 * extractor tests call it to save the text they pulled out.
 */
package com.quaretec.shr.kms.extractors.test.testcoreextractors;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TestExtractorHelper {
     public static void writeToFile(String fileName,String textStream) throws IOException {
		// write the results to a UTF-16 file
		FileOutputStream outStream=new FileOutputStream(fileName);
		BufferedWriter out=new BufferedWriter(
			new OutputStreamWriter(outStream,"UTF-16"));
		out.write(textStream);
		out.flush();
		out.close();
	}
}
