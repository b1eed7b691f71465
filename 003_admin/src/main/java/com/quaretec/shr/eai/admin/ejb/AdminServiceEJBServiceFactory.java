/*
 * Creates the EpnyService view of the remote admin bean: createEJBService looks up
 * AdminServiceHome through the inherited getEjbHome, creates the bean and wraps it in
 * AdminServiceEJBWrapper.
 */
package com.quaretec.shr.eai.admin.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class AdminServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory{
    /**
     * Name handed to each wrapper; it stays null unless setServiceName runs before
     * createEJBService.
     */
    private String _serviceName;

    public void setServiceName(String serviceName) {
        this._serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef ref) throws EpiException {
        
        AdminService ejb;
        try {
            ejb = ((AdminServiceHome)this.getEjbHome(AdminServiceHome.class)).create();
        }catch (Throwable ioex) {
            // Any Throwable, including the NoClassDefFoundError of a missing home class, becomes
            // EXP_SF_CREATE with the cause kept.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", ioex);
        }
        // Each call returns a new wrapper around a newly created bean.
        return new AdminServiceEJBWrapper(_serviceName, ejb, getServiceManager());

        
    }
    
}
