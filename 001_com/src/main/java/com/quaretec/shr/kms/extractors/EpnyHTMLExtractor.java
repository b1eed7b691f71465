package com.quaretec.shr.kms.extractors;

import com.quaretec.shr.kms.extractors.coreextractors.HTMLExtractor;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.InputStream;

public class EpnyHTMLExtractor extends KMTextExtractorBase {

	public EpnyHTMLExtractor() {
	}


	/**
	 * Extract text from HTML
	 * 
	 * @param contentStream - the stream to extract text from
	 * @param mimeType
	 * @param charset
	 * @return extracted text
	 * @throws EpiException
	 */
	public String extract(InputStream contentStream, String mimeType, String charset, Object[] extraParams) throws EpiException {
		
		try{
			return HTMLExtractor.extract(contentStream, mimeType, charset, extraParams);
		}
		catch(Exception e){
			// Any failure, checked or runtime, is rethrown as an EpiException with the original
			// kept as the cause.
			throw new EpiException("EXP_ERROR_WHILE_EXTRACTING_TEXT_FROM_HTML",
					"Error occured while extracting text from the html document", e);
		}
	}
}
