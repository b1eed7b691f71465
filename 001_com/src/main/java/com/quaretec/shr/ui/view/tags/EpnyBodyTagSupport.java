/*
 * Base for JSP body tags. The container-facing start, after-body and end methods call the doEpny
 * hooks and turn any failure into a return code through EpiTagExceptionHandler. A tag exception
 * keeps its own flag, while any other Throwable is wrapped as STOP_SCREEN with the class name,
 * current form name and widget name as message parameters. Buffered body content is written to the
 * state's writer after the after-body and end hooks, and per-tag values held in a lazily created
 * map are dropped when the end tag finishes and on release.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public abstract class EpnyBodyTagSupport extends BodyTagSupport {	
	public int doStartTag() throws JspException {
		try {
			int retCode = doEpnyStartTag();
			return retCode;
		}
		catch (EpiTagException ex) {
			return EpiTagExceptionHandler.handleStartTagException(getState(), ex, getState().getWriter());
		}
		catch (Throwable t) {
			// The three parameters fill {0}, {1} and {2} of the message template in the order
			// class name, form name, widget name.
			EpiTagException ex = new EpiTagException(this.getClass().getName(),
					EpiTagException.EXCEPTION_WITH_FORMNAME, t, getExceptionParameters(), EpiTagException.STOP_SCREEN);			
			return EpiTagExceptionHandler.handleStartTagException(getState(), ex, getState().getWriter());
		}
	}

	public int doAfterBody() throws JspException {
		try {
			int retCode = doEpnyAfterTag();
			// The body is written out only after the hook succeeds; on failure the handler writes
			// the error message instead and this flush does not run.
			writeOutBodyContent();
			return retCode;
		}
		catch (EpiTagException ex) {
			return EpiTagExceptionHandler.handleAfterTagException(getState(), ex,
					getState().getWriter());
		}
		catch (Throwable t) {
			EpiTagException ex = new EpiTagException(this.getClass().getName(),
					EpiTagException.EXCEPTION_WITH_FORMNAME, t, getExceptionParameters(), EpiTagException.STOP_SCREEN);
			return EpiTagExceptionHandler.handleAfterTagException(getState(), ex,
					getState().getWriter());
		}
	}

	public int doEndTag() throws JspException {
		try {
			int retCode = doEpnyEndTag();
			writeOutBodyContent();
			return retCode;
		}
		catch (EpiTagException ex) {
			return EpiTagExceptionHandler.handleEndTagException(getState(), ex, getState().getWriter());
		}
		catch (Throwable t) {
			EpiTagException ex = new EpiTagException(this.getClass().getName(),
					EpiTagException.EXCEPTION_WITH_FORMNAME, t, getExceptionParameters(), EpiTagException.STOP_SCREEN);
			return EpiTagExceptionHandler.handleEndTagException(getState(), ex, getState().getWriter());
		}
		finally {
			// Running reset in finally clears the values even after a failure, so a reused handler
			// starts its next tag without stale settings.
			reset();
		}
	}

	/**
	 * The do start tag method to be implemented by epiphany tags.
	 * Since epiphany tags should throw epiphany tag exceptions, they will be caught and handled in
	 * doStartTag
	 */
	protected abstract int doEpnyStartTag() throws EpiTagException;

	/**
	 * The do end tag method to be implemented by epiphany tags.
	 * Since epiphany tags should throw epiphany tag exceptions, they will be caught and handled in
	 * doEndTag
	 */
	protected abstract int doEpnyEndTag() throws EpiTagException;
	
	/**
	 * By default the body is evaluated once and iteration ends.
	 */
	protected int doEpnyAfterTag() throws EpiTagException {
		return SKIP_BODY;
	}

	/**
	 * Final, so subclasses cannot skip the value reset on release.
	 */
	public final void release() {
		super.release();
		reset();
	}

	/**
	 * Clears the values stored on this tag.
	 */
	protected void reset() {
		resetValues();
	}

	/**
	 * Returns null when the request lacks the attribute; getExceptionParameters guards against
	 * that case.
	 */
	public EpnyState getState() {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		return (EpnyState) request.getAttribute("com.quaretec.shr.ui.state.EpnyViewState");
	}
	
	public Controller getController() {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		return (Controller) request.getAttribute("epnycontroller");
	}
	
	public String getFormWidgetName() {
		return (String) getValue("formWidgetName");
	}
	
	public EpnyTagWorker getWorker() {
		return EpnyTagWorkerFactory.getWorker(this.getClass(), getState(), this, pageContext);
	}
	
	/*
	 * hidden internal methods
	 */
	protected void throwTagException(String errorName, String errorMessage,
			Throwable t, Object[] args) throws EpiTagException {
		// Tag-level errors use CONTINUE_FORM, so the handler lets the page continue.
		EpiTagException ex = new EpiTagException(errorName, errorMessage,
				t, args, EpiTagException.CONTINUE_FORM);
		throw ex;
	}
	
	protected void throwTagException(String errorName, String errorMessage, 
			Object[] args) throws EpiTagException {
		EpiTagException ex = new EpiTagException(errorName, errorMessage, args,
				EpiTagException.CONTINUE_FORM);
		throw ex;
	}
	
	protected void throwFormException(String errorName, String errorMessage, 
										Throwable t, Object[] args) throws EpiTagException {
		// Form-level errors use STOP_FORM, which records the first such error on the state and
		// skips the page.
		EpiTagException ex = new EpiTagException(errorName, errorMessage,
				t, args, EpiTagException.STOP_FORM);
		throw ex;
	}
	
	protected void throwFormException(String errorName, String errorMessage, 
										Object[] args) throws EpiTagException {
		EpiTagException ex = new EpiTagException(errorName, errorMessage, args,
				EpiTagException.STOP_FORM);
		throw ex;
	}

	/*
	 * Methods for setting and getting values to and from the context.(from setter and getter) 
	 */
	protected HashMap _values = null;

	/**
	 * The map is created on the first write, so a tag that never stores values carries no map.
	 */
	public void setValue(String key, Object value) {
		if (_values == null) {
			_values = new HashMap();
		}
		_values.put(key, value);
	}

	public Object getValue(String key) {
		return getValue(key, null);
	}

	/**
	 * Get a value from the context if not found return the default.
	 */
	public Object getValue(String key, Object def) {

		if (_values == null) {
			return def;
		}

		Object value = _values.get(key);

		// A key mapped to null is treated like a missing key and yields the default.
		return (value != null ? value : def);
	}

	/**
	 * resets the value list on the context for another request.
	 */
	public void resetValues() {
		_values = null;
	}

	public String getStringValue(String name) {
		return getStringValue(name, null);
	}

	public String getStringValue(String name, String def) {
		Object value = getValue(name);
		if (value == null) {
			return def;
		}
		if (value instanceof String) {
			return (String) value;
		}
		else {
			return value.toString();
		}
	}

	public boolean getBooleanValue(String name, boolean def) {
		return Algorithms.getBooleanValueFromObjectValue(getValue(name), def);
	}

	/**
	 * Null or an empty string gives the default, and an Integer is unboxed; anything else is
	 * parsed, so "12" gives 12 while "abc" throws NumberFormatException.
	 */
	public int getIntValue(String name, int def) {
		Object value = getValue(name);
		if (value == null || "".equals(value)) {
			return def;
		}
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		else {
			return Integer.parseInt(value.toString());
		}
	}
	
	/**
	 * Writes out the parent's buffered body first, so text the parent produced before this tag
	 * appears ahead of this tag's output.
	 */
	protected void startTagFlush() throws EpiTagException {
		Tag tag = getParent();
		if (tag != null && tag instanceof EpnyBodyTagSupport) {
			((EpnyBodyTagSupport) tag).writeOutBodyContent();
		}
	}	
		
	protected void writeOutBodyContent() throws EpiTagException {
		try {
			// The body is cleared after writing so a later flush of the same tag does not emit it
			// twice; a null body content means nothing is buffered.
			if (bodyContent != null) {
				bodyContent.writeOut(getState().getWriter());
				bodyContent.clearBody();
			}
		}
		catch (IOException ioe) {
			// An I/O failure while writing stops the form.
			throw new EpiTagException(this.getClass().getName(),
				ioe, EpiTagException.STOP_FORM);
		}
	}
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	protected void endTagFlush() throws EpiTagException {
		 
	}

	protected Object[] getExceptionParameters() {
		String whoami = this.getClass().getName();
		// The widget name comes from the "formWidgetName" value, so it is null when that value was
		// never set or has been reset.
		String formWidgetName = getFormWidgetName();
		String formName = null;
		if (getState() != null && getState().getCurrentForm() != null) {
			formName = getState().getCurrentForm().getName();
		}
		return new Object[]{whoami, formName, formWidgetName};
	}	

}
