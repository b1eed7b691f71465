package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;

/**
 * Implementation of _select.
 *
 */
public class Selector {
    /**
     * Executes selection logic: applies the operation of the first entry whose condition holds.
     * @param selector Selector, holding _if/_condition to be executed before applying corresponding op
     * @param instance Entity instance
     * @param isReportError Flag specifying if errors are reported
     * @param level Processing level, increased by 1
     * @param processor XOP processor
     * @return a value depending on the success or failure of the operation
     */
    public static boolean evaluate(
            Info script,
            Info selector,
            Info instance,
            boolean isReportError,
            int level,
            Info session,
            Processor processor,
            InfoModificationLog modificationLog) {
        // A null selector or one without a link is treated as success without running anything.
        if (selector != null) {
            String operation;

            if ((operation = selector.getLink()) != null) {
                // Entry without a condition, used when no condition holds
                Info defaultOperand = null;
                Info entry;
                Info condition;
                // Entries are tried in order, and the first whose _if (preferred) or _condition
                // holds runs the operation. If none holds, the last entry without a condition
                // runs. If there is no such entry, the operation gets a null operand.
                int i, n = selector.size();

                for (i = 0; i < n; ++i) {
                    entry = selector.find(i);
                    if (((condition = entry.find("_if")) != null) ||
                        ((condition = entry.find("_condition")) != null)) {
                        if (Condition.perform(script, condition, instance, instance, session, level + 1, processor, modificationLog))
                            return Operation.perform(script, operation, entry.find(operation), instance, true, isReportError, level + 1, session, processor, modificationLog);
                    } else
                        defaultOperand = entry;
                }

                return Operation.perform(script, operation, defaultOperand, instance, true, isReportError, level + 1, session, processor, modificationLog);
            }
        }
        return true;
    }
}
