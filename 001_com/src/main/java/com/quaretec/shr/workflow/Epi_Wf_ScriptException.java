/*
 * Declares an EpiException subclass with no fields or methods of its own, letting callers catch it
 * as a separate type. The seven constructors forward their arguments unchanged to the super
 * constructor with the same parameter list. They vary only in whether a suggested category, a
 * cause or an argument array accompanies the required error name and message.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.util.exceptions.EpiException;

public class Epi_Wf_ScriptException extends EpiException {

	/**
	 * Only the required name and message are passed to the superclass.
	 */
	public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage) {
		super(a_errorName, a_ErrorMessage);
	}

    public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, throwable);
    }

    public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage,
                     long a_SuggestedCategory, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage,
                     Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage,
                     long a_SuggestedCategory, Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    /**
     * The complete form, forwarding category, cause and arguments together.
     */
    public Epi_Wf_ScriptException(String a_errorName, String a_ErrorMessage,
                     long a_SuggestedCategory, Throwable throwable,
                     Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable,
          errorArguments);
    }
}
