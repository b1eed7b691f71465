/*
 * Holds the state of one routing event, namely the routable Bio, agent, group, rule id, event code
 * and return value, as a Rhino ScriptableObject so that extension scripts can read and change it.
 * Scripts see only the methods named in js_methods, and most of those calls log at info level
 * through the logger given to the constructor. Name lookups and the unit of work come from the
 * routable Bio, and getExtensions finds the extensions registered for its Bio type, so a routable
 * Bio must be set before these methods are used.
 */
package com.quaretec.shr.router;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.router.util.RouterUtil;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import org.mozilla.javascript.ScriptableObject;

public class REContext extends ScriptableObject
{

	private Bio _routable_bio;
	private Bio _agent;
	private Bio _group;
	private String _rule_id;
	private int _event_code;
	private int _return_value;
	private ILoggerCategory _log;

	/**
	 * Rhino uses this name as the JavaScript class name of the object.
	 */
	public String getClassName(){
		return "REContext";
	}

	/**
	 * RouterJSRunner reads this field reflectively and binds each name as a script function.
	 * getEventCode and getReturnValue are absent, so scripts can set the return value but cannot
	 * read it.
	 */
	public static String[] js_methods = new String[] { "getAgentName", "getGroupName", "getRuleID", "getRoutableBio",
		"setAgentByName", "setGroupByName", "setReturnValue", "getAttribute", "setAttribute"};

    /**
     * The logger is dereferenced without a check by the name, rule id, return value and attribute
     * methods, so it must not be null.
     */
    public REContext( Bio routable_bio,
    				  Bio agent, 
    				  Bio group, 
    				  String rule_id, 
    				  int event_code,
    				  int return_value,
    				  ILoggerCategory log )
    {
    	this._routable_bio = routable_bio;
    	this._agent = agent;
    	this._group = group;
    	this._rule_id = rule_id;
    	this._event_code = event_code;
    	this._return_value = return_value;
    	this._log = log;
    }
    
	/**
	 * Resolves the routable Bio's type name to a type GUID through the router application's
	 * metadata, then fetches the extensions registered for that GUID.
	 */
	public IExtension getExtensions() throws EpiDataException
    {
        Metadata md = Metadata.getInstance(RouterUtil.getRouterApplicationName());
    	GUID rtype = md.getBioType(this._routable_bio.getTypeName()).getGUID();
        return ExtensionManager.getExtensions( rtype, false );
    }

	public UnitOfWork getUnitOfWork()
  	{	return _routable_bio.getUnitOfWork();
  	}

	public Bio getRoutableBio()
	{
		return _routable_bio;
	}

	public Bio getAgent()
	{
		return _agent;
	}

