/*
 * Exposes a queue service as a stateless session bean. Each business method takes a caller's user
 * context plus the queue arguments. It has the inherited service manager check authentication and
 * record the context, then forwards the remaining arguments unchanged to a proxy around a
 * QueuingServiceBean and returns its result. The proxy is built in doEjbCreate from the bean
 * instance made in the constructor, so creation must finish before any business call. Every
 * forwarded call runs with the service manager's EJB-container flag set to true, and a finally
 * block sets it back to false whether the call returns or throws; no method catches anything, so
 * checked exceptions from the service reach the caller as thrown.
 */
package com.quaretec.shr.util.queue.ejb;

/**
 * Holds no queue logic of its own; every method repeats the same authenticate, set context, raise
 * flag, delegate, reset flag sequence, so a change to that sequence has to be made in each method
 * to keep them consistent. It depends on the inherited _service field and on getProxy and
 * getServiceManager from EpnyStatelessBean.
 */
public class QueuingServiceEJB extends com.quaretec.shr.sf.util.EpnyStatelessBean implements javax.ejb.SessionBean {
	// proxies
	private com.quaretec.shr.util.queue.QueuingService service_proxy = null;

	/**
	 * Only creates the backing QueuingServiceBean and stores it in the inherited _service field.
	 * service_proxy stays null here because the wrapping is done later in doEjbCreate, not in the
	 * constructor.
	 */
	public QueuingServiceEJB() {
		super();
		_service = new com.quaretec.shr.util.queue.QueuingServiceBean();
	}

	/**
	 * Wraps _service in whatever getProxy returns and casts it to QueuingService; this is the only
	 * assignment to service_proxy. Until it runs, any business method would call through a null
	 * service_proxy and throw NullPointerException. The cast throws ClassCastException if the
	 * returned object does not implement QueuingService.
	 */
	protected void doEjbCreate() {
		service_proxy = (com.quaretec.shr.util.queue.QueuingService) super.getProxy(_service);
	}

	/***************************************
	 *  ENTERPRISE BEAN BUSINESS METHODS   *
	 ***************************************/

