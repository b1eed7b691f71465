/*
 * Keeps a time-stamped cached list of agent states. Reload replaces the list with a fresh copy
 * from AgentLockConnector, but only once the settings' expiry interval has passed. Between
 * reloads, addLocalUpdate appends available agents and removes unavailable ones by login. Readers
 * get a copy of the list.
 */
package com.quaretec.shr.dispatcher;

import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.GAD_AgentState;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AgentSnapshot {
  private GRTAS_Settings _settings;
  private long        _timeStamp = 0;
  private List        _snapshot = null;

  public AgentSnapshot(GRTAS_Settings settings) {
    _settings = settings;
    _snapshot = new ArrayList();
  }

  public boolean isCurrent(boolean reduced) {
    // The settings hold the interval in seconds, so it is scaled to milliseconds; for example, an
    // interval of 30 becomes 30000 ms, and the reduced flag selects the shorter-named setting.
    long interval = (reduced ? _settings.SnapshotRedcExpiryIntrv :
                     _settings.SnapshotExpiryIntrv) * 1000;
    // A timestamp of 0, either at start or after invalidate, makes the elapsed time huge, so the
    // result is false and the next reload fetches.
    return (System.currentTimeMillis() - _timeStamp < interval);
  }

  public synchronized void reload(boolean reduced) throws EpiException {
    // Freshness is checked again inside the lock, so a caller that waited behind another reload
    // returns without fetching again.
    if(!isCurrent(reduced)) {
      AgentLockConnector alc = AgentLockConnector.getInstance();
      // The list is replaced wholesale, so local updates added since the last fetch are dropped.
      _snapshot = alc.retrieveAgentSnapshot();
      _timeStamp = System.currentTimeMillis();
      GlobalRTAgentSelector._log.info
        ("LOG_DISP_AGNTSMAPSHOT_RETRIEVED_SNAPSHOT",
         "Retrieved agent snapshot (size, timestamp)({0},{1})",
         0L, IntegerConstants.getInteger(_snapshot.size()),
         new Long(_timeStamp));
    }
  }

  public void addLocalUpdate(GAD_AgentState update) {
    synchronized (_snapshot) {
      if (update.isAvailable()) {
        // No duplicate check is made, so the same login can appear more than once.
        _snapshot.add(update);
        if (GlobalRTAgentSelector._log.isDebugEnabled())
          GlobalRTAgentSelector._log.debug
            ("LOG_DISP_AGNTSMAPSHOT_ADDINGLOCALUPDATE",
             "Adding local update (update)({0})",
             0L, update);
        return;
      }
      // Unavailable agent: drop every entry with the same login
      Iterator listIter = _snapshot.iterator();
      while(listIter.hasNext()) {
        GAD_AgentState cState = (GAD_AgentState) listIter.next();
        if (cState.getAgentLogin().equals(update.getAgentLogin())) {
          GlobalRTAgentSelector._log.debug(
            "LOG_DISP_AGNTSMAPSHOT_REMOVINGLOCALUPDATE",
            "Removing local update (update)({0})",
            0L, cState);
          // Removing through the iterator keeps the loop from failing with
          // ConcurrentModificationException.
          listIter.remove();
        }
      }
    }
  }

  public void invalidate() {
    // The next reload fetches whatever the interval is.
    _timeStamp = 0;
  }

  public List getAgents() {
    synchronized (_snapshot) {
      // A copy is returned so callers can iterate without holding the lock.
      return new ArrayList(_snapshot);
    }
  }
}
