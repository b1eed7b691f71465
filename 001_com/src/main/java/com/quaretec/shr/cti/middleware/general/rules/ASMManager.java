/*
 * Tracks the agents of a contact-center system by state and picks one to reserve for each new
 * task. Every agent object is held in one of five state tables (available, unavailable, busy,
 * after-task, reserved), and _allAgents maps each agent ID to the table that currently holds it. A
 * state change removes the agent through that index, updates the agent object, puts it into the
 * new table and repoints _allAgents. Login, logout and CTI calls move agents between tables, and
 * task calls walk an agent from reserved to busy to after-task and back to available or
 * unavailable. agentReserve selects an available agent, either by explicit ID or by a least-busy
 * or round-robin search, and moves to the available table publish an agent-free event and, when
 * enabled, notify the GlobalRTAgentSelector.
 */
package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.cti.util.ASMAgentStates;
import com.quaretec.shr.cti.util.ASMGetAgentSkillGroupStatistics;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.GAD_AgentState;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.dispatcher.GlobalRTAgentSelector;
import com.quaretec.shr.dispatcher.util.DispatcherHelper;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.util.QueueUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Each Hashtable call locks on its own, but a move between tables spans several calls on different
 * tables, so one move is not atomic across them.
 */
public class ASMManager {
    protected ILoggerCategory _log = LoggerFactory.getInstance(getClass());

    //Maps AgentID to the state hash currently holding the agent
    private Hashtable _allAgents;
    //State hashes, mapping AgentID to ASMAgent structure
    private Hashtable _availableAgents;
    /**
     * Agents that are logged in but not taking work; addAgentToSystem places every new agent here
     * first.
     */
    private Hashtable _unavailableAgents;
    /**
     * Agents working a task or a CTI call, entered through agentStartTask or CTIAgentOnCall.
     */
    private Hashtable _busyAgents;
    /**
     * Agents wrapping up a task, entered through agentWrappingupTask and left through agentDone.
     */
    private Hashtable _afterTaskAgents;
    /**
     * Agents held for a task by agentReserve until agentStartTask or agentUnreserve moves them on.
     */
    private Hashtable _reservedAgents;

    /**
     * Raised by addAgentToSystem and lowered by removeAgentFromSystem. allAgentStats sizes its
     * array by this count and fills it from all five tables, so the count has to match the number
     * of entries across them.
     */
    private int _numAgents;
    /**
     * Key in the agentReserve result whose value is the ID of the reserved agent; it is present
     * only when an agent was reserved.
     */
    public static String RESERVED_AGENT_ID = "RID";
    /**
     * Key in the agentReserve result holding a Boolean that is true only when the reserved agent
     * is logged into CTI.
     */
    public static String WAIT = "WAIT";

    /**
     * All six tables start with room for 100 entries and grow as Hashtable needs; no agent is
     * tracked until an EPNY login.
     */
    public ASMManager() {
        _log.debug("LOG_ASMMANAGER_INIT", "ASM Manager Initialized", SuggestedCategory.ASM);
        _availableAgents = new Hashtable(100);
        _busyAgents = new Hashtable(100);
        _reservedAgents = new Hashtable(100);
        _unavailableAgents = new Hashtable(100);
        _afterTaskAgents = new Hashtable(100);
        _allAgents = new Hashtable(100);
        _numAgents = 0;
    }

