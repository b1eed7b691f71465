package com.quaretec.shr.router.util;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Utility class to get data bean service and data bean unit of work.
 *
 */
public class RouterUtil implements RouterConstants {

    /**
     * Return the Router application name
     * 
     * @return  The application name
     */
    public static String getRouterApplicationName() {
        ConfigService cfg  = ConfigService.getInstance();
        return cfg.getProperty(PROPERTYNAME_APPLICATIONNAME);
    }

   
    /**
     * Get bio service for the router application.
     * @return the bio service
     * @throws EpiException
     */
    public static BioService getBioService() throws EpiException {
        // Every Throwable, including Errors, is wrapped, so callers only ever see EpiException
        // with code EXP_ROUTER_CANNOT_ACCESS_BIOSERVICE.
        BioService bioService = null;
        try {
            String appName = getRouterApplicationName();
            bioService = BioServiceUtil.getBioService(appName);
        } catch (Throwable t) {
            throw new EpiException("EXP_ROUTER_CANNOT_ACCESS_BIOSERVICE",
                    "Can not access bio service.",
                     t);
        }
        return bioService;
    }

    /**
     * Get bio service for the router application.
     * @param ctx the service context (not used)
     * @return the bio service
     * @throws EpiException
     */
    public static BioService getBioService(EpnyServiceContext ctx) throws EpiException {
        // ctx is ignored, so this returns the same as the no-argument overload.
        BioService bioService = null;
        try {
            String appName = getRouterApplicationName();
            bioService = BioServiceUtil.getBioService(appName);
        } catch (Throwable t) {
            throw new EpiException("EXP_ROUTER_CANNOT_ACCESS_BIOSERVICE",
                    "Can not access bio service.",
                     t);
        }
        return bioService;        
    }

    /**
     * A null bioService raises a NullPointerException here. It is caught and reported as
     * EXP_ROUTER_CANNOT_CREATE_UNITOFWORK.
     */
    public static UnitOfWork getUnitOfWork(BioService bioService)
            throws EpiException {
        UnitOfWork uow = null;
        try {
            uow = bioService.getUnitOfWork();
        } catch (Throwable t) {
            throw new EpiException("EXP_ROUTER_CANNOT_CREATE_UNITOFWORK",
                    "Can not create unit of work for router service.",
                     t);
        }		
        return uow;
    }    
    
    /**
     * Get a unit of work
     * 
     * @return uow
     * @throws EpiException
     */
    public static UnitOfWork getUnitOfWork() throws EpiException {
        // Both the bio service lookup and the unit-of-work creation are reported under the same
        // CANNOT_CREATE_UNITOFWORK code.
        UnitOfWork uow = null;
        try {
            String appName = getRouterApplicationName();
            BioService bioService = BioServiceUtil.getBioService(appName);
            uow = bioService.getUnitOfWork();
        } catch (Throwable t) {
            throw new EpiException("EXP_ROUTER_CANNOT_CREATE_UNITOFWORK",
                    "Can not create unit of work for router service.",
                     t);
        }
        return uow;
    }
    

    /**
     * Test the interaction identifier for reference code indication. A reference code indication
     * is if it begins with AGNT_ or GRPQ_, designating if in the queueTo attribute is the reference
     * code of an agent or group queue at the time of processing. In addition to these types of 
     * reference code indicators, a null or empty value is also a reference code indicator, as is
     * the value Item Is Closed (compared ignoring case).
     * 
     * @param refCodeValue The value to test.
     * @return boolean  true if the value is a reference code indicator
     */
    public static boolean verifyReferenceCode(String refCodeValue) {
    	// Returns true for null, for "", for values starting with AGNT_ or GRPQ_, and for "item is
    	// closed" in any case. Returns false otherwise. For example, "AGNT_42" gives true,
    	// "agnt_42" gives false, and "Q1" gives false.
    	boolean retV = false;
    	
    	if (refCodeValue == null) {
    		retV = true;
    	} else if (
    				! refCodeValue.equals("") &&
    				! refCodeValue.startsWith(AGNT_PREFIX) &&
    				! refCodeValue.startsWith(GRPQ_PREFIX) &&
    				! refCodeValue.equalsIgnoreCase(ITEM_IS_CLOSED) ) {
    				retV = false;
    	} else {
    		retV = true;
    	}
    	
    	return retV;
    }
    
}
