/*
 * Static entry points for getting a BioService. The getBioService overloads go through
 * BioServiceFactory, and the getBioServiceRemote overloads through BioServiceExtendedFactory. Each
 * picks a create overload by application name or UnitOfWorkState, optionally with a transaction
 * isolation level; the forms without a name read the application.name system property. The
 * non-secure helpers build a service or a unit of work directly, bypassing these two factories.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.BioServiceBean;
import com.quaretec.shr.data.beans.BioServiceExtendedFactory;
import com.quaretec.shr.data.beans.BioServiceFactory;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.util.PerfUtil;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.sf.util.EpnyProxyFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class BioServiceUtil {

	/**
	 * Keeps the old throws clause by rethrowing EpiException as EpnyRuntimeException, which must
	 * be unchecked because this method does not declare it.
	 */
	public static BioService getBioServiceDeprecated(String uoName)
    	throws RemoteException, CreateException
    {
        try
        {
    		return getBioService(uoName);
        }
        catch (EpiException ex)
        {
            throw new EpnyRuntimeException(ex);
        }
    }

    public static BioService getBioService() throws EpiException {
        // If application.name is unset, System.getProperty returns null and that null is passed on
        // to create.
        return BioServiceFactory.getInstance().create(
            System.getProperty("application.name"));
    }

    public static BioService getBioService(int transactionIsolationLevel)
    	throws EpiException {
        return BioServiceFactory.getInstance().create(
            System.getProperty("application.name"), transactionIsolationLevel);
    }

    public static BioService getBioService(String appName) throws EpiException {
        return BioServiceFactory.getInstance().create(appName);
    }

    public static BioService getBioService(
    	String appName, int transactionIsolationLevel) throws EpiException {
        return BioServiceFactory.getInstance().create(
            appName, transactionIsolationLevel);
    }

    public static BioService getBioService(UnitOfWorkState uowState)
    	throws EpiException {
        return BioServiceFactory.getInstance().create(uowState);
    }

    public static BioService getBioService(
    	UnitOfWorkState uowState, int transactionIsolationLevel)
    	throws EpiException {
        return BioServiceFactory.getInstance().create(
            uowState, transactionIsolationLevel);
    }

    /**
     * Same choices as getBioService but through BioServiceExtendedFactory; callers still receive
     * the BioService type.
     */
    public static BioService getBioServiceRemote(String appName) throws EpiException {
        return BioServiceExtendedFactory.getInstance().create(appName);
    }

    public static BioService getBioServiceRemote(
    	String appName, int transactionIsolationLevel) throws EpiException {
        return BioServiceExtendedFactory.getInstance().create(
            appName, transactionIsolationLevel);
    }

    public static BioService getBioServiceRemote(UnitOfWorkState uowState)
    	throws EpiException {
        return BioServiceExtendedFactory.getInstance().create(uowState);
    }

    public static BioService getBioServiceRemote(
    	UnitOfWorkState uowState, int transactionIsolationLevel)
    	throws EpiException {
        return BioServiceExtendedFactory.getInstance().create(
            uowState, transactionIsolationLevel);
    }

    /**
     * Returns a proxy to the local bio service, or null if it cannot be obtained.
     */
    public static BioService getNonSecureBioService() {
    	BioService bioService = null;
    	try {
    		BioServiceBean bsb = EpnyServiceManagerServer.getInstance().getLocalBioService();
    		// The proxy is built before init runs. If init or any earlier step throws an
    		// Exception, the method returns null and the proxy is dropped. An Error is not caught.
    		bioService = (BioService)
    					 EpnyProxyFactory.getProxy(
    						 bsb,
							 bsb.getServiceContext()
    					 );
    		bsb.init(System.getProperty("application.name"));
    	} catch (Exception ee) {
    		return null;
    	}
    	return bioService;
    }

    /**
     * Returns the unit of work of the given service, or a local one with
     * all permissions enabled when no service is given.
     */
    public static UnitOfWork getNonSecureUOW(BioService bioService) {
    	UnitOfWork myUow = null;
    	if ( bioService != null ) {
    		myUow = bioService.getUnitOfWork();
    	} else {
    		// These static fields are set for the whole JVM and stay set after the call, so later
    		// code in the process sees _useEjbs false and _serverStatusChecked true.
    		PerfUtil._useEjbs = false;
    		DBFactory._serverStatusChecked = true;
    		DMTestCase.DummyContext context = new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"});
    		context.enableAllPerms();
    		// Uses optimistic transactions under AdminServiceConstants.applicationName, whatever
    		// the application.name property holds.
    		myUow = new UnitOfWorkImpl(AdminServiceConstants.applicationName, UnitOfWork.TRANSACTION_OPTIMISTIC, context);
    	}
    	return myUow;
    }
}
