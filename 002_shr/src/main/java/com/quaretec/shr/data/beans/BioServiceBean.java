/*
 * Holds one unit of work per service instance. The init overloads build a UnitOfWorkImpl either
 * from an application name or from a saved UnitOfWorkState, default to optimistic transactions,
 * and then call the internalInit hook. The service context must be set before init because it is
 * passed into the UnitOfWorkImpl constructor. cleanup, cleanupSvc and remove all close and drop
 * the unit of work.
 */
package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;

public class BioServiceBean implements EpnyServiceBean, BioService {
	protected UnitOfWorkImpl _uow;
	protected EpnyServiceContext _ctx;

	public BioServiceBean() {}
	public void setServiceContext(EpnyServiceContext ctx) {
		_ctx = ctx;
    }
	public EpnyServiceContext getServiceContext() {
		return _ctx;
    }
	public void init() {
		init((String)null);
    }
	public void init(String applicationName) {
		init(applicationName, UnitOfWork.TRANSACTION_OPTIMISTIC);
    }
	public void init(String applicationName, int transactionIsolationLevel) {
		// A null name, as passed by init(), falls back to the application.name system property. If
		// that is also missing, the method throws and no unit of work is made.
		if (applicationName == null) {
			applicationName = System.getProperty("application.name");
		}
		if (applicationName == null) {
			throw new EpiDataError("EXP_DATA_NO_APP_NAME", "Trying to initialize a bio service instance with no app name and no system property application.name", null);
		}
		
		_uow = new UnitOfWorkImpl(applicationName, transactionIsolationLevel, getServiceContext());
		internalInit();
    }
	public void init(UnitOfWorkState state) {
		init(state, UnitOfWork.TRANSACTION_OPTIMISTIC);
    }
	public void init(UnitOfWorkState state, int transactionIsolationLevel) {
		_uow = new UnitOfWorkImpl(state, transactionIsolationLevel, getServiceContext());
		internalInit();
    }
    
    protected void internalInit() {  // hook for subclasses.
        }
    
	/**
	 * @ejb.interface-method
	 */
	public void cleanup() {
		// Nulling the field makes repeated cleanup calls no-ops, and getUnitOfWork returns null
		// until init runs again.
		if (_uow != null) {
			_uow.close();
			_uow = null;
		}
    }
	
    public void cleanupSvc(){
        cleanup();
    }
    
	public void remove() {
        cleanup();
    }
	
	public UnitOfWork getUnitOfWork() {
		return _uow;
	}
}
