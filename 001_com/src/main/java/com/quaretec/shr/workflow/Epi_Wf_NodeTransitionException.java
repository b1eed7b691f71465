/*
 * Declares an EpiException subclass with no added fields or methods, giving callers a type they
 * can catch on its own. Its seven constructors forward their arguments unchanged to the super
 * constructor with the same parameter list, and they vary only in whether a suggested category, a
 * cause or an argument array accompanies the required name and message.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.util.exceptions.EpiException;

public class Epi_Wf_NodeTransitionException extends EpiException {

	/**
	 * Only the required name and message are passed on.
	 */
	public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage) {
		super(a_errorName, a_ErrorMessage);
	}

    public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, throwable);
    }

    public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage,
                        long a_SuggestedCategory, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage,
                        Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage,
                        long a_SuggestedCategory, Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    /**
     * Passes everything on: category, cause and argument array, in that order.
     */
    public Epi_Wf_NodeTransitionException(String a_errorName, String a_ErrorMessage,
                        long a_SuggestedCategory, Throwable throwable,
                        Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable,
          errorArguments);
    }
}
