package com.quaretec.shr.ui.view.tags;

public class AutoSetTag extends EpnyBodyTagSupport
{


	/**
	 * Handle the opening tag.
	 */
	protected int doEpnyStartTag()
	{
		// Save the id in the page context for retrieval by parent tag
		pageContext.setAttribute("autoset", id);

		// The body is buffered; the id stays in page scope under "autoset" for the parent tag to
		// read.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Handle the closing tag.
	 */
	protected int doEpnyEndTag()
	{
		return EVAL_PAGE;
	}

}
