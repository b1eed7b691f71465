/*
 * Reads an agent configuration XML stream into AgentMapping objects using Commons Digester. init
 * builds the parsing rules and parses the stream with this object at the bottom of the stack. Each
 * agent element becomes an AgentMapping passed to addAgentMapping, and its userAgent and property
 * children are attached to that agent. getAgentList then returns the accumulated list; calling
 * init again adds to the same list.
 */
package com.quaretec.shr.ui.controller.mapping;

import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class UIAgentMapping
{

	private AgentMappings	agentMappings = null;

	public UIAgentMapping()
	{
		agentMappings = new AgentMappings();
	}

    public void addAgentMapping(AgentMapping am) 
    {
    	agentMappings.add(am);
    }


	public ArrayList getAgentList()
	{
		return agentMappings.getAgents();
	}

	
	public void init(InputStream input) throws EpiException
	{			
		Digester digester = null;
		digester = initDigester();
		
		try 
		{
			// Parse and read errors are wrapped in EpiException with distinct codes; agents whose
			// elements closed before the failure stay in the list.
			digester.parse(input);
		}
		catch (SAXException e) 
		{
			throw new EpiException("EXP_UIAGENT_SAX","XML exception while parsing the UIAgentMapping file", e);

		}
		catch (IOException ioe)
		{
			throw new EpiException("EXP_UIAGENT_IO","IO Exception while parsing the UIAgentMapping file", ioe);
		}
	}


    private Digester initDigester()
	{

        Digester digester = new Digester();
        
        // Pushing this first makes it the parent that the agent-level addSetNext rule calls.
        digester.push(this);
        digester.setDebug(0);
        digester.setValidating(false);

        try
        {
            // Keep the parser from resolving external entities and DTDs.
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (Exception e)
        {
            // Parser does not support these features; continue with its defaults.
        }

        // At each agent start a new AgentMapping is created and its XML attributes are copied to
        // matching setters such as setName; at the element's end it is handed to addAgentMapping.
        digester.addObjectCreate("epny-config/agents/agent", AgentMapping.class.getName(), (String) null);
        digester.addSetProperties("epny-config/agents/agent");
        digester.addSetNext("epny-config/agents/agent","addAgentMapping", AgentMapping.class.getName());

        // These rules fire while the enclosing AgentMapping is on top of the stack, so
        // addUserAgent and addProperty are called on that agent.
        digester.addObjectCreate("epny-config/agents/agent/userAgent", UserAgentMapping.class.getName(), (String) null);
        digester.addSetProperties("epny-config/agents/agent/userAgent");
        digester.addSetNext("epny-config/agents/agent/userAgent","addUserAgent", UserAgentMapping.class.getName());

        digester.addObjectCreate("epny-config/agents/agent/property", PropertyMapping.class.getName(), (String) null);
        digester.addSetProperties("epny-config/agents/agent/property");
        digester.addSetNext("epny-config/agents/agent/property","addProperty", PropertyMapping.class.getName());          
        
        return digester;
    }
    
    
    public void clear()
    {
    	
    }
    

}
