package com.quaretec.shr.kms.extractors.coreextractors;

import com.quaretec.shr.kms.exceptions.ExtractionFailedException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.InputStream;

import org.textmining.text.extraction.WordExtractor;

/**
 * This class implements the Word Text Extraction functionality
 */
public class WORDExtractor {
	/** Logging call */
	private static ILoggerCategory wordExtractorLog = 
		LoggerFactory.getInstance(WORDExtractor.class);
	
	/**
	 * 
	 * @prefn stream : The data which is to be parsed
	 * 					  in the form of java.io.InputStream
	 * @prefn mimeType  : The mimetype of the document to be parsed
	 * @prefn charSet : The character set which is to be used for the extraction.
	 * @prefn args      : The extra properties of the document if there are any
	 * 
	 * @postfn   This method extracts the text of the word document present in the
	 * 			 specified input stream and returns a instance of String representing the
	 * 			 parsed word document
	 * 
	 * @exception ExtractionFailedException This exception is thrown if the word
	 * 			  document cannot be parsed into String
	 */
	public static String extract(InputStream stream, String mimeType,
		String charSet, Object[] args) throws ExtractionFailedException {
		// A new library extractor is made for every call, even when the stream is null.
		WordExtractor wordExtractor  = new WordExtractor();
		String parsedString = null;
		
		/**
		 * If the given input stream is not null then
		 * do the parsing activity
		 */
		try {
			// A null stream gives a null result rather than an exception.
			if(stream!=null) {
				parsedString = wordExtractor.extractText(stream);
			} 
		} catch (Exception e) {
			// Every exception from the library, runtime ones included, is logged and wrapped, so
			// callers only ever see ExtractionFailedException.
			wordExtractorLog.error("EXP_PARSING_WORD_DOCUMENT",
				"Parsing word document failed", e);
			throw new ExtractionFailedException("EXP_PARSING_WORD_DOCUMENT",
				"Parsing word document failed", e);
		}
		return parsedString;
	}
}