    /**
     * Builds one string listing each table's agent IDs with the ID of every entry in that agent's
     * skill group hash, then logs it once at debug level. The tables are walked in the order
     * available, unavailable, reserved, busy, after-task.
     */
    public void printDebug() {

        Enumeration e = _availableAgents.elements();

        String dump = null;

        dump = "AVAILABLE AGENTS\n";
        while (e.hasMoreElements()) {
            ASMAgent a = (ASMAgent) e.nextElement();

            String agentId = a.getAgentID();

            dump = dump + "AGENT ID " + agentId + "\n";

            Hashtable ht = a.getSkillGroupHash();
            Enumeration e1 = ht.elements();

            while (e1.hasMoreElements()) {
                ASMGetAgentSkillGroupStatistics asm = (ASMGetAgentSkillGroupStatistics) e1.nextElement();
                String skillGroupId = asm.getSkillGroupID();
                dump = dump + "\t\tSkill group " + skillGroupId + "\n";
            }
        }

        dump = dump + "######################";

        dump = dump + "UNAVAILABLE AGENTS";
        e = _unavailableAgents.elements();
        while (e.hasMoreElements()) {
            ASMAgent a = (ASMAgent) e.nextElement();
            String agentId = a.getAgentID();
            dump = dump + "AGENT ID " + agentId + "\n";

            Hashtable ht = a.getSkillGroupHash();
            Enumeration e1 = ht.elements();

            while (e1.hasMoreElements()) {
                ASMGetAgentSkillGroupStatistics asm = (ASMGetAgentSkillGroupStatistics) e1.nextElement();
                String skillGroupId = asm.getSkillGroupID();
                dump = dump + "\t\tSkill group " + skillGroupId + "\n";
            }
        }

        dump = dump + "######################";
        dump = dump + "RESERVED AGENTS";
        e = _reservedAgents.elements();
        while (e.hasMoreElements()) {
            ASMAgent a = (ASMAgent) e.nextElement();
            String agentId = a.getAgentID();
            dump = dump + "AGENT ID " + agentId + "\n";

            Hashtable ht = a.getSkillGroupHash();
            Enumeration e1 = ht.elements();

            while (e1.hasMoreElements()) {
                ASMGetAgentSkillGroupStatistics asm = (ASMGetAgentSkillGroupStatistics) e1.nextElement();
                String skillGroupId = asm.getSkillGroupID();
                dump = dump + "\t\tSkill group " + skillGroupId + "\n";
            }
        }

        dump = dump + "######################";
        dump = dump + "BUSY AGENTS";

        e = _busyAgents.elements();
        while (e.hasMoreElements()) {
            ASMAgent a = (ASMAgent) e.nextElement();
            String agentId = a.getAgentID();
            dump = dump + "AGENT ID " + agentId + "\n";

            Hashtable ht = a.getSkillGroupHash();
            Enumeration e1 = ht.elements();

            while (e1.hasMoreElements()) {
                ASMGetAgentSkillGroupStatistics asm = (ASMGetAgentSkillGroupStatistics) e1.nextElement();
                String skillGroupId = asm.getSkillGroupID();
                dump = dump + "\t\tSkill group " + skillGroupId + "\n";
            }
        }

        dump = dump + "######################";
        dump = dump + "AFTER TASK AGENTS";

        e = _afterTaskAgents.elements();
        while (e.hasMoreElements()) {
            ASMAgent a = (ASMAgent) e.nextElement();
            String agentId = a.getAgentID();
            dump = dump + "AGENT ID " + agentId + "\n";

            Hashtable ht = a.getSkillGroupHash();
            Enumeration e1 = ht.elements();

            while (e1.hasMoreElements()) {
                ASMGetAgentSkillGroupStatistics asm = (ASMGetAgentSkillGroupStatistics) e1.nextElement();
                String skillGroupId = asm.getSkillGroupID();
                dump = dump + "\t\tSkill group " + skillGroupId + "\n";
            }
        }

        _log.debug("LOG_ASMMANAGER_PRINTDEBUG", "AGENT DUMP\n" + dump, SuggestedCategory.ASM);


    }

    /**
     * New agents always start unavailable, and the index entry and table entry are written
     * together so that later lookups find the agent.
     */
    private void addAgentToSystem(String id, ASMAgent a) {
        _allAgents.put(id, _unavailableAgents);
        _unavailableAgents.put(id, a);
        _numAgents++;
    }

    /**
     * The index entry is removed first because it names the table that holds the agent. An ID with
     * no index entry leaves h null and the next line throws NullPointerException, so callers look
     * the agent up through getAgentFromHash beforehand, as agentLogout and agentChannelLogout do.
     */
    private void removeAgentFromSystem(String id) {
        Hashtable h = (Hashtable) _allAgents.remove(id);
        h.remove(id);
        _numAgents--;
    }

    /**
     * Takes the agent out of whatever table the index names and returns it, throwing EpiException
     * when the ID has no index entry. It leaves _allAgents pointing at the old table, so every
     * caller must put the agent into a new table and repoint the index. When expectedHash is given
     * and differs, the move still happens and a warning records the expected and actual numeric
     * states. For example, agentStartTask expects the reserved table; if the agent sits in the
     * available table, it is removed from there, the warning reports expected 3, and processing
     * continues. A table that lacks the ID yields null.
     */
    private ASMAgent removeAgentFromHash(String agentid, Hashtable expectedHash) throws EpiException {
        //Get the hash that they are currently in
        Hashtable h = (Hashtable) _allAgents.get(agentid);
        if (h == null) {
            _log.error("LOG_ASM_AGENT_NOT_FOUND", "AGENT {0} IS NOT LOGGED IN", SuggestedCategory.ASM, agentid);
            throw new EpiException("EXP_ASM_AGENT_NOT_FOUND", "AGENT {0} IS NOT LOGGED IN", new Object[]{agentid});
        }

        //Are they where they are supposed to be?
        if (h != expectedHash && expectedHash != null) {
            // Stays 0 when expectedHash is not one of the five state tables.
            int expectedstate = 0;

            //Remove them from there and log a warning
            ASMAgent thisagent = (ASMAgent) h.remove(agentid);
            // The actual state comes from the agent object itself, not from the table it was found
            // in.
            int actualstate = thisagent.getCurrentAgentState();

            if (expectedHash == _availableAgents) {
                expectedstate = 2;
            } else if (expectedHash == _busyAgents) {
                expectedstate = 4;
            } else if (expectedHash == _reservedAgents) {
                expectedstate = 3;
            } else if (expectedHash == _unavailableAgents) {
                expectedstate = 1;
            } else if (expectedHash == _afterTaskAgents) {
                expectedstate = 5;
            }

            _log.warn("LOG_ASM_AGENT_IN_INCORRECT_PREVIOUS_STATE", "Agent {0} was expected to be in state {1}, but was in state {2}.  Continuing.", SuggestedCategory.ASM,
                    agentid, expectedstate + "", "" + actualstate);
            return thisagent;
        }

        // Passing null as expectedHash, as the CTI methods do, skips the check and takes the agent
        // from any table.
        return (ASMAgent) h.remove(agentid);
    }

