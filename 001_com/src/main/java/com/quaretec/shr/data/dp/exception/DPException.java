package com.quaretec.shr.data.dp.exception;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.logging.SuggestedCategory;

public class DPException extends EpiDataException
{
	public DPException(String msg) {
		this(msg, null);
	}

	/**
	 * The message becomes the only argument of a "{0}" message under the default code, with the
	 * cause linked.
	 */
	public DPException(String msg, Throwable linked_exception) {
		this("EXP_DP_DEFAULT_EXCEPTION", "{0}", new Object[] { msg }, linked_exception);
	}

	public DPException(String msg_code, String msg, Object[] msg_fmt_args) {
		this(msg_code, msg, msg_fmt_args, null);
	}

	/**
	 * Every other constructor ends here, so each instance carries the same DATA_PROVIDER value and a
	 * possibly null cause.
	 */
	public DPException(String msg_code, String msg, Object[] msg_fmt_args, Throwable linked_exception) {
		super (msg_code, msg, msg_fmt_args, linked_exception, SuggestedCategory.DATA_PROVIDER);
	}
}
