package com.quaretec.shr.router;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * The Router interface provides operations that enable you to invoke
 * the Routing Engine from within your application 
 * components.
 *  
 * <p>The following APIs present three fundamental routing operations:
 *
 * <ul>
 *   <li>route synchronously (meaning that the calling thread blocks until the 
 *      routing operation completes) to the Routing Engine. Routing operations perform actions 
 *       based on Routing Rules and your customized Routing Extension Points.</li>
 *	 <li>route asynchronously (meaning that the calling thread just enqueues an event of 
 *      some kind and may return before the Routing Engine actually acts upon 
 *      the enqueued event) to the Routing Engine. Routing operations perform actions 
 *      based on Routing Rules and your customized Routing Extension Points.</li>
 *   <li>route directly to queues or agents.</li>
 * </ul></p>
 * 
 * <p>Routing rules and extension points are specific to the Bio type of the 
 * entity that your code seeks to route.
 * If the Bio type of your Bio does not have any rules or extension points 
 * registered for the appropriate event (or none at all), nothing happens when
 * your code invokes the appropriate Router method. If the Bio type has routing
 * rules, those rule are acted upon. If the Bio type has Routing extension points,
 * the extension points are invoked.</p>
 */
public interface Router extends EpnyService
{
    /**
     * Asynchronously routes a Bio based on routing rules 
     * and based on any registered Routing Extension with this Bio's
     * Bio type. If a Bio of this Bio type lacks an extension point registered
     * for the specified event, this method has no effect.
     *
     * @param bio_ref A BioReference to a Bio to route 
     * @param routerEngineEvent The router engine event to be fired
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void route(BioRef bio_ref, String routerEngineEvent) throws EpiException;

    /**
     * Asynchronously routes a Bio based on routing rules.
     *
     * @param nwPBio A Bio to route 
     * @param routerEngineEvent The router engine event to be fired
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void route(Bio nwPBio, String routerEngineEvent) throws EpiException;

   /**
    * Synchronously routes a Bio based on routing rules and based on any
    * registered Routing Extension with this Bio's Bio type. If a Bio of this
    * Bio type lacks an extension point registered for the specified event, this
    * method has no effect.
    * 
    * @param bio_ref A BioReference to a Bio to route
    * @param routerEngineEvent The router engine event to be fired
    * 
    * @exception EpiException is thrown if a Bio cannot be routed.
    * @throws com.quaretec.shr.util.exceptions.EpiException
    */
   public void routeSynchronous(BioRef bio_ref, String routerEngineEvent) throws EpiException;

    /**
    * Synchronously routes a Bio based on routing rules and based on any
    * registered Routing Extension with this Bio's Bio type. If a Bio of this
    * Bio type lacks an extension point registered for the specified event, this
    * method has no effect.
  	*
    * @param nwPBio A Bio to route
    * @param routerEngineEvent The router engine event to be fired
    *
    * @exception EpiException is thrown if a Bio cannot be routed.
    * @throws com.quaretec.shr.util.exceptions.EpiException
    */
    public void routeSynchronous(Bio nwPBio, String routerEngineEvent) throws EpiException;