    /**
     * Looks the agent up without moving it. Like removeAgentFromHash, it throws EpiException for
     * an ID with no index entry, which makes it the guard used before in-place updates.
     */
    private ASMAgent getAgentFromHash(String agentid) throws EpiException {
        Hashtable h = (Hashtable) _allAgents.get(agentid);
        if (h == null) {
            _log.error("LOG_ASM_AGENT_NOT_FOUND", "AGENT {0} IS NOT LOGGED IN", SuggestedCategory.ASM, agentid);
            throw new EpiException("EXP_ASM_AGENT_NOT_FOUND", "AGENT {0} IS NOT LOGGED IN", new Object[]{agentid});
        }
        return (ASMAgent) h.get(agentid);
    }

    /**
     * A "CTI" login requires the agent to be present already (getAgentFromHash throws otherwise)
     * and only updates the object in place. Any other subsystem first clears the ID from all five
     * state tables; "EPNY" then builds a fresh agent and adds it as unavailable. For a subsystem
     * other than CTI or EPNY, the ID is only cleared from the state tables.
     */
    public void agentLogin(String id, String sub, String integrationType) throws EpiException {
        _log.info("LOG_ASM_AGENT_LOGIN", "Agent {0} is logging into subsystem {1} with integration type {2}", SuggestedCategory.ASM, id, sub, integrationType);

        //CTI shunts off to getting our object
        if (sub.equals("CTI")) {
            ASMAgent a = getAgentFromHash(id);
            a.CTILogin();
        } else {
            // Clearing before the EPNY add means a repeated EPNY login replaces the old agent
            // object instead of reusing it.
            removeFromAllMaps(id);
        }

        //EPNY shunts off to alloc mem and then put in
        if (sub.equals("EPNY")) {
            // The integration type kept here is what getAgentIntegrationType and
            // agentChannelLogout read back later.
            ASMAgent a = new ASMAgent(id, integrationType);
            a.EPNYLogin();
            addAgentToSystem(id, a);
        }
    }

    /**
     * Removes the ID from each state table only; the _allAgents entry and _numAgents are left as
     * they are.
     */
    private void removeFromAllMaps(String id) {
        _availableAgents.remove(id);
        _unavailableAgents.remove(id);
        _busyAgents.remove(id);
        _afterTaskAgents.remove(id);
        _reservedAgents.remove(id);
    }

    public void agentLogout(String id, String sub) throws EpiException {
        _log.info("LOG_ASM_AGENT_LOGOUT", "Agent {0} is logging out of subsystem {1}", SuggestedCategory.ASM, id, sub);

        // The lookup runs first, so an unknown ID throws before any table changes.
        ASMAgent a = getAgentFromHash(id);

        // A CTI logout only changes the agent object; the agent stays in its current table.
        if (sub.equals("CTI")) {
            a.CTILogout();
        }

        // An EPNY logout drops both the index entry and the table entry and lowers _numAgents.
        if (sub.equals("EPNY")) {
            removeAgentFromSystem(id);
        }

        // Every subsystem other than CTI, EPNY included, also clears the ID from all state tables.
        if (!sub.equals("CTI")) {
            removeFromAllMaps(id);
        }
    }

    /**
     * Replaces the agent with a fresh EPNY-logged-in object in the unavailable table, keeping only
     * its ID and integration type. State, skill groups and CTI login on the old object are
     * dropped, whatever channel is named.
     */
    public void agentChannelLogout(String id, String sub) throws EpiException {
        _log.info("LOG_ASM_CHANNEL_LOGOUT", "Agent {0} is logging out of channel {1}", SuggestedCategory.ASM, id, sub);
        ASMAgent a = getAgentFromHash(id);
        // Get the integration type
        String integrationType = a.getIntegrationType();

        // if email and available, need to send the GRTAS an update
        if (sub.equals("EMAIL") && a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_AVAILABLE) {
            GlobalRTAgentSelector grtas = GlobalRTAgentSelector.getInstance();
            if (grtas.isEnabled()) {
                grtas.sendUpdate(new GAD_AgentState(a.getAgentID(), false));
            }
        }
        // The remove here and the add below lower and then raise _numAgents, so the count is
        // unchanged.
        removeAgentFromSystem(id);

        a = new ASMAgent(id, integrationType);
        a.EPNYLogin();
        addAgentToSystem(id, a);
    }

    /**
     * Moves the agent from any table to the unavailable table, because null as expectedHash
     * accepts any current table.
     */
    public void CTIAgentNotReady(String agentid) throws EpiException {
        ASMAgent a = removeAgentFromHash(agentid, null);
        a.CTIAgentNotReady();
        _unavailableAgents.put(agentid, a);
        _allAgents.put(agentid, _unavailableAgents);
    }

