package com.quaretec.shr.kms.extractors.coreextractors;

import com.quaretec.shr.kms.exceptions.ExtractionFailedException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.InputStream;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * This class implements the MS Excel Text Extraction functionality using POI
 */
public class XLSExtractor {
	/** Logging call */
	private static ILoggerCategory xlsExtractorLog =
		LoggerFactory.getInstance(XLSExtractor.class);

	/**
	 *
	 * @prefn stream : The data which is to be parsed
	 * 					  in the form of java.io.InputStream
	 * @prefn mimeType  : The mimetype of the document to be parsed
	 * @prefn charSet : The character set which is to be used for the extraction.
	 * @prefn args      : The extra properties of the document if there are any
	 *
	 * @postfn   This method extracts the text of every sheet of the excel workbook
	 * 			 present in the specified input stream (sheet names, then the cell
	 * 			 values row by row, tab separated) and returns it as a String
	 *
	 * @exception ExtractionFailedException This exception is thrown if the excel
	 * 			  document cannot be parsed into String
	 */
	public static String extract(InputStream stream, String mimeType,
		String charSet, Object[] args) throws ExtractionFailedException {
		String parsedString = null;

		try {
			// A null stream gives a null result rather than an exception.
			if(stream!=null) {
				ExcelExtractor excelExtractor = new ExcelExtractor(new HSSFWorkbook(stream));
				excelExtractor.setIncludeSheetNames(true);
				excelExtractor.setFormulasNotResults(false);
				parsedString = excelExtractor.getText();
			}
		} catch (Exception e) {
			xlsExtractorLog.error("EXP_PARSING_XLS_DOCUMENT",
				"Parsing excel document failed", e);
			throw new ExtractionFailedException("EXP_PARSING_XLS_DOCUMENT",
				"Parsing excel document failed", e);
		}
		return parsedString;
	}
}
