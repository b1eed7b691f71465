/*
 * Remote home whose create() returns the CalendarService bean that the factory wraps.
 */
package com.quaretec.shr.calendar.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CalendarServiceHome extends EJBHome {

	public CalendarService create() throws CreateException, java.rmi.RemoteException, EpiException;
}