    /**
     * The object state changes only when the agent is CTI-busy or unavailable, but the agent
     * always lands in the available table. For example, a reserved agent goes to the available
     * table with its object state untouched. Unlike agentDone, this sends no free event and no
     * selector update.
     */
    public void CTIAgentReady(String id) throws EpiException {
        ASMAgent a = removeAgentFromHash(id, null);

        if (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_CTI_BUSY) {
            _log.debug("LOG_ASM_AGENT_ENDCTIWORK", "Agent {0} is ending CTI Work", SuggestedCategory.ASM, id);
            a.CTIAgentReady();
        } else if (a.getCurrentAgentState() == ASMAgentStates.ASM_AGENT_UNAVAILABLE) {
            _log.debug("LOG_ASM_AGENT_ENDCTIUNAVAILABLE", "Agent {0} is becoming available from CTI Unavailability", SuggestedCategory.ASM, id);
            a.CTIAgentReady();
        }

        _availableAgents.put(id, a);
        _allAgents.put(id, _availableAgents);
    }

    /**
     * Moves the agent from any table into the busy table once the object has begun CTI work.
     */
    public void CTIAgentOnCall(String agentid) throws EpiException {
        _log.debug("LOG_ASM_AGENT_CTIWORK", "Agent {0} is beginning CTI Work", SuggestedCategory.ASM, agentid);
        ASMAgent a = removeAgentFromHash(agentid, null);
        a.beginCTIWork();
        _busyAgents.put(agentid, a);
        _allAgents.put(agentid, _busyAgents);
    }

    /**
     * Takes no action, so an agent doing other CTI work keeps its current table and state.
     */
    public void CTIAgentOtherWork(String id) {
    }

    /**
     * Takes no action, so CTI after-call work leaves the agent where it is.
     */
    public void CTIAgentAfterCallWork(String id) {
    }

    /**
     * Changes skill groups on the object in place without moving it; the dispatch searches read
     * this membership through getSkillGroupHash.
     */
    public void agentSkillGroupLogin(String agentid, String skillgroup) throws EpiException {
        _log.debug("LOG_ASM_AGENT_SKILLGROUP_LOGIN", "Agent {0} is logging into skillgroup {1}", SuggestedCategory.ASM, agentid, skillgroup);
        ASMAgent a = getAgentFromHash(agentid);
        a.SkillGroupLogin(skillgroup);
    }

    public void agentSkillGroupLogout(String agentid, String skillgroup) throws EpiException {
        _log.debug("LOG_ASM_AGENT_SKILLGROUP_LOGOUT", "Agent {0} is logging out of skillgroup {1}", SuggestedCategory.ASM, agentid, skillgroup);
        ASMAgent a = getAgentFromHash(agentid);
        a.SkillGroupLogout(skillgroup);
    }

    /**
     * Reserved is the expected table; an agent found elsewhere is still moved to busy, and a
     * warning is logged. taskid must be non-null because the log line reads it before any move.
     */
    public void agentStartTask(String agentid, String skillgroup, GUID taskid) throws EpiException {
        _log.info("LOG_ASM_AGENT_STARTTASK", "Agent {0} is starting task {1}", SuggestedCategory.ASM, agentid, taskid.getStringForInsert());
        ASMAgent a = removeAgentFromHash(agentid, _reservedAgents);

        a.startNewTask(taskid, skillgroup);

        _busyAgents.put(agentid, a);
        _allAgents.put(agentid, _busyAgents);

        GlobalRTAgentSelector grtas = GlobalRTAgentSelector.getInstance();
        // Once busy, the agent is reported to the selector as not available.
        if (grtas.isEnabled()) {
            grtas.sendUpdate(new GAD_AgentState(a.getAgentID(), false));
        }
    }

    /**
     * Moves an agent from busy to after-task, with the same mismatch warning as other
     * expected-table moves; no event or selector update is sent.
     */
    public void agentWrappingupTask(String agentid, String skillgroup, GUID taskid) throws EpiException {
        _log.debug("LOG_ASM_AGENT_WRAPPINGUPTASK", "Agent {0} is wrapping up task {1}", SuggestedCategory.ASM, agentid, taskid.getStringForInsert());
        ASMAgent a = removeAgentFromHash(agentid, _busyAgents);

        a.wrappingUp(taskid, skillgroup);

        _afterTaskAgents.put(agentid, a);
        _allAgents.put(agentid, _afterTaskAgents);
    }

    /**
     * Finishes a task. A done agent that accepts emails goes to the available table, with an
     * agent-free event and a selector update; otherwise it goes to the unavailable table.
     */
    public void agentDone(String agentid, String skillgroup, GUID taskid) throws EpiException {
        _log.info("LOG_ASM_AGENT_DONE", "Agent {0} is done with task {1}", SuggestedCategory.ASM, agentid, taskid.getStringForInsert());
        ASMAgent a = removeAgentFromHash(agentid, _afterTaskAgents);

        if (a == null) {
            a = removeAgentFromHash(agentid, _busyAgents);
        }

        if (a != null) {
            a.done(taskid, skillgroup);

            if (a.acceptingEmails()) {
                _availableAgents.put(agentid, a);
                _allAgents.put(agentid, _availableAgents);
                Hashtable skillsGroups = a.getSkillGroupHash();

                // Announce that this agent is free for new work
                sendAgentIsFreeEvent(agentid, skillsGroups);

                // Signal the GRTAS that the this agent is available
                GlobalRTAgentSelector grtas = GlobalRTAgentSelector.getInstance();
                if (grtas.isEnabled()) {
                    grtas.sendUpdate(new GAD_AgentState(a.getAgentID(), true));
                }

            } else {
                _unavailableAgents.put(agentid, a);
                _allAgents.put(agentid, _unavailableAgents);
            }
        } else {
            //Agent may already be available; send 'em the event
            a = (ASMAgent) _availableAgents.get(agentid);
            if (a != null && a.acceptingEmails()) {
                sendAgentIsFreeEvent(agentid, a.getSkillGroupHash());
            }

        }
    }

