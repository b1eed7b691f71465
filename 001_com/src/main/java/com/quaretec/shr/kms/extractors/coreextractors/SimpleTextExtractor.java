package com.quaretec.shr.kms.extractors.coreextractors;

import com.quaretec.shr.kms.exceptions.ExtractionFailedException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * This class implements the Simple Text Extraction functionality.
 * It is only responsible for handling file types which contain 
 * just simple text.
 */
public class SimpleTextExtractor {
	
	/** Logging call */
	private static ILoggerCategory _log = 
		LoggerFactory.getInstance(SimpleTextExtractor.class);
	
	/**
	 * 
	 * @prefn stream : The input stream from which the data is to be collected for 
	 * 					  parsing the text document
	 * @prefn mimeType  : The mimetype of the document to be parsed
	 * @prefn charset : The character set which is to be used for the extraction.
	 * 					If null, the platform default is used
	 * @prefn args      : The extra properties of the document if there are any
	 * 
	 * @postfn   This method takes the specified stream, reads through it and
	 * 			 returns a instance of String representing the
	 * 			 parsed text document
	 * 
	 * @exception ExtractionFailedException This exception is thrown if the text
	 * 			  document cannot be parsed into String
	 */
	public static String extract(InputStream stream, String mimeType,
		String charset, Object[] args) throws ExtractionFailedException {
		// The buffer size only changes how many reads are made, not the result.
		char[] buffer = new char[80];
		int count = 0;
		StringBuffer sb = new StringBuffer();
		InputStreamReader isr = null;
		
		// With a null charset the platform default is used, so the same bytes can decode
		// differently on different machines.
		if(charset == null) {
			isr = new InputStreamReader(stream);
		} else {
			try { 
				// An unknown charset name fails here, before any bytes are read.
				isr = new InputStreamReader(stream, charset);
			} catch (UnsupportedEncodingException e) {
				throw new ExtractionFailedException("EXP_SIMPLE_TEXT_EXTRACTION_UNSUPPORTED_ENCODING",
					"Unsupported Encoding Exception in Simple Text Extraction", e);
			}
		}
		
		try {
			// Only the first count chars are appended, because a read may fill only part of the
			// buffer.
			while((count = isr.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, count));
			}	
		} catch(IOException ioe) {
			// A read failure discards any text gathered so far and surfaces as
			// ExtractionFailedException.
			throw new ExtractionFailedException(
				"EXP_SIMPLE_TEXT_EXTRACTION_FAILED", 
				"Simple text extraction failed", ioe);
		}
		// An empty stream gives an empty string, never null.
		return sb.toString();
	}
}
