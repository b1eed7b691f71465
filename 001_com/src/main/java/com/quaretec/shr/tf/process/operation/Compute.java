package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

/**
* arithmetic and string operations on data instance attributes
* <ul>
* <li>_add
* <li>_subtract
* <li>_multiply
* <li>_divide
* <li>_concatenate
* </ul>
*
* @see com.quaretec.shr.tf.model.Info
* @see com.quaretec.shr.tf.process.Processor
*/
 
public class Compute
{
	// logging
    // -----------------------------------------------------------------------
    protected static Object _log = Reporter.getLog(Compute.class);

    /**
     * This shared array is returned to every caller with no details, so writing into it would
     * change all later results.
     */
    public final static Object[] NO_DETAILS = {null, null};

    // operation processing
    // -----------------------------------------------------------------------
          
	/**
	 * Perform a compute operation <br>
	 * Supported compute operations are
	 * <ul>
	 * <li>_add
	 * <li>_subtract
	 * <li>_concatenate
	 * </ul>
	 * 
	 * @param script Info tree containing the script
	 * @param body Body of the operation
	 * @param instance Current instance
	 * @param session session instance Root session instance element
	 * @param level Tabbing level of the operation (for trace purposes)
	 * @param processor Processor activating the operation
	 * @param modificationLog current modification log
	 * @return the computed value, or null if it cannot be computed
	 */
    public static String perform(
	Info script,
	Info body,
	Info instance,
	Info session,
	int level,
	Processor processor,
	InfoModificationLog modificationLog)
    {
	String value = null;
	String link = body.getLink();

	if ("_add".equals(link) ||
	    "_subtract".equals(link)) {
	    if (processor.isTraceOn()) {
		processor.reportTrace("TF_LOG_COMP", link, level, _log);
	    }
	    int v1 =
		Value.getIntValue(
		    script, body.find(0), "_attribute",
		    instance,
		    session,
		    level + 1,
		    processor,
		    modificationLog);
	    int v2 =
		Value.getIntValue(
		    script, body.find(1), "_attribute",
		    instance,
		    session,
		    level + 1,
		    processor,
		    modificationLog);
	    // Integer.MIN_VALUE marks an operand that could not be read as an int, so a true MIN_VALUE
	    // operand also yields null.
	    if (v1 != Integer.MIN_VALUE && v2 != Integer.MIN_VALUE) {
		if ("_subtract".equals(link)) {
		    // Subtraction is done as addition of the negated second operand, so the trace shows it
		    // negated. For example, 7 "_subtract" 3 traces as "7 _subtract -3 = 4". The int sum
		    // wraps on overflow.
		    v2 = -v2;
		}
		value = Integer.toString(v1 + v2);
		if (processor.isTraceOn()) {
		    processor.reportTrace(
			"TF_LOG_COMP_RES",
			null,
			Integer.toString(v1),
			link,
			null,
			(new StringBuffer(Integer.toString(v2))).
			    append(" = ").append(value).toString(),
			level + 1,
			_log);
		}
	    }
	} else if ("_concatenate".equals(link)) {
	    if (processor.isTraceOn()) {
		processor.reportTrace("TF_LOG_CONCAT", link, level, _log);
	    }
	    String v1 =
		Value.getStringValue(
		    script, body.find(0), null,
		    instance,
		    session,
		    level + 1,
		    processor,
		    modificationLog);
	    String v2 =
		Value.getStringValue(
		    script, body.find(1), null,
		    instance,
		    session,
		    level + 1,
		    processor,
		    modificationLog);
	    // Java string concatenation would turn a null operand into the text "null", so a missing
	    // operand yields null here.
	    value = (v1 != null && v2 != null) ? v1 + v2 : null;
	    if (processor.isTraceOn()) {
		processor.reportTrace(
		    "TF_LOG_CONCAT_RES",
		    null,
		    v1,
		    link,
		    null,
		    (new StringBuffer(v2 != null ? v2 : "null")).
			append(" = ").
			append(value != null ? value : "null").toString(),
		    level + 1,
		    _log);
	    }
	}

	return value;
    }

	public static Object[] getDetails(Info operation, int level, Processor processor) {
		Info attribute = null;
		String value = null;
	
		String op = operation.getLink();
		// "&&" binds tighter than "||", so the size check applies only to "_subtract"; "_add" is
		// accepted with any number of children.
		if ("_add".equals(op) ||
			"_subtract".equals(op) && operation.size() == 2) {
			Object[] ret = Operation.getArgumentDetails(operation.find(0), level, processor);
			// The second operand's non-null parts overwrite the first's, so the result pairs
			// whichever side supplied an attribute with whichever side supplied a value.
			if (ret[0] != null) {
				attribute = (Info) ret[0];
			}
			if (ret[1] != null) {
				value = (String) ret[1];
			}

			ret = Operation.getArgumentDetails(operation.find(1), level, processor);
			if (ret[0] != null) {
				attribute = (Info) ret[0];
			}
			if (ret[1] != null) {
				value = (String) ret[1];
			}
			if (attribute != null && value != null) {
				if ("_subtract".equals(op)) {
					// For example, an attribute minus 5 yields the details {attribute, "-5"}. The
					// sign is added whichever side the value came from.
					value = "-" + value;
				}
				return new Object[]{attribute, value};
			}
		}
		return NO_DETAILS;
	}


	/**
	 * Find the last compute operation among the children of the action Info body
	 * @param body the Info subtree under scrutiny
	 * @return the compute child, or null if there is none
	 */
	public static Info getCompute(Info body) {
		Info compute = null;

		int n = body.size();
		// Scanning from the end means the last compute child wins when there are several.
		for (int i = n - 1; i >= 0; i--) {
			compute = body.find(i);
			if (isCompute(compute)) {
				return compute;
			}
		}
		return null;
	}

	/**
	 * memo test for compute operation
	 * @param info the Info subtree under scrutiny
	 * @return true if compute, false otherwise
	 */
	public static boolean isCompute(Info info) {
		// Both flags are cached on the Info, so once an Info is marked, its link is not examined
		// again.
		if (info.isCompute()) {
		return true;
		}
		if (info.isDone()) {
		return false;
		}

		String link = info.getLink();
		String value = info.getValue();

		if ("_add".equals(link) ||
			"_concatenate".equals(link) ||
			"_divide".equals(link) ||
			"_multiply".equals(link) ||
			"_subtract".equals(link)) {
		info.isCompute(true);
		return true;
		}

		info.isDone(true);

		return false;
	}

}