    /**
     * Sets the accepting flag. An agent found in the unavailable, busy or after-task table then
     * moves to the available table, with an agent-free event and a selector update. A reserved or
     * already-available agent only gets the flag. The index is read directly, so the unknown-ID
     * EpiException of getAgentFromHash does not apply here.
     */
    public void agentMakeAccepting(String agentid) throws EpiException {
        _log.info("LOG_ASM_AGENT_MAKEACCEPTING", "Agent {0} is accepting emails", SuggestedCategory.ASM, agentid);

        //Get the state the agent is current in
        boolean stateChanged = false;
        Hashtable ht = (Hashtable) _allAgents.get(agentid);
        ASMAgent a = (ASMAgent) ht.get(agentid);
        a.getCurrentAgentState();
        a.makeAccepting();

        if (ht == _unavailableAgents) {
            // The returned agent is discarded because a already holds it; this call only takes the
            // agent out of its table.
            removeAgentFromHash(agentid, _unavailableAgents);
            stateChanged = true;
        } else if (ht == _busyAgents) {
            removeAgentFromHash(agentid, _busyAgents);
            stateChanged = true;
        } else if (ht == _afterTaskAgents) {
            removeAgentFromHash(agentid, _afterTaskAgents);
            stateChanged = true;
        }
        if (stateChanged) {
            _availableAgents.put(agentid, a);
            _allAgents.put(agentid, _availableAgents);
            //need to send the event here too
            Hashtable skillsGroups = a.getSkillGroupHash();
            sendAgentIsFreeEvent(agentid, skillsGroups);
            //Signal the GRTAS that the this agent is available
            GlobalRTAgentSelector grtas = GlobalRTAgentSelector.getInstance();
            if (grtas.isEnabled()) {
                grtas.sendUpdate(new GAD_AgentState(a.getAgentID(), true));
            }
        }
    }

    /**
     * Always clears the accepting flag, but only an agent in the available table moves, going to
     * unavailable with a selector update. Busy, reserved and after-task agents stay put, and
     * agentDone later sends them to unavailable because acceptingEmails is then false.
     */
    public void agentMakeUnaccepting(String agentid) throws EpiException {
        _log.info("LOG_ASM_AGENT_MAKEUNACCEPTING", "Agent {0} is not accepting further emails", SuggestedCategory.ASM, agentid);
        Hashtable ht = (Hashtable) _allAgents.get(agentid);
        ASMAgent a = (ASMAgent) ht.get(agentid);
        a.makeUnaccepting();
        if (ht == _availableAgents) {
            removeAgentFromHash(agentid, _availableAgents);
            _unavailableAgents.put(agentid, a);
            _allAgents.put(agentid, _unavailableAgents);

            // Signal the GRTAS that this agent is no longer available
            GlobalRTAgentSelector grtas = GlobalRTAgentSelector.getInstance();
            if (grtas.isEnabled()) {
                grtas.sendUpdate(new GAD_AgentState(a.getAgentID(), false));
            }
        }
    }

    /**
     * Returns the object held in the state table itself, whereas allAgentStats returns what clone
     * gives.
     */
    public ASMAgent agentStats(String agentid) {
        _log.info("LOG_ASM_AGENT_STATS", "Statistics being retrieved for agent (agent) ({0})", SuggestedCategory.ASM, agentid);
        Hashtable h = (Hashtable) _allAgents.get(agentid);
        return (ASMAgent) h.get(agentid);
    }

    /**
     * Fills an array with the clone of every agent, walking the tables in the order available,
     * unavailable, busy, after-task, reserved. Its length is _numAgents; for example, with three
     * agents added and none removed, it has three slots. ASMAgent is stored in an
     * ASMGetAgentStatistics array, so it must be a subtype of that type.
     */
    public ASMGetAgentStatistics[] allAgentStats() {
        _log.debug("LOG_ASM_ALL_AGENT_STATS", "Statistics for all agents being retrieved (numAgents,time)({0},{1})", SuggestedCategory.ASM, _numAgents + "",
                (new Date()).toString());

        ASMAgent[] ret = new ASMAgent[_numAgents];

        int c = 0;

        //Copy all to the array
        Enumeration e = _availableAgents.elements();
        while (e.hasMoreElements()) {
            ret[c] = (ASMAgent) ((ASMAgent) e.nextElement()).clone();
            c++;
        }

        e = _unavailableAgents.elements();
        while (e.hasMoreElements()) {
            ret[c] = (ASMAgent) ((ASMAgent) e.nextElement()).clone();
            c++;
        }

        e = _busyAgents.elements();
        while (e.hasMoreElements()) {
            ret[c] = (ASMAgent) ((ASMAgent) e.nextElement()).clone();
            c++;
        }

        e = _afterTaskAgents.elements();
        while (e.hasMoreElements()) {
            ret[c] = (ASMAgent) ((ASMAgent) e.nextElement()).clone();
            c++;
        }

        e = _reservedAgents.elements();
        while (e.hasMoreElements()) {
            ret[c] = (ASMAgent) ((ASMAgent) e.nextElement()).clone();
            c++;
        }

        _log.debug("LOG_ASM_ALL_AGENT_STATS_FINISHED", "Statistics finished being retrieved at time (time)({0})", SuggestedCategory.ASM, (new Date()).toString());

        return ret;
    }


