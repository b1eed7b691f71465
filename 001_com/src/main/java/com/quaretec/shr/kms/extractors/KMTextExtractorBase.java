/*
 * Base for text extractors that are driven through the extension event mechanism: fireEvent
 * unpacks an argument array into stream, mimetype, optional charset and optional extra parameters,
 * calls the subclass's extract, then writes the result back into the same array. Extraction
 * failures are logged rather than rethrown, so the caller always gets 0 back. Subclasses only
 * implement extract.
 */
package com.quaretec.shr.kms.extractors;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Normalizes use of KM_text_extractor. When used from a KSMapping definition,
 * the mapping will correctly invoke this class's fireEvent() function.
 */
public abstract class KMTextExtractorBase extends ExtensionBaseclass {

	// logger
	private static ILoggerCategory _log = LoggerFactory
			.getInstance(KMTextExtractorBase.class);

	public KMTextExtractorBase() {
	}

	/**
	 * @see com.quaretec.shr.extensions.ExtensionBaseclass#fireEvent(int, int,
	 *      java.lang.Object[])
	 */
	public int fireEvent(int a_invokingCategory, int a_invokingEvent,
			Object[] a_args) throws EpiException {
		
		if(a_args == null || a_args.length < 2){
			_log.error("ILLEGAL USE OF KM_TEXT_EXTRACTOR",
					"Illegal use of km_text_extractor. Make sure KSMapping is used to " +
					"fire Extractor Extensions. Exception will be thrown.", SuggestedCategory.KMS, null);
		}
		
		// The positions are fixed: index 0 must hold an InputStream and index 1 a String mimetype,
		// or the casts fail.
		InputStream contentStream = (InputStream) a_args[0];
		String mimetype = (String) a_args[1];
		String charset = null;
		Object[] extraParams = null;
		if(a_args.length > 2){
			charset = (String) a_args[2];
		}
		// Everything after the charset is copied in order, so five arguments give an extraParams
		// array holding a_args[3] and a_args[4].
		if(a_args.length > 3){
			extraParams = new Object[a_args.length - 3];
			for(int i = 3; i < a_args.length; i++){
				extraParams[i - 3] = a_args[i];
			}
		}
		
		// Only invoking category 32 goes on; any other category logs both values as strings and
		// returns 0 before extraction, leaving a_args unchanged.
		if( a_invokingCategory != 32 ){
			Object[] args = {new Integer(a_invokingCategory).toString(),
									new Integer(32).toString()};
			_log.error("ILLEGAL USE OF KM_TEXT_EXTRACTOR. INCORRECT EVENT CATEGORY",
					"Illegal use of km_text_extractor. Event Category supplied is {0}, " +
					"while the Event Category for the Extractor is {1}. No Extraction will happen", SuggestedCategory.KMS, args);
			return 0;
		}
		
		String extractedString = null;
		// Any exception from extract is logged with the mimetype and charset and then swallowed,
		// so extractedString stays null and that null is what the caller receives.
		try {
			extractedString = extract(contentStream, mimetype, charset, extraParams);

		} catch (Exception exp) {
			Object[] args = { mimetype, charset };
			_log
					.error(
							"EXP_KMS_WHILE_TEXT_EXTRACTION",
							"Error occurred while extracting text. Mimetype={0}, charset={1}. " +
							"Current document will not be indexed. Indexing will contniue for the rest of the bio (if any mapping exists)",
							exp, args);
		}
		finally{
			// The stream is closed here whether extraction succeeded or failed.
			if( contentStream != null ){
				try{
					contentStream.close();	
				}
				catch(IOException exp){
					_log.error("EXP_FAILURE_TO_CLOSE_STREAM",
							"Unable to close stream for extractor", exp);
				}
			}
			
		}
		// The result goes back through the caller's own array at index 0, so the caller reads it
		// from a_args after the call.
		a_args[0] = extractedString;
		a_args[1] = null; // explicitly null out the consumed stream
		return 0;
	}

	/**
	 * Do the text extraction
	 * 
	 * @param contentStream
	 *            - the stream to extract text from
	 * @param mimeType
	 * @param charset
	 * @return extracted text
	 * @throws EpiException
	 */
	public abstract String extract(InputStream contentStream, String mimeType,
			String charset, Object[] extraParams) throws EpiException;
	

}
