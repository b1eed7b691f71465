package com.quaretec.shr.kms.extractors.coreextractors;

import com.quaretec.shr.kms.exceptions.ExtractionFailedException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.htmlparser.Parser;
import org.htmlparser.beans.StringBean;
import org.htmlparser.parserapplications.StringExtractor;
import org.htmlparser.util.ParserException;

/**
 * This class implements the HTML Text Extraction functionality.
 * It uses HTMLParser for extracting the text contents from the 
 * specified file. 
 */
public class HTMLExtractor {
	/** Logging call */
	private static ILoggerCategory htmlExtractorLog = 
		LoggerFactory.getInstance(HTMLExtractor.class);
/**
 * 
 * @prefn stream  : The input stream from which the data is to be
 * 	                collected for parsing the html document
 * @prefn mimeType  : The mimetype of the document to be parsed
 * @prefn charSet : The character set which is to be used for the extraction.
 * @prefn args   : The extra properties of the document if there are any
 * 
 * @postfn   This method extracts the text of the html document present in the
 * 			 specified file and returns a instance of String representing the
 * 			 parsed html document
 * 
 * @exception ExtractionFailedException This exception is thrown if the html
 * 			  document cannot be parsed into String
 * 
 */
	public static String extract(InputStream stream, String mimeType,
		String charSet, Object[] args) throws ExtractionFailedException {
			/** Temporary html file which is to be parsed */
		File inputFile = null;
			/** The parser used for parsing HTML files */
		StringExtractor se = null;
		long startTime;
		boolean links=false;
		String parsedString = null;
		startTime = 0;
		try {
			/**
			 * Copies the contents of the specified stream into a temporary
			 * file to perform the parsing acticity
			 */
			inputFile = File.createTempFile("KMSHTMLTempFile",null);
			// The stream is copied to a temporary file because the parser below is built from a
			// file path, not from a stream.
			OutputStream outStream = new FileOutputStream(inputFile);
			byte[] transferBuffer = new byte[4096];
			int read;
			// read returns -1 only at end of stream, and only the first read bytes of each chunk
			// are written, so a short read never copies old buffer contents.
			while((read = stream.read(transferBuffer))!=-1) {
				outStream.write(transferBuffer,0,read);
			}
			outStream.flush();
			// The file is closed before parsing so every byte is on disk when the parser opens it
			// by path.
			outStream.close();
			/**
			 * Perform the application Parsing if the input file is not null
			 */
			if(inputFile!=null) {
				startTime = System.currentTimeMillis();
				StringBean sb= new StringBean();
				Parser parser = new Parser(inputFile.getAbsolutePath());
				// The encoding is set before the visit so the whole document is decoded with the
				// caller's charset.
				parser.setEncoding(charSet);
				// With links false, link URLs are left out and only the visible text is collected.
				sb.setLinks(links);
				parser.visitAllNodesWith(sb);
				parsedString=sb.getStrings();
			}
			long parsingTime = System.currentTimeMillis() - startTime;
			
		} catch(ParserException pe) {
			htmlExtractorLog.error("EXP_PARSING_THE_HTML_DOCUMENT",
				"Parsing the html document failed", pe);
			throw new ExtractionFailedException("EXP_PARSING_THE_HTML_DOCUMENT",
				"Parsing the html document failed", pe);
		} catch(IOException ioe) {
			// Any IOException lands here, whether it came from creating the temporary file or from
			// copying the stream into it.
			htmlExtractorLog.error("EXP_CREATION_OF_TEMPORARY_FILE_FAILED_IN_HTML_EXTRACTOR",
				"Creation of temporary file failed in html extractor", ioe);
			throw new ExtractionFailedException(
				"EXP_CREATION_OF_TEMPORARY_FILE_FAILED_IN_HTML_EXTRACTOR",
				"Creation of temporary file failed in html extractor", ioe);
		} finally {
			/**
			 * This block of code will be executed always
			 * Deletes the temporary file created for parsing in
			 * this method
			 */
			if(inputFile!=null) {
				// This runs on success and on failure, so the temporary file is removed either
				// way.
				inputFile.delete();
			}
		}
		/** Returns the parsed html text as the instance of String */
		return parsedString;
	}
}
