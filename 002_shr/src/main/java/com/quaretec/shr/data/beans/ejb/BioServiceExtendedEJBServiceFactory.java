/*
 * Creates BioServiceExtended remote services for the service framework. The overloads taking an
 * application name or a UnitOfWorkState each look up BioServiceExtendedHome through getEjbHome and
 * call the matching create with the service manager's user context. Each then wraps the remote
 * object in a BioServiceExtendedEJBWrapper under _serviceName, so setServiceName has to run before
 * any creation.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class BioServiceExtendedEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory{
    /**
     * Set only through setServiceName and read on each successful create, when it is handed to the
     * wrapper.
     */
    private String _serviceName;
    public void setServiceName(String serviceName) {
        _serviceName = serviceName;
    }
    public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
        return null;
    }
    public EpnyService createEJBService(ServerRef serverRef, String applicationName) throws EpiException {
      BioServiceExtended srv;
      try {
        // The user context is fetched from the service manager at call time, and the manager is
        // fetched again for the wrapper below.
        srv = ((BioServiceExtendedHome)this.getEjbHome(BioServiceExtendedHome.class)).create(getServiceManager().getUserContext(), applicationName);
      } catch (Throwable t) {
        // Any Throwable is wrapped under key "EXP_SF_Create", including the NoClassDefFoundError of
        // a missing home class.
        throw new EpiException("EXP_SF_Create", "Could not create object", t);
      }
      return new BioServiceExtendedEJBWrapper(_serviceName, srv, getServiceManager());
	}
    /**
     * Same flow as the application-name overload, with isolationLevel forwarded to the
     * three-argument create.
     */
    public EpnyService createEJBService(ServerRef serverRef, String applicationName, int isolationLevel) throws EpiException {
      BioServiceExtended srv;
      try {
        srv = ((BioServiceExtendedHome)this.getEjbHome(BioServiceExtendedHome.class)).create(getServiceManager().getUserContext(), applicationName, isolationLevel);
      } catch (Throwable t) {
        throw new EpiException("EXP_SF_Create", "Could not create object", t);
      }
      return new BioServiceExtendedEJBWrapper(_serviceName, srv, getServiceManager());
	}
    /**
     * Passes a UnitOfWorkState, such as one returned by uow_getState, to create instead of an
     * application name; the next overload adds isolationLevel.
     */
    public EpnyService createEJBService(ServerRef serverRef, UnitOfWorkState uowState) throws EpiException {
      BioServiceExtended srv;
      try {
        srv = ((BioServiceExtendedHome)this.getEjbHome(BioServiceExtendedHome.class)).create(getServiceManager().getUserContext(), uowState);
      } catch (Throwable t) {
        throw new EpiException("EXP_SF_Create", "Could not create object", t);
      }
      return new BioServiceExtendedEJBWrapper(_serviceName, srv, getServiceManager());
	}
    public EpnyService createEJBService(ServerRef serverRef, UnitOfWorkState uowState, int isolationLevel) throws EpiException {
      BioServiceExtended srv;
      try {
        srv = ((BioServiceExtendedHome)this.getEjbHome(BioServiceExtendedHome.class)).create(getServiceManager().getUserContext(), uowState, isolationLevel);
      } catch (Throwable t) {
        throw new EpiException("EXP_SF_Create", "Could not create object", t);
      }
      return new BioServiceExtendedEJBWrapper(_serviceName, srv, getServiceManager());
	}
}
