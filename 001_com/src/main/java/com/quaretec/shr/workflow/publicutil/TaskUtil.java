package com.quaretec.shr.workflow.publicutil;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Util class that deals with Task instances.
 */
public class TaskUtil{
	
	/**
	 * Check whether the Agent is allowed to work on the Task. The Agent can work on the Task if  
     *   - Task is assigned to the Agent, or
     *   - Task is not assigned to an agent and is assigned to a Group_Queue having the Agent as an enabled member
     *
     * @return boolean
	 * @throws EpiException
	 */
	public static boolean checkAgentPermissionOnTask(Bio agent_bio, Bio task_bio)
    throws EpiException
    {
		UnitOfWork uow = agent_bio.getUnitOfWork();
		
		Bio assigned_agent = task_bio.getBio("assigned_agent");
		Bio assign_grp_queue = task_bio.getBio("assigned_group_queue");
		//Task can be assigned to a group queue or an agent or both
		if(assigned_agent != null){
			//verify whether task is assigned to the same agent by reference code.
			String agent_refcode = agent_bio.getString("reference_code");
			// A direct assignment decides on its own: the group queue is not consulted when an
			// agent is set. Reference codes compare case-insensitively.
			String owner_refcode = assigned_agent.getString("reference_code");
			if(agent_refcode.equalsIgnoreCase(owner_refcode)){
				return true;
			}
			else
				return false;
		}
		//Task is assigned to group queue. Check whether this task is assigned to one of the Agent groups
		if(assign_grp_queue == null){
			return false;
		}
		HelperBio h_bio = uow.createHelperBio("agnt_oper_grp_queue");
		h_bio.set("agent_id",agent_bio.getString("agent_id"));
		// This is reached only when no agent is assigned and the task has a group queue.
		h_bio.set("group_queue_id",assign_grp_queue.getString("group_queue_id"));
		// The exclusion on "0" selects memberships whose enabled_flag is not 0, so only enabled
		// members match.
		h_bio.setExclusion("enabled_flag");
		h_bio.set("enabled_flag","0");
		
		BioCollection bc = uow.findByQuery(h_bio.getQuery());
		if(bc != null && bc.size() > 0)
			return true;
		else
			return false;
	}

}
