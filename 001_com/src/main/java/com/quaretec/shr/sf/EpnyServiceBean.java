package com.quaretec.shr.sf;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This interface is implemented by service beans which 'are' stateless session beans. EjbCreate must always be empty, so the init method is used to
 * set up the bean. The EpnyServiceBean interface contains the methods which write are called by the service framework to get a reference to the service
 * beans's SessionContext and to call the initialization method
 * 
 */

public interface EpnyServiceBean extends EpnyService {

    /**
     * Set the SessionContext for this service in the Epiphany service framework. This method will also be implemented by the EJB container and called
     * after this Epiphany container method is invoked.
     * 
     * @param ctx
     *                    A reference to the EpnyServiceContext
     */

    public void setServiceContext(EpnyServiceContext ctx);

    /**
     * Create the underlying service object. This method is called after this container method and the corresponding method in the EJB container are invoked
     * at service instantiation time.
     * 
     * @exception EpiException
     *                        An error occurred while creating the service
     */

    public void init() throws EpiException;
}
