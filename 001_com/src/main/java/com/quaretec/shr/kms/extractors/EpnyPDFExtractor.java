package com.quaretec.shr.kms.extractors;

import com.quaretec.shr.kms.extractors.coreextractors.PDFExtractor;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.InputStream;

public class EpnyPDFExtractor extends KMTextExtractorBase {

	public EpnyPDFExtractor() {
	}


	/**
	 * Extract text from PDF
	 * 
	 * @param contentStream - the stream to extract text from
	 * @param mimeType
	 * @param charset
	 * @return extracted text
	 * @throws EpiException
	 */
	public String extract(InputStream contentStream, String mimeType, String charset, Object[] extraParams) throws EpiException {
		
		try{
			return PDFExtractor.extract(contentStream, mimeType, charset, extraParams);
		}
		catch(Exception e){
			// Any failure, checked or runtime, is rethrown as an EpiException with the original
			// kept as the cause.
			throw new EpiException("EXP_ERROR_WHILE_EXTRACTING_TEXT_FROM_PDF",
					"Error occured while extracting text from the pdf document", e);
		}
	}
}
