/*
 * A JspWriter that forwards all output to either a JSP writer or the servlet response writer,
 * whichever its constructor received. Every print and println variant converts its value to a
 * String and ends in print(String). That method re-encodes the text for the current
 * ResourceContext charset before writing it. write(char[],int,int) skips that re-encoding and
 * writes the characters as given. Exceptions from the underlying writer are caught and dropped, so
 * callers never see output failures.
 */
package com.quaretec.shr.cm.test.ui.servlet.util;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * This class provides an abstraction layer between servlets/JSPs and the Java application API.
 */
public class ResponseWrapper extends JspWriter {


	//encapsulate output stream (for Servlet) 
	//or jsp servlet
		private static final String DEFAULT_BROWSER_CHARSET = "ISO8859_1";

	private JspWriter m_jspOut=null;//for jsps
	private PrintWriter m_servletOut=null;//for servlets
	
protected ResponseWrapper(int bufferSize, boolean autoFlush)
{
	super(bufferSize, autoFlush);
}
private ResponseWrapper()
{
	// Passes buffer size 0 and no auto-flush to JspWriter; buffering is left to the wrapped
	// writer.
	this(0,false);
}
public ResponseWrapper(JspWriter out)
{
	this();
	m_jspOut=out;
}
public ResponseWrapper(HttpServletResponse response)
{
	this();
	try {m_servletOut=response.getWriter();} catch (Exception e) {}
}
/**
 * Turns text into the bytes of the context charset, then reads each byte back as one ISO8859_1
 * char so the browser-default writer emits those bytes. For example, with UTF-8, "é" gives bytes
 * C3 A9, which become the two chars "Ã©". An ISO8859_1 context returns the text unchanged.
 */
private String encode(String string) {
	if (string == null)
		return "";
		
    String encoded_string = null;
    String charset = null;
    
    try {
    	charset = com.quaretec.shr.cm.test.ui.util.ResourceContext.getCurrentContext().getCharset();
    	
    	// if the charset is ISO8859_1 then just return the string as this
    	// is the browser's default.
    	if (charset.compareToIgnoreCase(DEFAULT_BROWSER_CHARSET)==0)
    		return string;
    	
    	// Get the String as its own byte array 
    	byte [] bytes = string.getBytes(charset);
    	// Create a new encoded String read from the current context's charset
    	encoded_string = new String(bytes, DEFAULT_BROWSER_CHARSET);

    }catch (java.io.UnsupportedEncodingException e){
    	// On an unknown charset or any other failure, the current context is replaced with US
    	// locale and UTF-8, and null is returned, because encoded_string was never set.
    	com.quaretec.shr.cm.test.ui.util.ResourceContext.setCurrentContext(new com.quaretec.shr.cm.test.ui.util.ResourceContext(java.util.Locale.US, "UTF-8"));
    } catch  (Exception e)  {
    	com.quaretec.shr.cm.test.ui.util.ResourceContext.setCurrentContext(new com.quaretec.shr.cm.test.ui.util.ResourceContext(java.util.Locale.US, "UTF-8"));
    }
    return encoded_string;
}
	public void print(char[] chars) {
		print(new String(chars));
	}
	public void println(char[] chars)
	{
		println(new String(chars));
	}

	/**
	 * Routing through print and newLine sends both the text and the CRLF through encode.
	 */
	public void println(String msg) {
		print(msg);
		newLine();
	}
	public void println(long i)
	{
		this.println(String.valueOf(i));
	}
	public void println(int i)
	{
		this.println(String.valueOf(i));
	}
	public void println(float i)
	{
		this.println(String.valueOf(i));
	}
	public void println()
	{
		this.println("");
	}

	public void println(double i)
	{
		this.println(String.valueOf(i));
	}

	public void println(char i)
	{
		this.println(String.valueOf(i));
	}
	public void print(Object o)
	{
		this.print(o.toString());
	}
	public void println(Object o)
	{

		this.println(o.toString());
	}
	/**
	 * With no JSP writer, output goes to the servlet writer obtained in the constructor.
	 */
	public void print(String message) {
	
		String msg = encode(message);
		try {
			if(m_jspOut!=null)
				m_jspOut.print(msg);
			else	
				m_servletOut.print(msg);
		}
		catch (Exception ex) {}
	}
	public void flush()	{
		try {
			if(m_jspOut!=null)
				m_jspOut.flush();
			else	
				m_servletOut.flush();
		}
		catch (Exception ex) {}
	}
	public void close() {
		try {
			if(m_jspOut!=null)
				m_jspOut.close();
			else	
				m_servletOut.close();
		}
		catch (Exception ex) {}
	}	
	/**
	 * Clearing only reaches a JSP writer; on the servlet path these calls do nothing.
	 */
	public void clearBuffer()
	{
		try {
			if(m_jspOut!=null)
				m_jspOut.clearBuffer();
		}
		catch (Exception ex) {}
		
	}
	
	/**
	 * Writes raw characters without passing them through encode.
	 */
	public void write(char[] cbuf, int off, int len) throws java.io.IOException
	{
		try {
			if(m_jspOut!=null)
				m_jspOut.write(cbuf, off,len);
			else	
				m_servletOut.write(cbuf, off,len);
		}
		catch (Exception ex) {}

	}
	public void clear()
	{

		try {
			if(m_jspOut!=null)
				m_jspOut.clear();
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
public int getRemaining()
{
	return 9999;
}
/**
 * Writes CRLF through print, so it reaches whichever writer is active.
 */
public void newLine()
{
	this.print("\r\n");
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
public void println(boolean flag)
{
	this.println(flag ? "true" : "false");
}
public void print(boolean flag)
{
	this.print(flag ? "true" : "false");
}

}
