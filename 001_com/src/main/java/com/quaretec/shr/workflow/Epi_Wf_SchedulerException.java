/*
 * Declares an EpiException subclass that contributes nothing beyond its own type, so it can be
 * caught separately from other EpiException types. Each of the seven constructors hands its
 * arguments unchanged to the super constructor with the same parameter list. The overloads differ
 * only in which of a suggested category, a cause and an argument array they add to the required
 * name and message.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.util.exceptions.EpiException;

public class Epi_Wf_SchedulerException extends EpiException {

	/**
	 * Takes only the required name and message.
	 */
	public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage) {
		super(a_errorName, a_ErrorMessage);
	}

    public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, throwable);
    }

    public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage,
                     long a_SuggestedCategory, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage,
                     Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage,
                     long a_SuggestedCategory, Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    /**
     * Forwards every optional piece: category, cause and argument array.
     */
    public Epi_Wf_SchedulerException(String a_errorName, String a_ErrorMessage,
                     long a_SuggestedCategory, Throwable throwable,
                     Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable,
          errorArguments);
    }
}