    /**
     * Throws EpiException when the agent has no index entry.
     */
    public String getAgentIntegrationType(String agentID) throws EpiException {
        return getAgentFromHash(agentID).getIntegrationType();
    }

    /**
     * Defaults to sending the agent-free event.
     */
    public void agentUnreserve(String agentID) throws EpiException {
        agentUnreserve(agentID, true);
    }

    /**
     * Moves an agent from reserved to available, for example when a reserved agent is released
     * unused. sendEvent set to false lets the caller suppress the free event; no selector update
     * is sent either way.
     */
    public void agentUnreserve(String agentID, boolean sendEvent) throws EpiException {
        _log.info("LOG_ASM_AGENT_UNRESERVE", "Agent is being unreserved (agent)({0})", SuggestedCategory.ASM, agentID);
        ASMAgent a = removeAgentFromHash(agentID, _reservedAgents);
        a.makeAvailable();
        _availableAgents.put(agentID, a);
        _allAgents.put(agentID, _availableAgents);
        //need to send the event here too

        Hashtable skillsGroups = a.getSkillGroupHash();
        if (sendEvent == true) {
            sendAgentIsFreeEvent(agentID, skillsGroups);
        }
    }

    /**
     * Returns a table that always holds WAIT and holds RESERVED_AGENT_ID only when an agent was
     * chosen. With no agent chosen, WAIT is false and the ID key is absent, so callers test for
     * that key. A chosen agent moves from available to reserved.
     */
    public Hashtable agentReserve(String skillgroup, GUID taskID, Object dispatcher_args) throws EpiException {
        _log.info("LOG_ASM_AGENT_RESERVE_ENTERED", "Attempting to reserve an agent", SuggestedCategory.ASM);
        Hashtable retval = new Hashtable();
        // WAIT is set up front so that the early return still carries it.
        retval.put(WAIT, new Boolean(false));

        String agentid = dispatcherCallback(skillgroup, taskID, dispatcher_args);
        if (agentid == null) {
            return retval;
        }

        // dispatcherCallback returns only IDs found in the available table, so the expected table
        // normally matches here.
        ASMAgent a = removeAgentFromHash(agentid, _availableAgents);
        a.reserveNewTask(taskID, skillgroup);
        _log.info("LOG_ASM_AGENT_RESERVE", "Agent {0} is being reserved for task {1}", SuggestedCategory.ASM, agentid, taskID.getStringForInsert());

        _reservedAgents.put(agentid, a);
        _allAgents.put(agentid, _reservedAgents);

        retval.put(RESERVED_AGENT_ID, agentid);

        // WAIT is true only for an agent logged into CTI.
        if (a.loggedinCTI() == false) {
            retval.put(WAIT, new Boolean(false));
        } else {
            retval.put(WAIT, new Boolean(true));
        }

        return retval;
    }

    /**
     * dispatcherArgs must be a HashMap. A non-null "agentID" entry is returned only if that agent
     * is in the available table, with no skill group or threshold check; otherwise null. Without
     * that entry, the configured search picks the agent.
     */
    private String dispatcherCallback(String skillGroup, GUID taskID, Object dispatcherArgs) {
        HashMap dispatcherParams = (HashMap) dispatcherArgs;
        String agentID = (String) dispatcherParams.get("agentID");
        if (agentID == null) {
            return runDispatcherAlgorithms(dispatcherParams, skillGroup, taskID);
        } else {
            // check to see if the agent is in the available set
            if (_availableAgents.containsKey(agentID))
                return agentID;
            else
                return null;
        }
    }

