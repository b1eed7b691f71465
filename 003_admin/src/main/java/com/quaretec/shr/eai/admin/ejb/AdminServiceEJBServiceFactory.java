package com.quaretec.shr.eai.admin.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Creates the remote AdminService bean and wraps it as an EpnyService for the given server ref.
 */
public class AdminServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory{
    private String _serviceName;
    // cached AdminServiceHome class, loaded on first use
    static Class adminServiceHomeClass;

    /**
     * Passed to every wrapper created afterwards; null until this is called.
     */
    public void setServiceName(String serviceName) {
        this._serviceName = serviceName;
    }

    public EpnyService createEJBService(ServerRef ref) throws EpiException {
        
        AdminService ejb;
        try {
            // AdminServiceHome is resolved by name only on the first call, then reused from the
            // static field.
            ejb = ((AdminServiceHome)this.getEjbHome(adminServiceHomeClass == null
                    ? (adminServiceHomeClass = AdminServiceEJBServiceFactory.class$("com.quaretec.shr.eai.admin.ejb.AdminServiceHome"))
                    : adminServiceHomeClass)).create();
        }catch (Throwable ioex) {
            // Any Throwable, including the NoClassDefFoundError from class$, becomes EXP_SF_CREATE
            // with the cause kept.
            throw new EpiException("EXP_SF_CREATE", "Could not create object", ioex);
        }
        return new AdminServiceEJBWrapper(_serviceName, ejb, getServiceManager());

        
    }
    
    /**
     * Loads the class with the given name
     * @param classname
     * @return the loaded class; a missing class is rethrown as NoClassDefFoundError
     */
    static Class class$(java.lang.String classname) {
        try {
            // Converting the checked ClassNotFoundException to an Error lets the lookup be used
            // inside an expression.
            return Class.forName(classname);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
