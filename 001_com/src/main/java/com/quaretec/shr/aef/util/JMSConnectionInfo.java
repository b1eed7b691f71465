/*
 * Groups a JMSConnection with the JMS entities and listener enablers that clients registered
 * against it, plus an alive flag that callers set. Each registry is a HashMap keyed and valued by
 * the object itself, so it acts as a set: adding the same object twice leaves one entry. Adds and
 * removes lock the affected map. close() closes every entity, empties the entity map and then
 * closes the connection.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class will store the JMS connection, JMSListenerEnabler and JMSEntity information.
 */
public class JMSConnectionInfo {
	/**
	 * Starts as true and changes only through setIsAlive; nothing in this class derives it from
	 * the connection.
	 */
	private boolean _isAlive = true; // to indicate if the JMS connection is alive or not
	
	private JMSConnection  _conn;
	private HashMap _jmsEntityMap; // contains all the JMSEntity's that are requested for the
					// given _conn by different clients

    // listener enablers registered for this connection
    private HashMap _jmsListenerEnablers; 
    
	public JMSConnectionInfo(JMSConnection conn) {
		_conn = conn;
        _jmsListenerEnablers = new HashMap();
        _jmsEntityMap = new HashMap();
	}
    
    public void addListenerEnabler (IJMSListenerEnabler jmsListenerEnabler) {
        synchronized (_jmsListenerEnablers) {
            _jmsListenerEnablers.put(jmsListenerEnabler, jmsListenerEnabler);
        }
    }
    
    public void removeListenerEnabler(IJMSListenerEnabler jmsListenerEnabler){
        synchronized (_jmsListenerEnablers) {
            if ( _jmsListenerEnablers.containsKey(jmsListenerEnabler) ) {
                _jmsListenerEnablers.remove(jmsListenerEnabler);
            }
        }
    }
    
    /**
     * Returns the map's live values view rather than a copy, so later adds and removes show
     * through it; getEntityList behaves the same way.
     */
    public Collection getListenerEnablers(){
        return _jmsListenerEnablers.values();
    }
    
	public Collection getEntityList() {
		return _jmsEntityMap.values();
	}

	public void addEntityList(JMSEntity  jmsEntity) {
        synchronized (_jmsEntityMap) {
            _jmsEntityMap.put(jmsEntity, jmsEntity);
        }
	}

	public void removeEntityList(JMSEntity  jmsEntity) {
        synchronized (_jmsEntityMap) {
            _jmsEntityMap.remove(jmsEntity);
        }
	}
    
    // Close the JMS connection
    public synchronized void close() {

        if(_jmsEntityMap != null) {
            synchronized(_jmsEntityMap) {
                Iterator it = _jmsEntityMap.keySet().iterator();
                while(it.hasNext()) {
                    JMSEntity jmsEntity = (JMSEntity)it.next();
                    try {
                        // An AEFCatchableException from one entity is ignored, so the remaining
                        // entities are still closed and the connection below still gets closed.
                        jmsEntity.close();
                    } catch(AEFCatchableException e) {
                    	// Ignore the error
                    }
                }
                _jmsEntityMap.clear();
            }
        }
        // Listener enablers stay registered; only the entities are cleared before the connection
        // is closed.
        _conn.close();
    }

	public JMSConnection getConnection() {
		return _conn;
	}

	public void setIsAlive(boolean isAlive) {
		_isAlive = isAlive;
	}

	public boolean isAlive() {
		return _isAlive;
	}

}