    /**
     * Returns false when the agent's queue already holds at least the threshold count of items of
     * the routable type. For example, with a threshold of 5 and a count of 5, it returns false.
     * The agentID must be in the available table. Lookup and count failures are logged and leave
     * the result true.
     */
    private boolean verifyDispThreshold(String agentID, HashMap dispatcherParams) {
        boolean retV = true;
        // first grab the routable type if it exists
        String routableType = (String) dispatcherParams.get("routableType");
        // if the routable type exists then grab the dispatch threshold, if not threshold = -1
        int dispThr = (routableType != null) ? DispatcherHelper.getDispatchThreshold(routableType) : -1;

        if (dispThr > 0) {
            QueuingService queueService = null;
            try {
                // get the queue service
                queueService = QueueUtil.getQueuingService();
            } catch (Throwable boo) {
                _log.error(new EpiException("EXP_ASMMGR_VERIFYDISPTHR_NOQSVC", "Cannot get queuing service", boo));
            }

            ASMAgent theAgent = (ASMAgent) _availableAgents.get(agentID);
            String queue = theAgent.getQueue();

            try {
                // now we need to get the contents of the agents queue and compare to it the dispatching threshold
                int count = queueService.Count(queue, routableType);
                if (count >= dispThr)
                    retV = false;
            } catch (Throwable boo) {
                _log.error(new EpiException("EXP_ASMMGR_VERIFYDISPTHR_CANTUSEQSVC", "Cannot verify contents of agent queue (agent)({0})", boo, new Object[]{theAgent.getAgentID()}));
            }
        }
        return retV;
    }

    /**
     * Returns null when no agent is available, when a positive threshold is set but the queuing
     * service cannot be obtained, or when the algorithm ID is neither 0 nor 1. Otherwise it
     * returns whatever the chosen search returns.
     */
    private String runDispatcherAlgorithms(Map arguments, String skillGroup, GUID taskID) {
        if (_availableAgents.isEmpty()) {
            _log.info("LOG_ASMMGR_FOUND_NO_AVAILABLE_AGENTS",
                    "ASM manager found no available agents for dispatching this item (skillGroup)({0})",
                    SuggestedCategory.ASM, skillGroup);
            return null;
        }

        QueuingService queueService = null;

        String routableType = (String) arguments.get("routableType");

        // get the dispatching threshold for this routable item
        int dispatchThreshold = (routableType != null) ? DispatcherHelper.getDispatchThreshold(routableType) : -1;

        // if the dispatching threshold is set
        if (dispatchThreshold > 0) {
            try {
                // get the queuing service
                queueService = QueueUtil.getQueuingService();
            } catch (Throwable boo) {
                _log.error(new EpiException("EXP_ASMMGR_RUNDISPALGORITHMS_NOQSVC", "Cannot get queuing service", boo));
                return null;
            }
        }

        // When no agentID is given, the arguments must carry an Algorithm under "algorithm"; the
        // call below dereferences it.
        Algorithm algorithm = (Algorithm) arguments.get("algorithm");

        // 0 is least busy, 1 is round robin
        if (algorithm.getAlgorithmID() == 0) {
            return runLeastBusyAlgorithm(arguments, skillGroup, taskID, dispatchThreshold, queueService);
        } else if (algorithm.getAlgorithmID() == 1) {
            return runRoundRobinAlgorithm(arguments, skillGroup, taskID, dispatchThreshold, queueService);
        } else {
            _log.error("LOG_UNSUPPORTED_DISPATCHING_ALGORITHM",
                    "Unsupported dispatching algorithm (id)({0})", SuggestedCategory.ASM,
                    IntegerConstants.getInteger(algorithm.getAlgorithmID()));
            return null;
        }
    }

    /**
     * Among available agents with a skill group whose ID equals skillGroup, picks the highest
     * ratio of time in state code 2 (the code removeAgentFromHash reports for the available table)
     * to milliseconds since EPNY login. For example, 40,000 over 100,000 gives 0.4, which beats an
     * agent at 0.25. It returns null when no agent matches.
     */
    private String runLeastBusyAlgorithm(Map arguments, String skillGroup,
                                         GUID taskID, int dispatchThreshold,
                                         QueuingService queueService) {
        // Grab the least busy agent.
        ASMAgent agentSelected = null;
        // Starting at negative infinity, together with the null check below, makes the first
        // matching agent always selected.
        double agentSelectedPercentFree = Double.NEGATIVE_INFINITY;
        for (Enumeration availableAgents = _availableAgents.elements(); availableAgents.hasMoreElements(); ) {
            ASMAgent agent = (ASMAgent) availableAgents.nextElement();
            Hashtable skillGroupsForAgent = agent.getSkillGroupHash();
            for (Enumeration agentSkillGroups = skillGroupsForAgent.elements();
                 agentSkillGroups.hasMoreElements();) {
                ASMSkillGroup agentSkillGroup = (ASMSkillGroup) agentSkillGroups.nextElement();
                String agentSkillGroupID = agentSkillGroup.getSkillGroupID();

                _log.info("LOG_ASMMGR_LEASTBUSY_CURRENT_SKILLGROUP", "ASM manager current skill group for current available agent " +
                        "(specifiedSkillGroup,currentSkillGroup,currentAgentID) ({0},{1},{2})",
                        SuggestedCategory.ASM, skillGroup, agentSkillGroupID, agent.getAgentID());
                if (agentSkillGroupID.equals(skillGroup)) {
                    boolean dispatchThresholdOk = true;
                    if (dispatchThresholdOk) {
                        // fraction of the login time the agent spent available
                        long loginTime = (new Date()).getTime() - agent.getEPNYLoginTime().getTime();
                        double percentFree = (double)agent.getTotalTimeByState(2) / (double) loginTime;
                        // The strict comparison keeps the earlier agent on a tie, and Hashtable
                        // gives no fixed enumeration order.
                        if (agentSelected == null || (percentFree > agentSelectedPercentFree)) {
                            agentSelected = agent;
                            agentSelectedPercentFree = percentFree;
                        }
                    }
                }
            }
        }

        String agentSelectedID = (agentSelected == null) ? null : agentSelected.getAgentID();
        _log.info("LOG_ASMMGR_LEASTBUSY_AGENT_SELECTED", "ASM manager selected an agent for least busy dispatch (skillGroup,agentIDSelected) ({0},{1})",
                SuggestedCategory.ASM, skillGroup, agentSelectedID);

        return agentSelectedID;
    }

