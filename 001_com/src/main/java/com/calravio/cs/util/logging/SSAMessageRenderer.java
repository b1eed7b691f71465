/*
 * Turns an SSAMessage into one line for Log4j output; other objects fall back to their own
 * toString. getArgsString always writes five pipe-terminated argument slots, so the column count
 * stays the same whatever the number of arguments.
 */
package com.calravio.cs.util.logging;

import org.apache.log4j.or.ObjectRenderer;

/**
 * Renders an SSAMessage as a pipe separated line: category, key, text, up to
 * five arguments and the bracketing id.
 *  
 */

public class SSAMessageRenderer implements ObjectRenderer
{

    public SSAMessageRenderer()
    {

    }

    public String doRender(Object o)
    {
		if (o instanceof SSAMessage) 
    {
        StringBuffer sbuf = new StringBuffer();
		SSAMessage m = (SSAMessage) o;
		try 
        {
			sbuf.append(m.getSuggestedCategory());
			sbuf.append(" ");
			sbuf.append(m.getMessageKey());
			sbuf.append(" ");
			sbuf.append(m.getMessageText());
			sbuf.append(" |");
			sbuf.append(getArgsString(m));
			
            // For category 5, key K, text T, arguments a and b and no bracketing id the line is "5
            // K T |a|b| | | | |".
            if(m.getBracketingId() != null)
            {
				sbuf.append(m.getBracketingId()).append("|");
			}
            else
            {
				sbuf.append(" |");
			}
		} 
        catch (Exception e) 
        {
	      sbuf.append("Error Rendering message");
		}
		return sbuf.toString();
	}
		else{
			return o.toString();
		}

    }

    String getArgsString(SSAMessage m)
    {
    	StringBuffer sbuf = new StringBuffer();
		int pos = 0;
    
        for(; pos < 5; pos++)
        {
    		if (pos < m.getNumArgs()) 
            {
			try 
            {
				sbuf.append(m.getArg(pos).toString());
			} 
            catch (Exception e) 
            {
    				// A failing getArg or toString, such as on a null argument, writes "null" for
    				// that slot so one bad argument does not abort the whole line.
    				sbuf.append("null");
			}
			sbuf.append("|");
		}
        else
        {
				sbuf.append(" |");
			}
		}
		return sbuf.toString();
	}
}
