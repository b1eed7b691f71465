/*
 * Raised when an unpublished model would be executed; the model name fills the {0} placeholder in
 * its message.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.util.exceptions.EpiException;

public class ExecutionOnUnPublishedModelException extends EpiException {

  public ExecutionOnUnPublishedModelException(String modelName) {
    super("EXP_EXECUTION_ON_UN_PUBLISHED_MODEL_EXCEPTION",
          "Executing model {0} is illegal because it is unpublished.",
          new Object[]{modelName});
  }

}
