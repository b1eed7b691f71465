package com.quaretec.shr.cti.ctimanager;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.logging.TraceConditionForGlobalConstant;
import com.quaretec.shr.util.logging.TraceValueFromGlobalConstant;

/**
 * This class enables per-user tracing.  The trace logs information only when
 * the execution value matches the fully qualified user name, ignoring case.
 */
public class CtiManagerTraceByUsername extends Trace
{

  public CtiManagerTraceByUsername()
  {
    // The value source and condition passed here decide what matches() compares, so changing
    // either changes which users get traced.
    super(TraceValueFromGlobalConstant.FULLY_QUALIFIED_USERNAME,
        TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE);
    _logger = LoggerFactory.getInstance(getClass());
  }

  public void info(Object executionValue, String messageKey, String detail,
      long category, CtiWorkItem item)
  {
    // Nothing is logged unless the execution value passes that condition, so callers may invoke
    // this for every item without filtering first.
    if (matches(executionValue))
    {
      _logger.info(messageKey, detail, category,
          CtiLogUtil.criticalItemParametersToLogSegment(item));
    }
  }
}
