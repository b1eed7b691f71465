package com.quaretec.shr.kms.extractors;

import com.quaretec.shr.kms.exceptions.ExtractionFailedException;
import com.quaretec.shr.kms.extractors.coreextractors.SimpleTextExtractor;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.InputStream;

public class EpnySimpleTextExtractor extends KMTextExtractorBase {

	public EpnySimpleTextExtractor() {
	}


	/**
	 * Extract text from simple text files
	 * 
	 * @param contentStream - the stream to extract text from
	 * @param mimeType
	 * @param charset
	 * @return extracted text
	 * @throws EpiException
	 */
	public String extract(InputStream contentStream, String mimeType, String charset, Object[] extraParams) throws EpiException {
		
		try{
			return SimpleTextExtractor.extract(contentStream, mimeType, charset, extraParams);
		}
		catch(ExtractionFailedException efe){
			// Only ExtractionFailedException is wrapped here; other EpiExceptions and runtime
			// exceptions reach the caller unchanged.
			throw new EpiException("EXP_ERROR_WHILE_EXTRACTING_TEXT_FROM_SIMPLE_TEXT",
					"Error occured while extracting text from the simpel text document", efe);
		}
	}
}
