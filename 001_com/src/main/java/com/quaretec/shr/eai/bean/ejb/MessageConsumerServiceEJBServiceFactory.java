/*
 * Builds client-side consumer services. Each createEJBService call looks up
 * MessageConsumerServiceHome, creates a fresh remote bean and wraps it in a
 * MessageConsumerServiceEJBWrapper under the name set by setServiceName.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class MessageConsumerServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory{

    /**
     * Null unless setServiceName ran before createEJBService; in that case the wrapper tags its
     * exceptions with a null name.
     */
    private String _serviceName;

    public void setServiceName(String serviceName){

        _serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef serverRef) throws EpiException{

		MessageConsumerService ejb;
		
		try{

			MessageConsumerServiceHome messageConsumerServiceHome = (MessageConsumerServiceHome)getEjbHome(MessageConsumerServiceHome.class);
			ejb = messageConsumerServiceHome.create();
		}catch(Throwable _t){
			// Catching Throwable turns lookup, cast, CreateException and RemoteException failures
			// into one EpiException with code EXP_SF_CREATE, keeping the cause.
			throw new EpiException("EXP_SF_CREATE", "Could not create object", _t);
		}
		return new MessageConsumerServiceEJBWrapper(_serviceName, ejb, getServiceManager());
	}

}
