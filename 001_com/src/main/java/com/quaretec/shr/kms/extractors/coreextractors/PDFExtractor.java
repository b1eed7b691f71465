package com.quaretec.shr.kms.extractors.coreextractors;

import com.quaretec.shr.kms.exceptions.ExtractionFailedException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.InputStream;

import org.pdfbox.cos.COSDocument;
import org.pdfbox.pdfparser.PDFParser;
import org.pdfbox.util.PDFTextStripper;

/**
 * This class implements the PDF Text Extraction functionality using PDFBox
 */
public class PDFExtractor {
	/** Logging call */
	private static ILoggerCategory pdfExtractorLog = 
		LoggerFactory.getInstance(PDFExtractor.class);
	
	/**
	 * 
	 * @prefn stream : The input stream from which the data is to be collected for 
	 * 					  parsing the pdf document
	 * @prefn mimeType  : The mimetype of the document to be parsed
	 * @prefn charSet : The character set which is to be used for the extraction.
	 * @prefn args      : The extra properties of the document if there are any
	 * 
	 * @postfn   This method extracts the text of the pdf document present in the
	 * 			 specified input stream and returns a instance of String representing the
	 * 			 parsed pdf document
	 * 
	 * @exception ExtractionFailedException This exception is thrown if the pdf
	 * 			  document cannot be parsed into String
	 */
	public static String extract(InputStream stream, String mimeType,
		String charSet, Object[] args) throws ExtractionFailedException {
		// extractText is an instance method, so a new instance is made on every call.
		PDFExtractor pdfExtractor  = new PDFExtractor();
		/**
		 * parsedString will hold the text extracted from the pdf document
		 */
		String parsedString = null;
		long startTime, parsedTime; 
		
		/**
		 * If the given input stream is not null then
		 * do the parsing activity
		 */
		if(stream!=null) {
			/**
			 * The time taken to parse the pdf document will be noted
			 */
			startTime = System.currentTimeMillis();
			parsedString = pdfExtractor.extractText(stream);
			parsedTime = System.currentTimeMillis() - startTime;
		} 
		// A null stream gives a null result rather than an exception.
		return parsedString;
	}

	/**
	 * 
	 * @prefn inStream : The file from which the data is to be collected for 
	 * 					  in the form of java.io.InputStream
	 * 
	 * @postfn   This method extracts the text of the pdf document present in the
	 * 			 specified input stream and returns a instance of String representing the
	 * 			 parsed pdf document
	 * 
	 * @exception ExtractionFailedException This exception is thrown if the pdf
	 * 			  document cannot be parsed into String
	 */
	public String extractText(InputStream inStream) throws ExtractionFailedException {
		String parsedString = null;
		COSDocument doc = null;
		PDFParser parser = null;
		
		try {
			parser = new PDFParser(inStream);
			// parse must finish before getDocument returns the parsed document that the stripper
			// reads.
			parser.parse();
					
			PDFTextStripper textStripper = new PDFTextStripper();
			// A stripper with default settings returns the text of every page as one string.
			parsedString = textStripper.getText(parser.getDocument());			
			
		} catch (IOException ioe) {
			pdfExtractorLog.error("EXP_PARSING_THE_PDF_DOCUMENT",
				"Parsing the pdf document failed", ioe);
			throw new ExtractionFailedException("EXP_PARSING_THE_PDF_DOCUMENT",
				"Parsing the pdf document failed", ioe);
		} finally {
			// parser is null only if its constructor threw, and then there is no document to
			// close.
			if (parser != null) {
				try {
					pdfExtractorLog.debug(
						  "LOG_CLOSING_PDF_DOCUMENT", "Closing PDF Document", 
						  SuggestedCategory.KMS);
					// The document is fetched here so that it is closed both after a successful
					// extraction and after parse or getText has failed.
					doc = parser.getDocument();
					if (doc != null) {
						doc.close();
					}
				} catch (IOException e) {
					// A failure to close is only logged as a warning, so it neither replaces the
					// extracted text nor hides an exception already thrown from the try block.
					pdfExtractorLog.warn("EXP_ERROR_CLOSING_PDF_DOC_FILE", 
						"Non Fatal, error while closing PDF file.", e);
				}
			}
		}
		return parsedString;
	}
	
}