	/**
	 * Returns null when no agent is set; the log then shows the text NULL.
	 */
	public String getAgentName() throws EpiDataException
	{
		String agent_name = null; 
		if(_agent != null){
			agent_name = (String)_agent.get("agent_name");
		}
		_log.info( "LOG_JS_ROUTER_OBJECT_GET_AGENT_NAME",
			    	"In Router object, the agent name is {0}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{(agent_name == null ? "NULL" : agent_name)});
		return agent_name;
	}
	
	public Bio getGroup()
	{
		return _group;
	}
		
	public String getGroupName() throws EpiDataException
	{
		String group_name = null; 
		if(_group != null){
			group_name = (String)_group.get("group_queue_name");
		}
		_log.info( "LOG_JS_ROUTER_OBJECT_GET_GROUP_NAME",
			    	"In Router object, the group name is {0}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{(group_name == null ? "NULL" : group_name)});
		return group_name;
	}

	public String getRuleID()
	{
		_log.info( "LOG_JS_ROUTER_OBJECT_RULE_ID",
			    	"In Router object, the rule id is {0}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{(_rule_id == null ? "NULL" : _rule_id)});
		return _rule_id;
	}

	public int getEventCode()
	{
		return _event_code;
	}

	public int getReturnValue()
	{
		return _return_value;
	}

	public void setRoutableBio(Bio routable_bio)
	{
		this._routable_bio = routable_bio;
	}

	public void setAgent(Bio agent)
	{
		this._agent = agent;
	}

	public void setGroup(Bio group)
	{
		this._group = group;
	}

	public void setRuleID(String rule_id)
	{
		this._rule_id = rule_id;
	}

	public void setEventCode(int event_code)
	{
		this._event_code = event_code;
	}

	/**
	 * Queries agents by example on agent_name in the routable Bio's unit of work. With no match
	 * the current agent stays, and with several matches the first in the collection is taken.
	 */
	public void setAgentByName(String agent_name) throws EpiDataException
	{
		_log.info( "LOG_JS_ROUTER_OBJECT_SET_AGENT_BY_NAME",
			    	"In Router object, the agent is set to the agent with name {0}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{(agent_name == null ? "NULL" : agent_name)});
		HelperBio agentHB = this.getUnitOfWork().createHelperBio("agent");
		agentHB.set("agent_name", agent_name);
		Query query = agentHB.getQuery();
		BioCollection agents = this.getUnitOfWork().findByQuery(query);
		if(agents.size() != 0){
			this.setAgent(agents.elementAt(0));
		}
	}

	/**
	 * Uses the same lookup for group_queue by group_queue_name; no match leaves the group
	 * unchanged.
	 */
	public void setGroupByName(String group_name) throws EpiDataException
	{
		_log.info( "LOG_JS_ROUTER_OBJECT_SET_GROUP_NAME",
			    	"In Router object, the group is set to the group with name {0}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{(group_name == null ? "NULL" : group_name)});
		HelperBio groupHB = this.getUnitOfWork().createHelperBio("group_queue");
		groupHB.set("group_queue_name", group_name);
		Query query = groupHB.getQuery();
		BioCollection groups = this.getUnitOfWork().findByQuery(query);
		if(groups.size() != 0){
			this.setGroup(groups.elementAt(0));
		}
	}

	/**
	 * RouterJSRunner saves the unit of work only when both this value and the extension result are
	 * 0, so a script that sets a non-zero value prevents the save.
	 */
	public void setReturnValue(int return_value)
	{
		_log.info( "LOG_JS_ROUTER_OBJECT_SET_RETURN_VALUE",
			    	"In Router object, the return value is set to {0}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{new Integer(return_value)});
		this._return_value = return_value;
	}

	/**
	 * The path goes straight to Bio.get; the log line builds the Bio's reference string, so a null
	 * routable Bio fails here.
	 */
	public Object getAttribute(String attrpath) throws EpiDataException
	{
		Object attr_value = this._routable_bio.get(attrpath);
		_log.info( "LOG_JS_RETRIEVE_ATTRIBUE",
			    	"The value of attribute {0} of Bio {1} is {2}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{attrpath, this._routable_bio.getBioRef().getBioRefString(), (attr_value == null ? "NULL" : attr_value.toString())});
		return attr_value;
	}

	/**
	 * Logs before setting, so the message appears even if the set throws.
	 */
	public void setAttribute(String attrpath, Object new_value) throws EpiDataException
	{
		_log.info( "LOG_JS_SET_ATTRIBUE",
			    	"The value of attribute {0} of Bio {1} is set to {2}.",
			    	SuggestedCategory.JAVASCRIPT, 
			    	new Object[]{attrpath, this._routable_bio.getBioRef().getBioRefString(), (new_value == null ? "NULL" : new_value.toString())});
		this._routable_bio.set(attrpath, new_value);
	}
	
	/**
	 *Converts the values of this context object to a string
	 *
	 *@return	String of values for this context object
	 */
	public String toString()
	{
		// For example, rule r1, event 3 and return value 0 yield
		// RECONTEXT::BIO:<ref>:RULEID:r1:EVENTCODE:3:RETVAL:0, with null in place of the reference
		// when no Bio is set. If building the reference string throws EpiException, null is
		// returned.
		String ret = null;
		try
		{
			ret = new String("RECONTEXT::BIO:"
					+ (this._routable_bio != null ? this._routable_bio.getBioRef().getBioRefString() : null)
					+ ":RULEID:"
					+ this._rule_id
					+ ":EVENTCODE:"
					+ this._event_code
					+ ":RETVAL:"
					+ this._return_value);
		}
		catch (EpiException exc)
		{
		}
		return ret;
	}

}
