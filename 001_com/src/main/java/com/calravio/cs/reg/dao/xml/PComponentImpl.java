/*
 * Adds the DAO key to PComponent: getDaoId appends char 31 to contextIDId, so "x" gives "x" plus
 * char 31, and an unset id gives "null" plus char 31.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dto.PComponent;

public class PComponentImpl extends PComponent
{   
	private String contextIDId;

    
    public String getDaoId()
    {
        StringBuffer b = new StringBuffer();
        b.append(contextIDId);
        b.append((char)31);
        return b.toString();
    }
        
    

	String getContextIDId() 
	{
		return contextIDId;
	}
	
	
	void setContextIDId(String contextIDId)
	{
		this.contextIDId = contextIDId;
	}
	

}