    /**
     * Among matching available agents, picks the one whose last request time is earliest. An agent
     * with no last request time is returned at once, so the first such agent found wins. For
     * example, if agent A's time is before agent B's, A is chosen. It returns null when no agent
     * matches.
     */
    private String runRoundRobinAlgorithm(Map arguments, String skillGroup,
                                          GUID taskID, int dispatchThreshold,
                                          QueuingService queueService) {
        // Grab the agent that has waited longest since its last request.
        ASMAgent agentSelected = null;

        double agentSelectedPercentFree = Double.NEGATIVE_INFINITY;
        for (Enumeration availableAgents = _availableAgents.elements(); availableAgents.hasMoreElements(); ) {
            ASMAgent agent = (ASMAgent) availableAgents.nextElement();
            Hashtable skillGroupsForAgent = agent.getSkillGroupHash();
            for (Enumeration agentSkillGroups = skillGroupsForAgent.elements();
                 agentSkillGroups.hasMoreElements();) {
                ASMSkillGroup agentSkillGroup = (ASMSkillGroup) agentSkillGroups.nextElement();
                String agentSkillGroupID = agentSkillGroup.getSkillGroupID();

                _log.info("LOG_ASMMGR_ROUNDROBIN_CURRENT_SKILLGROUP", "ASM manager current skill group for current available agent (specifiedSkillGroup,currentSkillGroup,currentAgentID) ({0},{1},{2})",
                        SuggestedCategory.ASM, skillGroup, agentSkillGroupID, agent.getAgentID());
                if (agentSkillGroupID.equals(skillGroup)) {
                    boolean dispatchThresholdOk = true;
                    if (dispatchThresholdOk) {
                        // Select the agent with the oldest lastRequestTime
                        if (agent.getLastRequestTime() == null) {
                            // this agent is the oldest agent and will be used by default.
                            _log.info("LOG_ASMMGR_NO_LASTREQUESTTIME_FOR_AGENT", "ASM manager found an agent with no last request time. Will use this agent for round robin dispatch (skillGroup,agentIDSelected) ({0},{1})",
                                    SuggestedCategory.ASM, skillGroup, agent.getAgentID());
                            return agent.getAgentID();
                        } else if (agentSelected == null) {
                            agentSelected = agent;
                        } else if (agent.getLastRequestTime().before(agentSelected.getLastRequestTime())) {
                            _log.info("LOG_ASMMGR_OLDERLASTREQUESTTIME_FOR_AGENT", "ASM manager found current agent has an older last request time than the previous agent (skillGroup,currentAgentID,currentAgentLastRequestTime,previousAgentID,previousAgentLastRequestTime) ({0},{1},{2},{3},{4})",
                                    SuggestedCategory.ASM, skillGroup, agent.getAgentID(), agent.getLastRequestTime().toLocaleString(), agentSelected.getAgentID(), agentSelected.getLastRequestTime().toLocaleString());
                            agentSelected = agent;
                        }
                    }
                }
            }
        }

        String agentSelectedID = (agentSelected == null) ? null : agentSelected.getAgentID();
        _log.info("LOG_ASMMGR_ROUNDROBIN_AGENT_SELECTED", "ASM manager selected an agent for round robin dispatch (skillGroup,agentIDSelected) ({0},{1})",
                SuggestedCategory.ASM, skillGroup, agentSelectedID);

        return agentSelectedID;
    }


    /**
     * Publishes an event on "AgentIsFreeTopic" carrying the agent ID and a Vector of the keys of
     * the agent's skill group hash. A publishing failure is only logged, so the state change the
     * caller has already made is kept.
     */
    private void sendAgentIsFreeEvent(String agentID, Hashtable skillsGroupHash) {
        Vector skillsGroup = new Vector(skillsGroupHash.size());
        Enumeration en = skillsGroupHash.keys();
        while (en.hasMoreElements())
            skillsGroup.add(en.nextElement());

        MessagingService messageSvc = null;
        try {
            messageSvc = AEFServiceFactory.getMessagingService();

            // create and prepare the publication info
            PublishInfo pubInfo = new PublishInfo("AgentIsFreeTopic");

            // create the event object
            Event event = new Event();
            event.setEventProperty("AgentID", agentID);
            event.setEventProperty("SkillsGroup", skillsGroup);


            // publish the event
            messageSvc.publish(pubInfo, event);

        } catch (AEFCatchableException e) {
            _log.error(e);
        } finally {
            // Cleanup runs whether or not publishing succeeded.
            messageSvc.cleanup();
        }
    }
}
