package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.dispatcher.extensions.DispatcherExtensionBase;
import com.quaretec.shr.util.GUID;

public class WakeupAgentExtension extends DispatcherExtensionBase
{

   protected int itemDispatchedToAgent(BioRef agent, BioRef item, boolean realTime)
   {

      try
      {
      // The agent's key string is parsed as a GUID to find its test thread.
      GUID agentID = new GUID(agent.getKeyString());
      if (DispatcherLoadBalanceTest._debug)
      {
         System.out.println("Adding task " + item.getKeyString() + " to agent " + agentID);
      }
      // grab hold of the agent thread
      DispatcherLoadBalanceTest.AgentThread at = DispatcherLoadBalanceTest.getAgentThread(agentID);
      // the agent may not have a thread registered, in which case at is null
      if (at != null)
      {
         // pass in task for processing
         at.signalAgentToProcessTask(item);
      }
      }
      catch(Exception ex)
      {
         // Errors are printed and never propagated.
         ex.printStackTrace();
      }
      
      // Returns 0 whether or not a thread was signalled.
      return 0;
   }

}
