/*
 * Gathers the request, response, servlet context or config, session and output writer for one
 * servlet or JSP call. It hands out wrapper objects that read typed values from them. Each wrapper
 * and the session are built on first use and cached in fields. The context is the exception: when
 * only a config was given, it is looked up from that config and then kept. The JSP constructor
 * differs from the servlet ones only in storing the JSP writer, which getWriter then prefers.
 */
package com.quaretec.shr.cm.test.ui.servlet.util;

import java.io.PrintWriter;

import javax.naming.Context;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.transaction.UserTransaction;

/**
 * This class contains a set of convenience calls.
 */ 
public class Client {

	public UserTransaction uTx=null;
	public Context initCtx=null;
							
	HttpServletRequest m_request=null;
	HttpServletResponse m_response=null;
	RequestWrapper m_requestWrapper=null;
	ApplicationWrapper m_applicationWrapper=null;
	SessionWrapper m_sessionWrapper=null;
	HttpSession m_session=null;
	ServletConfig m_servletConfig=null;//for servlets
	ServletContext m_servletContext=null;//for servlets
	JspWriter m_jspOut=null;//for jsps	
	PrintWriter m_servletOut=null;//for servlets
/**
 * Delegates to the ServletConfig constructor, so getServletContext later resolves the context from
 * the config.
 */
public Client(JspWriter out, ServletConfig servletConfig, HttpServletRequest request, HttpServletResponse response)
{
	this(servletConfig,request,response);
	this.m_jspOut=out;
}

/**
 * Leaves m_servletConfig null, so getServletContext must return this stored context and never
 * touch the config.
 */
public Client(ServletContext servletContext, HttpServletRequest request, HttpServletResponse response)
{
	super();
	m_request=request;
	m_response=response;
	m_servletContext=servletContext;
}
public Client(ServletConfig servletConfig, HttpServletRequest request, HttpServletResponse response)
{
	super();
	m_request=request;
	m_response=response;
	this.m_servletConfig=servletConfig;
}
public ServletContext getServletContext()
{
	if (m_servletContext==null) m_servletContext=m_servletConfig.getServletContext();
	return m_servletContext;
}
public HttpServletRequest getRequest()
{
	return m_request;
}
public HttpServletResponse getResponse()
{
	return m_response;
}
public void setSession(HttpSession session)
{
	m_session=session;
}
public PWXWriter getWriter()
{
	// Builds a new PWXWriter on each call, writing to the JSP writer when one was given and to the
	// response writer otherwise.
	if(m_jspOut!=null)
		return (new PWXWriter(m_jspOut));
	else
		return (new PWXWriter(m_response));
}
public ApplicationWrapper getApplicationWrapper()
{
	if(m_applicationWrapper==null)
		m_applicationWrapper=new ApplicationWrapper(getServletContext());
	return m_applicationWrapper;
}
public HttpSession getSession()
{
	// Passing true makes the container create a session when the request has none; setSession
	// called earlier skips this.
	if(m_session==null)
		m_session=m_request.getSession(true);
	return m_session;
}
public SessionWrapper getSessionWrapper()
{
	// The wrapper is cached, so a later setSession does not change which session it reads.
	if(m_sessionWrapper==null)
		m_sessionWrapper=new SessionWrapper(getSession());
	return m_sessionWrapper;
}
public RequestWrapper getRequestWrapper()
{
	if(m_requestWrapper==null)
		m_requestWrapper=new RequestWrapper(m_request);
	return m_requestWrapper;
}
/**
 * issue a "print" on the current out stream
 */
public void print(String msg)
{
	getWriter().print(msg);
}
public long getCompanyID()
{
	// Returns -1 when the attribute is missing or cannot be parsed, following Wrapper.getLong.
	return (getSessionWrapper().getLong("CompanyID"));
}
public long getPersonID()
{
	return (getSessionWrapper().getLong("PersonID"));
}

}
