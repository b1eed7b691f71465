package com.quaretec.shr.ui.state.stateserver.ejb;

import com.quaretec.shr.ui.state.stateserver.StateServerInterface;

import javax.ejb.EJBObject;

/**
 * StateServerRemote interface.
 *
 */
public interface StateServerRemote extends EJBObject, StateServerInterface 
{
	// Does not need any special methods
}
