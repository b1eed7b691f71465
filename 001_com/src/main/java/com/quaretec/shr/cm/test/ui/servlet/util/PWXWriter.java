package com.quaretec.shr.cm.test.ui.servlet.util;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * This class is a convienence warrper for JSP and Servlet output objects.
 */
public class PWXWriter  {

	//encapsulate output stream (for Servlet) 
	//or jsp servlet
	private JspWriter m_jspOut=null;//for jsps
	private PrintWriter m_servletOut=null;//for servlets
public PWXWriter(JspWriter out)
{
	super();
	m_jspOut=out;
}
public PWXWriter(HttpServletResponse response)
{
	super();
	// If getWriter() throws, m_servletOut stays null and print() has nothing to write to.
	try {m_servletOut=response.getWriter();} catch (Exception e) {}
}
public void println(String msg)
{
	// Line ends are always CRLF, whatever the platform separator.
	this.print(msg+"\r\n");
}
public void print(String msg)
{
	// Any output exception, including a missing writer, is swallowed, so callers never see an
	// IOException.
	try {
		if(m_jspOut!=null)
			m_jspOut.print(msg);
		else	
			m_servletOut.print(msg);
	}
	catch (Exception ex) {}

}
public void print(char msg)
{
	this.print(String.valueOf(msg));
}
public void print(double msg)
{
	this.print(String.valueOf(msg));
}
public void print(long msg)
{
	this.print(String.valueOf(msg));
}
public void print(int msg)
{
	this.print(String.valueOf(msg));
}
public void print(float msg)
{
	this.print(String.valueOf(msg));
}
public void print(boolean flag)
{
	this.print(flag ? "true" : "false");
}
}
