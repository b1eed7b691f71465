/*
 * Converts a tag exception into a JSP return code for the start, after-body and end phases. Each
 * handler logs the exception, maps its flag, and writes the localized message to the given writer
 * in a finally block, whichever branch returns. STOP_FORM and STOP_SCREEN store the exception as
 * the state's rendering error only if none is stored yet, so the first failure on a form wins, and
 * then skip the rest of the page.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.Writer;

import javax.servlet.jsp.tagext.Tag;

public class EpiTagExceptionHandler {

	private static ILoggerCategory _logger = LoggerFactory.getInstance(EpiTagExceptionHandler.class);
	
	public static int handleStartTagException(EpnyState state, EpiTagException ex, Writer writer){
		_logger.error(ex);
		try {
			switch (ex.getErrorFlag()) {
				case EpiTagException.CONTINUE_FORM:
					// Continuing after a start failure skips the tag body but keeps rendering the
					// page.
					return Tag.SKIP_BODY;
				case EpiTagException.STOP_FORM:
					if (state.getFormRenderingError() == null) {
						state.setFormRenderingError(ex);
					}
					break;
				case EpiTagException.STOP_SCREEN:
					if (state.getFormRenderingError() == null) {
						state.setFormRenderingError(ex);
					}
					break;
				// Unknown flags skip the page without recording a rendering error.
				default:
					return Tag.SKIP_PAGE;
			}
				// For STOP_FORM  and STOP_SCREEN
			return Tag.SKIP_PAGE;
		}
		finally{
			safeWriteError(writer, ex.getLocalizedMessage());
		}
	}

	public static int handleEndTagException(EpnyState state, EpiTagException ex, Writer writer){
		_logger.error(ex);		
		try{
			switch (ex.getErrorFlag()) {
				case EpiTagException.CONTINUE_FORM:
					// The end phase continues with the rest of the page instead of skipping a
					// body.
					return Tag.EVAL_PAGE;
				case EpiTagException.STOP_FORM:
					if (state.getFormRenderingError() == null) {
						state.setFormRenderingError(ex);
					}
							break;
				case EpiTagException.STOP_SCREEN:
					if (state.getFormRenderingError() == null) {
						state.setFormRenderingError(ex);
					}
					break;
				default:
					return Tag.SKIP_PAGE;
			}
				// For STOP_FORM  and STOP_SCREEN
			return Tag.SKIP_PAGE;
		}
		finally{
			safeWriteError(writer, ex.getLocalizedMessage());
		}
	}

	public static int handleAfterTagException(EpnyState state, EpiTagException ex, Writer writer){
		_logger.error(ex);
		try {
			switch (ex.getErrorFlag()) {
				case EpiTagException.CONTINUE_FORM:
					return Tag.SKIP_BODY;
				case EpiTagException.STOP_FORM:
					if (state.getFormRenderingError() == null) {
						state.setFormRenderingError(ex);
					}
					break;
				case EpiTagException.STOP_SCREEN:
					if (state.getFormRenderingError() == null) {
						state.setFormRenderingError(ex);
					}
					break;
				default:
					return Tag.SKIP_PAGE;
			}
			// For STOP_FORM  and STOP_SCREEN
			return Tag.SKIP_PAGE;
		}
		finally{
			safeWriteError(writer, ex.getLocalizedMessage());
		}
	}	
	/**
	 * Writes the error text, ignoring any failure while writing.
	 * @param writer
	 * @param error
	 */
	public static void safeWriteError(Writer writer, String error) {
		// Any write failure is swallowed, including the NullPointerException a Writer raises for a
		// null message, so the finally block cannot replace the handler's return value with an
		// exception.
		try {
			writer.write(error);
		}
		catch (Exception ex) {

		}
 
	}
}