    /**
     * route a Bio to a group_queue.
     *
     * @param bio_ref A BioReference to a Bio to route
     * @param group_queue_ref A BioReference to a group_queue Bio
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToGroup( BioRef bio_ref, BioRef group_queue_ref) throws EpiException;

    /**
     * route a Bio to a group_queue.
     *
     * @param bio A Bio to route
     * @param group_queue_ref A BioReference to a group_queue Bio
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToGroup(Bio bio, BioRef group_queue_ref) throws EpiException;

    /**
     * route a Bio to a group_queue.
     *
     * @param bio_ref A BioReference to a Bio to route
     * @param group_queue_ref A BioReference to a group_queue Bio
     * @param  routerEngineEvent  The name of the routerEngineEvent to fire.
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToGroup(BioRef bio_ref, BioRef group_queue_ref, String routerEngineEvent) throws EpiException;

    /**
     * route a Bio to a group_queue.
     *
     * @param bio A Bio to route
     * @param group_queue_ref A BioReference to a group_queue Bio
     * @param  routerEngineEvent  The name of the routerEngineEvent to fire.
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToGroup(Bio bio, BioRef group_queue_ref, String routerEngineEvent) throws EpiException;

    /**
     * route a Bio to an agent.
     *
     * @param bio_ref A BioReference to a Bio to route
     * @param agent_ref A BioReference to an agent Bio to route to
     * @param group_queue_ref corresponding group_queue of the routed Bio
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToAgent( BioRef bio_ref, BioRef agent_ref, BioRef group_queue_ref) throws EpiException;

    /**
     * route a Bio to an agent.
     *
     * @param bio A Bio to route
     * @param agent_ref A BioReference to an agent Bio to route to
     * @param group_queue_ref corresponding group_queue of the routed Bio
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToAgent( Bio bio, BioRef agent_ref, BioRef group_queue_ref) throws EpiException;

    /**
     * route a Bio to an agent.
     *
     * @param bio_ref A BioReference to a Bio to route
     * @param agent_ref A BioReference to an agent Bio to route to
     * @param group_queue_ref corresponding group_queue of the routed Bio
     * @param  routerEngineEvent  The name of the routerEngineEvent to fire.
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToAgent( BioRef bio_ref, BioRef agent_ref, BioRef group_queue_ref, String routerEngineEvent) throws EpiException;

    /**
     * route a Bio to an agent.
     *
     * @param bio A Bio to route
     * @param agent_ref A BioReference to an agent Bio to route to
     * @param group_queue_ref corresponding group_queue of the routed Bio
     * @param  routerEngineEvent  The name of the routerEngineEvent to fire.
     *
     * @exception EpiException is thrown if a Bio cannot be routed.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void routeToAgent( Bio bio, BioRef agent_ref, BioRef group_queue_ref, String routerEngineEvent) throws EpiException;


    /**
     * This is used to remove a Bio from a group queue.
     *
     * @param bio_ref A BioReference to a routable Bio
     *
     * @exception EpiException is thrown if a Bio cannot be removed from a Q.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void removeRoutableItem(BioRef bio_ref) throws EpiException;


    /**
     * This is used to remove a Bio from a group queue.
     *
     * @param bio A Bio to remove
     *
     * @exception EpiException is thrown if a Bio cannot be removed from a Q.
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void removeRoutableItem(Bio bio) throws EpiException;


    /**
     * This is used to reopen a Bio after it has reached a closed state.
     *
     * @param bio_ref A BioReference to a closed Bio
     *
     * @exception EpiException is thrown if a Bio cannot be reopened
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void reopenRoutableItem(BioRef bio_ref) throws EpiException;


    /**
     * This is used to reopen a Bio after it has reached a closed state.
     *
     * @param bio A Bio to reopen
     *
     * @exception EpiException is thrown if a Bio cannot be reopened
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
    public void reopenRoutableItem(Bio bio) throws EpiException;


	/**
    * This is used to route an item to its destination based on the lookup table.
    * 
  	* @param bio Bio being routed
    */
	public void routeToDestination( Bio bio ) throws EpiException;

	/**
    * This is used to route an item to an agent.
    * 
  	* @param bio Bio being routed
  	* @param agent agent to route to. May be of type BioId, BioRef or String (agent_name)
    */
	public void routeToAgent( Bio bio, Object agent ) throws EpiException;

	/**
    * This is used to route an item to a group_queue.
    * 
  	* @param bio Bio being routed
  	* @param group group to route to. May be of type Agent, BioId, BioRef or String (group name)
    */
	public void routeToGroup( Bio bio, Object group ) throws EpiException;

	/**
	 * Assigns one Bio to the territory identified by the GUID.
	 */
	public void assignToTerritory( Bio bio_ref, GUID new_territory ) throws EpiException;

	/**
	 * Territory given as a Bio, together with the current owner and a change reason.
	 */
	public void assignToTerritory( Bio bio, Bio new_territory, Bio current_owner, String change_reason ) throws EpiException;
	
	/**
	 * Territory given as a String for every Bio in the list.
	 */
	public void massReassignTerritory( List bios, String new_territory ) throws EpiException;

	/**
	 * Territory given as a Bio with a change reason for every Bio in the list.
	 */
	public void massAssignTerritory( List bios, Bio territory, String change_reason ) throws EpiException;

	/**
	 * The following method removes the item sent in from the second level
	 * queue it is assigned to.
	 * 
  	 * @param item A Bio to remove
	 */
	public void removeItemFromQueue( Bio item ) throws EpiException;

	/**
	 * Routes the item referenced by the given router event Bio from its queue.
	 */
	public void routeFromQ( BioRef bioRefEpiRouterEvent, boolean stopResync) throws EpiException;

	/**
	 * Route an Bio to an agent
	 * @param bio Bio to route
	 * @param agent Object - like agent in routeToAgent(Bio, Object)
	 * @param group Object - like group in routeToGroup(Bio, Object)
	 * @throws EpiException
	 */
	public void routeToAgent( Bio bio, Object agent, Object group ) throws EpiException;

	/**
	 * Route an item to a group_queue
	 * @param bio Bio to route
	 * @param group Object - like group in routeToGroup(Bio, Object)
	 * @param agent Object - like agent in routeToAgent(Bio, Object)
	 * @throws EpiException
	 */
	public void routeToGroup( Bio bio, Object group, Object agent ) throws EpiException;
}
