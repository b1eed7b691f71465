package com.quaretec.shr.router.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class RouterEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory {

	private String _serviceName;

	public RouterEJBServiceFactory(){
	}

	/**
	 * _serviceName stays null unless it is set before createEJBService, and it is handed to the
	 * wrapper as it is.
	 */
	public void setServiceName(String serviceName){
		_serviceName = serviceName;
	}

	/**
	 * Any failure in finding the home or creating the remote Router, including a missing class,
	 * becomes EpiException "EXP_SF_CREATE" with the cause attached.
	 */
	public EpnyService createEJBService(ServerRef serverRef)
		throws EpiException{
		Router ejb = null;

		try{
			ejb = ((RouterHome)getEjbHome(
				(routerHomeClass == null) ? (routerHomeClass = classForName("com.quaretec.shr.router.ejb.RouterHome")):routerHomeClass)).create();
		}catch(Throwable t){
			throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
		}
		return new RouterEJBWrapper(_serviceName, ejb, getServiceManager());
	}

	/**
	 * Caches the RouterHome class after the first lookup.
	 */
	static Class routerHomeClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so it can be thrown without a checked
	 * clause.
	 */
	static Class classForName(String n){try{return Class.forName(n);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}
}