	public void enqueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, int parm3, boolean parm4, java.util.Calendar parm5)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		// Same sequence as every method below. The authentication check runs before the context is
		// recorded, so an exception from the check stops the call before setUserContext. Both
		// calls sit outside the try, so if either throws, the container flag is never raised and
		// the finally block is not reached.
		getServiceManager().checkUserAuthentication(uc);
		// The user context is set outside the try and is not touched in finally, so it stays in
		// place after this method returns; only the container flag is restored.
		getServiceManager().setUserContext(uc);
		try {
			// Raised immediately before the proxy call, so the flag is true for the span of the
			// delegation and nothing else in this method.
			getServiceManager().setIsEJBContainer(true);
			// The five service arguments go through in declared order. Java picks this overload
			// over the others by the compile-time types of the arguments: here a BioRef followed
			// by an int, a boolean and a Calendar.
			service_proxy.enqueue(parm1, parm2, parm3, parm4, parm5);
			// Resets the flag on the normal path; the finally block repeats the reset, so the flag
			// ends false whichever way the try block exits.
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			// Runs even when the proxy call throws. For example, if the service throws
			// QueueNotFoundException, the flag goes true, the exception skips the reset inside the
			// try, this line sets it to false, and the same exception then reaches the caller.
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same as the BioRef enqueue above with an extra UnitOfWork, forwarded as the sixth service
	 * argument; this method does nothing with the UnitOfWork itself.
	 */
	public void enqueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, int parm3, boolean parm4, java.util.Calendar parm5, com.quaretec.shr.data.bio.UnitOfWork parm6)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.enqueue(parm1, parm2, parm3, parm4, parm5, parm6);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Takes two Bio values and no Calendar. Both are forwarded in the order received, so swapping
	 * parm2 and parm3 at a call site still compiles but changes what the service gets.
	 */
	public void enqueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, com.quaretec.shr.data.bio.Bio parm3, int parm4, boolean parm5)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.enqueue(parm1, parm2, parm3, parm4, parm5);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio counterpart of the first enqueue: the same int, boolean and Calendar follow, but the
	 * second argument is declared as a Bio instead of a BioRef.
	 */
	public void enqueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, int parm3, boolean parm4, java.util.Calendar parm5)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.enqueue(parm1, parm2, parm3, parm4, parm5);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Variant without the Calendar; the service receives four arguments.
	 */
	public void enqueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, int parm3, boolean parm4)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.enqueue(parm1, parm2, parm3, parm4);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of the four-argument enqueue; it and the BioRef form above differ only in the
	 * declared type of parm2.
	 */
	public void enqueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, int parm3, boolean parm4)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.enqueue(parm1, parm2, parm3, parm4);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Follows the common sequence but must also hand back a value, so the result is held in a
	 * local before the flag is reset.
	 */
	public boolean isEmpty(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			// For example, if the service returns true, the flag has gone true and is about to go
			// false twice, and the caller finally receives true.
			boolean r = service_proxy.isEmpty(parm1);
			getServiceManager().setIsEJBContainer(false);
			// The return value is fixed when this statement runs; the finally block then executes
			// before control leaves the method, and it does not change r.
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns the String from the service as received, including null if the service returns null.
	 */
	public java.lang.String getType(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.lang.String r = service_proxy.getType(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards both strings in order. Besides the common exceptions it declares
	 * QueueTypeInvalidException and QueueAlreadyExistsException, and lets either pass without
	 * catching.
	 */
	public void createQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, java.lang.String parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueTypeInvalidException, com.quaretec.shr.util.queue.error.QueueAlreadyExistsException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.createQueue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Adds an int as the third service argument. Java chooses between this and the boolean
	 * overload below by the static type of that last argument.
	 */
	public void createQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, java.lang.String parm2, int parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueTypeInvalidException, com.quaretec.shr.util.queue.error.QueueAlreadyExistsException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.createQueue(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Boolean form of createQueue. A call ending in a literal such as true binds here, while one
	 * ending in 5 binds to the int form above.
	 */
	public void createQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, java.lang.String parm2, boolean parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueTypeInvalidException, com.quaretec.shr.util.queue.error.QueueAlreadyExistsException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.createQueue(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Its throws clause names only RemoteException, EpiSecurityException and EpiException, with no
	 * queue-specific exception, unlike most methods here.
	 */
	public boolean doesQueueExist(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			boolean r = service_proxy.doesQueueExist(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns the Vector reference handed back by the proxy. This method neither copies nor
	 * inspects it, so the caller gets exactly the collection object the proxy returned.
	 */
	public java.util.Vector findQueuesByType(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueTypeInvalidException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Vector r = service_proxy.findQueuesByType(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Looks up by BioRef. The Bio overload below follows the same path and declares the same
	 * exceptions.
	 */
	public java.util.Vector findQueues(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Vector r = service_proxy.findQueues(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of findQueues; like its BioRef twin it declares no queue-specific exception.
	 */
	public java.util.Vector findQueues(com.quaretec.shr.sf.util.EpnyUserContext uc, com.quaretec.shr.data.bio.Bio parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Vector r = service_proxy.findQueues(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The only method here that takes nothing besides the user context; authentication and the
	 * flag are handled the same way as elsewhere.
	 */
	public java.util.Vector getAllQueues(com.quaretec.shr.sf.util.EpnyUserContext uc)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Vector r = service_proxy.getAllQueues();
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * One-argument removal. A QueueHasLockedItemsException from the service reaches the caller
	 * only after the finally block has reset the flag.
	 */
	public void removeQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueHasLockedItemsException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removeQueue(parm1);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Passes the extra boolean straight through as the second service argument; what it changes is
	 * up to the service.
	 */
	public void removeQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, boolean parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueHasLockedItemsException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removeQueue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns the QueueItem from the service as received. If the service throws
	 * QueueItemNotFoundException instead, no item is returned, and the flag is still reset on the
	 * way out.
	 */
	public com.quaretec.shr.util.queue.QueueItem dequeue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.dequeue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of dequeue; the same exception rules apply.
	 */
	public com.quaretec.shr.util.queue.QueueItem dequeue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.dequeue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form of dequeue with a UnitOfWork forwarded as the third service argument.
	 */
	public com.quaretec.shr.util.queue.QueueItem dequeue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, com.quaretec.shr.data.bio.UnitOfWork parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.dequeue(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards the int and then the UnitOfWork after the BioRef, in that order, as the four
	 * service arguments.
	 */
	public void reprioritize(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, int parm3, com.quaretec.shr.data.bio.UnitOfWork parm4)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reprioritize(parm1, parm2, parm3, parm4);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of reprioritize, without a UnitOfWork.
	 */
	public void reprioritize(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, int parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reprioritize(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form without a UnitOfWork; it differs from the Bio form just above only in the
	 * declared type of parm2.
	 */
	public void reprioritize(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, int parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.reprioritize(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards the boolean and then the UnitOfWork after the BioRef. Like the other UnitOfWork
	 * variants, it passes the UnitOfWork through without using it.
	 */
	public void setManual(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, boolean parm3, com.quaretec.shr.data.bio.UnitOfWork parm4)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.setManual(parm1, parm2, parm3, parm4);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form of setManual without a UnitOfWork.
	 */
	public void setManual(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, boolean parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.setManual(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of setManual; a QueueItemNotFoundException from the service propagates after the
	 * flag reset.
	 */
	public void setManual(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, boolean parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.setManual(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Passes the Calendar through as received, followed by the UnitOfWork. This method makes no
	 * copy of the Calendar.
	 */
	public void changeTimeDue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, java.util.Calendar parm3, com.quaretec.shr.data.bio.UnitOfWork parm4)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.changeTimeDue(parm1, parm2, parm3, parm4);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form of changeTimeDue without a UnitOfWork.
	 */
	public void changeTimeDue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, java.util.Calendar parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.changeTimeDue(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of changeTimeDue; it forwards the same three service arguments as the BioRef form
	 * above.
	 */
	public void changeTimeDue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, java.util.Calendar parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.changeTimeDue(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * parm1 and parm3 are both Strings and are forwarded by position. Exchanging them at a call
	 * site compiles but hands them to the service swapped; the UnitOfWork goes last.
	 */
	public void moveItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, java.lang.String parm3, com.quaretec.shr.data.bio.UnitOfWork parm4)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.moveItem(parm1, parm2, parm3, parm4);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of moveItem; the same positional rule for the two strings applies.
	 */
	public void moveItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2, java.lang.String parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.moveItem(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form without a UnitOfWork.
	 */
	public void moveItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2, java.lang.String parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.moveItem(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Declares QueueEmptyException rather than QueueItemNotFoundException. Whatever the service
	 * throws passes through after the flag reset, and a normal result is returned as received.
	 */
	public com.quaretec.shr.util.queue.QueueItem getAnyItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, boolean parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueEmptyException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.getAnyItem(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Eight service arguments, forwarded strictly by position: String, boolean, String, boolean,
	 * int, two Calendars and an IQueueFilter. peekItems below takes a String second and a boolean
	 * third, so a call copied between the two needs those two arguments exchanged.
	 */
	public com.quaretec.shr.util.queue.QueueItem peekItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, boolean parm2, java.lang.String parm3, boolean parm4, int parm5, java.util.Calendar parm6, java.util.Calendar parm7, com.quaretec.shr.util.queue.util.IQueueFilter parm8)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueEmptyException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.peekItem(parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Three-argument form with two booleans. Because both are the same type, a call site with them
	 * reversed still compiles and sends them to the service in the reversed order.
	 */
	public com.quaretec.shr.util.queue.QueueItem peekItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, boolean parm2, boolean parm3)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueEmptyException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.peekItem(parm1, parm2, parm3);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Shortest peekItem form: one String and one boolean, forwarded in that order.
	 */
	public com.quaretec.shr.util.queue.QueueItem peekItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, boolean parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueEmptyException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.peekItem(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Takes the same kinds of argument as the long peekItem, with the String at position two and
	 * the boolean at position three. It returns a Vector and declares QueueNotFoundException where
	 * peekItem declares QueueEmptyException.
	 */
	public java.util.Vector peekItems(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, java.lang.String parm2, boolean parm3, boolean parm4, int parm5, java.util.Calendar parm6, java.util.Calendar parm7, com.quaretec.shr.util.queue.util.IQueueFilter parm8)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Vector r = service_proxy.peekItems(parm1, parm2, parm3, parm4, parm5, parm6, parm7, parm8);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Single-string form of peekItems; the Vector from the proxy is returned as the same
	 * reference.
	 */
	public java.util.Vector peekItems(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Vector r = service_proxy.peekItems(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns the QueueItem the service produced. This class keeps no record of which items it
	 * locked; any such state lives behind the proxy.
	 */
	public com.quaretec.shr.util.queue.QueueItem lockItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.lockItem(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form of lockItem; the result is held in r across the flag reset like the other
	 * value-returning methods.
	 */
	public com.quaretec.shr.util.queue.QueueItem lockItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc); 
		try {
			getServiceManager().setIsEJBContainer(true);
			com.quaretec.shr.util.queue.QueueItem r = service_proxy.lockItem(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of unlockItem; it returns nothing, so only exceptions from the service tell the
	 * caller that the call failed.
	 */
	public void unlockItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.unlockItem(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form of unlockItem, forwarded the same way.
	 */
	public void unlockItem(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueItemNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.unlockItem(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Two-string form of Count. The int is stored in r before the flag reset and returned
	 * afterwards.
	 */
	public int Count(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, java.lang.String parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			int r = service_proxy.Count(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Filter form of Count. The IQueueFilter is forwarded as received, and this method does not
	 * apply it itself.
	 */
	public int Count(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.util.queue.util.IQueueFilter parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			int r = service_proxy.Count(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Single-string form of Count; it declares QueueNotFoundException like the other Count
	 * variants.
	 */
	public int Count(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			int r = service_proxy.Count(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards the String and the boolean in order, and returns the service's int unchanged.
	 */
	public int CountByManual(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, boolean parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			int r = service_proxy.CountByManual(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Declares QueueEmptyException; on success the Calendar from the service is returned as
	 * received.
	 */
	public java.util.Calendar getLastAddedTimestamp(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueEmptyException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Calendar r = service_proxy.getLastAddedTimestamp(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same shape as getLastAddedTimestamp. It forwards one String and returns the Calendar the
	 * proxy produced.
	 */
	public java.util.Calendar getFirstDue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueEmptyException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			java.util.Calendar r = service_proxy.getFirstDue(parm1);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef form of isItemInQueue; the boolean result crosses the flag reset in r.
	 */
	public boolean isItemInQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.BioRef parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			boolean r = service_proxy.isItemInQueue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Bio form of isItemInQueue; apart from that parameter type it matches the BioRef form above.
	 */
	public boolean isItemInQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, com.quaretec.shr.data.bio.Bio parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			boolean r = service_proxy.isItemInQueue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Declares both QueueNotEmptyException and QueueNotFoundException. Both strings are forwarded
	 * in order, so swapping them at a call site compiles and reverses the arguments the service
	 * receives.
	 */
	public void renameQueue(com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String parm1, java.lang.String parm2)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.util.queue.error.QueueNotEmptyException, com.quaretec.shr.util.queue.error.QueueNotFoundException, com.quaretec.shr.util.exceptions.EpiException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.renameQueue(parm1, parm2);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
}
