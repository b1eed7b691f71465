package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Carries a flag that tells EpiTagExceptionHandler how far to stop rendering. It is CONTINUE_FORM
 * unless a constructor sets another value.
 */
public class EpiTagException extends EpiException {
	// Constants
	public static final int CONTINUE_FORM = 0;
	/**
	 * The handler treats STOP_FORM and STOP_SCREEN alike: it keeps the first error on the state
	 * and skips the page.
	 */
	public static final int STOP_FORM = 1;
	public static final int STOP_SCREEN = 2;
	public static final String EXCEPTION_TEXT = "System Exception processing JSP tag {0}";
	/**
	 * Placeholders are filled in the order given by getExceptionParameters: tag class, form name,
	 * widget name.
	 */
	public static final String EXCEPTION_WITH_FORMNAME = "System Exception processing JSP tag {0}: form name is {1} and widget name is {2}";
	
	// Fields
	private int errorFlag = CONTINUE_FORM;

	// Constructors
	/**
	 * @param tagName
	 * @param t The exception to be wrapped in an EpiTagException
	 * @param errorFlag The desired action of the tag
	 */
	public EpiTagException(String tagName, Throwable t, int errorFlag) {
		super("EXP_UNKNOWN_EPI_TAG", EXCEPTION_TEXT, t, new String[]{tagName});
		this.errorFlag = errorFlag;
	}
	
	/**
	 * @param tagName
	 * @param errorFlag The desired action of the tag
	 */
	public EpiTagException(String tagName, int errorFlag) {
		super("EXP_UNKNOWN_EPI_TAG", EXCEPTION_TEXT, new String[]{tagName});
		this.errorFlag = errorFlag;
	}
	
	/**
	 * @param errorName
	 * @param errorMessage
	 * @param parms
	 * @param errorFlag The desired action of the tag
	 */
	public EpiTagException(String errorName, String errorMessage, Object[] parms, int errorFlag) {
		super(errorName, errorMessage, parms);
		this.errorFlag = errorFlag;
	}

	/**
	 * @param errorName
	 * @param errorMessage
	 * @param t The exception to be wrapped in an EpiTagException
	 * @param parms
	 * @param errorFlag The desired action of the tag
	 */
	public EpiTagException(String errorName, String errorMessage, Throwable t, Object[] parms, int errorFlag) {
		super(errorName, errorMessage, t, parms);
		this.errorFlag = errorFlag;
	}
	
	// Methods
	public int getErrorFlag() {
		return errorFlag;
	}

}
