/*
 * Declares a distinct subclass of EpiException that adds no state or logic of its own, so a catch
 * clause can single it out from other EpiException types. Each of its seven constructors forwards
 * every argument unchanged to the super constructor with the same parameter list. They differ only
 * in which of a suggested category, a cause and an argument array are given with the required
 * error name and message.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.util.exceptions.EpiException;

public class Epi_Wf_ExtensionRegistrationException extends EpiException {
  /**
   * The minimal form: only the error name and message reach the superclass.
   */
  public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage) {
      super(a_errorName, a_ErrorMessage);
  }

    public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, throwable);
    }

    /**
     * A category and a cause together, with no argument array.
     */
    public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage,
                                                 long a_SuggestedCategory, Throwable throwable) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage,
                                                 Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage,
                                                 long a_SuggestedCategory, Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    /**
     * All optional pieces are forwarded: category, cause and the argument array.
     */
    public Epi_Wf_ExtensionRegistrationException(String a_errorName, String a_ErrorMessage,
                                                 long a_SuggestedCategory, Throwable throwable,
                          Object[] errorArguments) {
      super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable,
          errorArguments);
    }
}
