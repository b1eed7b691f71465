/*
 * Unchecked data-provider error. The reason-only constructor wraps the text under a fixed message
 * code and a "{0}" pattern, and both constructors tag the DATA_PROVIDER category.
 */
package com.quaretec.shr.data.dp.exception;

import com.quaretec.shr.util.exceptions.EpnyRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class DPError extends EpnyRuntimeException
{
	public DPError(String reason) {
		this("EXP_DATA_DP_ERROR", "{0}", new Object[] { reason });
	}

	public DPError(String msg_code, String msg, Object[] msg_fmt_args) {
		super (msg_code, msg, SuggestedCategory.DATA_PROVIDER, null, msg_fmt_args);
	}
}
