package com.quaretec.shr.ecs.access.jms;

import javax.jms.Destination;

public class WLWorkAround  {

	protected static boolean isPubSub(Destination dest){
		weblogic.jms.common.DestinationImpl wlDest = (weblogic.jms.common.DestinationImpl) dest;
		//if no WebLogic API to tell if pub/sub or p2p, use negative
		if(!wlDest.isQueue()){
			return true;
		}
		else{
			return false;}
	}

}
