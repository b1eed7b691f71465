/*
 * Wraps a BioServiceExtendedBean, held in the inherited _service field, as a stateful session
 * bean, and forwards every business call to it through a proxy built by the superclass's getProxy.
 * One of the four ejbCreate overloads runs first. It initializes the service, checks the caller's
 * EpnyUserContext, stores it in _uc, and calls init on the bean with either a collection query
 * string or a UnitOfWorkState, plus an optional start index. After that, each business method
 * checks _uc again, installs it as the manager's user context, and raises the manager's
 * EJB-container flag. It then calls service_proxy with the same arguments and clears the flag in a
 * finally block. ejbActivate rebuilds the proxy because that field is transient.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.beans.BioServiceExtended;
import com.quaretec.shr.data.beans.BioServiceExtendedBean;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioRefSupplier;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.error.BioClassCastException;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataInvalidAttrException;
import com.quaretec.shr.data.error.EpiDataRefOnUnsavedBioException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.sf.util.EpnyStatefulBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionBean;

/**
 * Holds two pieces of per-instance state besides the inherited service: the proxy that every
 * delegation goes through, and the user context captured at creation. No business method takes a
 * context argument, so every call on one instance reuses the context that was stored by ejbCreate.
 */
public class BioServiceExtendedEJB extends EpnyStatefulBean implements SessionBean {
	/**
	 * Marked transient, so Java serialization writes no value for it and a deserialized instance
	 * starts with null here. ejbActivate and each ejbCreate overload assign it from
	 * getProxy(_service). Every business method dereferences it without a null check.
	 */
	private transient BioServiceExtended service_proxy = null;
	/**
	 * Not transient, unlike the proxy. ejbCreate assigns it only after checkUserAuthentication has
	 * returned for the incoming context. Every business method then hands this same object to both
	 * checkUserAuthentication and setUserContext before delegating.
	 */
	private EpnyUserContext _uc;

	/**
	 * Creates the backing bean right away but does not initialize it; init is called only from
	 * ejbCreate. service_proxy stays null until ejbCreate or ejbActivate assigns it.
	 */
	public BioServiceExtendedEJB() {
		_service = new BioServiceExtendedBean();
	}
	/**
	 * Runs the superclass activation hook first, then rebuilds the proxy from _service. Without
	 * this step, an instance restored from serialized form would reach its first business method
	 * with a null service_proxy, because the transient field is not restored.
	 */
	public void ejbActivate() {
		super.ejbActivate();
		service_proxy = (BioServiceExtended) super.getProxy(_service);
	}


	//
	// EJB init() methods
	//
	public void ejbCreate(EpnyUserContext uc, String aCollectionQuery) throws EpiException, EpiSecurityException {
		// Creates the instance from a collection query string. The steps run in a fixed order:
		// service setup, authentication of the passed context, storing that context, init on the
		// bean with the container flag raised, and finally proxy creation. init is called on the
		// bean through a cast, not through service_proxy, because the proxy has not been built yet
		// at that point.
		try {
			// Runs before every getServiceManager call in this method, including the one in the
			// finally block.
			super.initializeService();
			// Checks the parameter before it is stored. If this call throws, _uc is never assigned
			// and init is never reached, but the finally block still clears the container flag.
			getServiceManager().checkUserAuthentication(uc);
			// Stored only once authentication has returned; every later business call checks and
			// installs this object.
			_uc = uc;
			// The flag is raised only around the init call that follows, which goes straight to
			// the bean rather than through a proxy.
			getServiceManager().setIsEJBContainer(true);
			((BioServiceExtendedBean) _service).init(aCollectionQuery);
			// Cleared explicitly before getProxy, so the proxy is built with the flag down. The
			// finally block repeats the reset for the path where init throws and this line is
			// skipped.
			getServiceManager().setIsEJBContainer(false);
			// Reached only if init returned normally. On any exception from the lines above,
			// service_proxy keeps whatever value it had, which is null for a newly constructed
			// instance.
			service_proxy = (BioServiceExtended) super.getProxy(_service);
		} finally {
			// Guards the reset so that a null manager cannot throw a NullPointerException from the
			// finally block. Such an exception would replace whatever exception the try block was
			// propagating.
			if (getServiceManager() != null)
				getServiceManager().setIsEJBContainer(false);
		}
	}
	/**
	 * Same sequence as the query-only overload, but passes startIndex unchanged to init(String,
	 * int). No range check is made here, so a negative or oversized value reaches the bean exactly
	 * as given.
	 */
	public void ejbCreate(EpnyUserContext uc, String aCollectionQuery, int startIndex) throws EpiException, EpiSecurityException {
		try {
			super.initializeService();
			getServiceManager().checkUserAuthentication(uc);
			_uc = uc;
			// As in every overload, the flag is up only while init runs on the bean.
			getServiceManager().setIsEJBContainer(true);
			((BioServiceExtendedBean) _service).init(aCollectionQuery, startIndex);
			getServiceManager().setIsEJBContainer(false);
			// Obtained from the bean after init has returned, so calls through the proxy reach a
			// bean that init has already prepared.
			service_proxy = (BioServiceExtended) super.getProxy(_service);
		} finally {
			if (getServiceManager() != null)
				getServiceManager().setIsEJBContainer(false);
		}
	}
	/**
	 * Initializes from a UnitOfWorkState instead of a query string. That is also the type
	 * uow_getState returns, so a state taken from one instance has the type this overload accepts.
	 * Authentication order and flag handling match the query overloads.
	 */
	public void ejbCreate(EpnyUserContext uc, UnitOfWorkState aState) throws EpiException, EpiSecurityException {
		try {
			super.initializeService();
			getServiceManager().checkUserAuthentication(uc);
			_uc = uc;
			getServiceManager().setIsEJBContainer(true);
			((BioServiceExtendedBean) _service).init(aState);
			getServiceManager().setIsEJBContainer(false);
			service_proxy = (BioServiceExtended) super.getProxy(_service);
		} finally {
			if (getServiceManager() != null)
				getServiceManager().setIsEJBContainer(false);
		}
	}
	/**
	 * Combines a saved state with a start index; both go to init(UnitOfWorkState, int) as given.
	 * As in every ejbCreate overload, the finally block clears the container flag whether init
	 * succeeds or throws.
	 */
	public void ejbCreate(EpnyUserContext uc, UnitOfWorkState aState, int startIndex) throws EpiException, EpiSecurityException {
		try {
			super.initializeService();
			getServiceManager().checkUserAuthentication(uc);
			_uc = uc;
			getServiceManager().setIsEJBContainer(true);
			((BioServiceExtendedBean) _service).init(aState, startIndex);
			getServiceManager().setIsEJBContainer(false);
			service_proxy = (BioServiceExtended) super.getProxy(_service);
		} finally {
			if (getServiceManager() != null)
				getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Every delegating method below follows this pattern. Authenticate the stored context, install
	 * it as the manager's user context, and raise the container flag. Then call the same-named
	 * method on service_proxy with unchanged arguments and clear the flag in finally. On success
	 * the proxy's UnitOfWork reaches the caller only after the finally block has lowered the flag,
	 * because Java runs finally before the return completes.
	 */
	public UnitOfWork getUnitOfWork() throws RemoteException, EpiSecurityException {
		// Checks _uc on every call instead of relying only on the check made in ejbCreate. Placed
		// outside the try, so an exception here skips setUserContext and never touches the flag.
		getServiceManager().checkUserAuthentication(_uc);
		// Installs the stored context on the manager before delegating. Nothing in this method
		// clears it afterwards.
		getServiceManager().setUserContext(_uc);
		// The try opens after the context is set, so only the delegation and the flag change are
		// covered by the finally reset.
		try {
			// Raised inside the try, so the matching reset in finally runs on both a normal return
			// and an exception.
			getServiceManager().setIsEJBContainer(true);
			                               
			// The result is kept in a local and returned from inside the try, so the finally block
			// runs before the caller receives it.
			UnitOfWork result = service_proxy.getUnitOfWork();
			return result;
		} finally {
			// Sets the flag to false rather than restoring a saved value. After any call returns
			// or throws, the flag is down whatever its state was on entry.
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Passes the HelperBio unchanged and returns the Bio the proxy produces. This class does no
	 * null check on the argument.
	 */
	public Bio uow_createBio(HelperBio hbio) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.uow_createBio(hbio);
			return result;
		} finally {
			// Runs even when the proxy throws EpiDataException, so a failed creation still leaves
			// the flag down.
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Overload that takes a type name string instead of a HelperBio. Both forward to the matching
	 * proxy overload, so choosing between them only changes which service method runs.
	 */
	public Bio uow_createBio(String bioTypeName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.uow_createBio(bioTypeName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Array form of creation. The array reference goes to the proxy as is, so an empty or null
	 * array is handled, or rejected, by the service rather than here.
	 */
	public Bio[] uow_createBios(HelperBio[] hbios) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio[] result = service_proxy.uow_createBios(hbios);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a HelperBio for the given type name. Its result type is what
	 * uow_createBio(HelperBio) and uow_createBios accept.
	 */
	public HelperBio uow_createHelperBio(String bioTypeName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			HelperBio result = service_proxy.uow_createHelperBio(bioTypeName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same shape as uow_createHelperBio but forwards to the proxy's WithDefaults method. Whatever
	 * distinguishes the two results is decided by the service.
	 */
	public HelperBio uow_createHelperBioWithDefaults(String bioTypeName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			HelperBio result = service_proxy.uow_createHelperBioWithDefaults(bioTypeName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Passes the Query through and returns the proxy's BioCollection. An EpiDataException from the
	 * service reaches the caller after the flag has been cleared.
	 */
	public BioCollection uow_findByQuery(Query query) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.uow_findByQuery(query);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Void delegation that declares UnitOfWorkException instead of EpiDataException. As with every
	 * wrapper here, that exception leaves the method only after the finally block has lowered the
	 * flag.
	 */
	public void uow_save() throws RemoteException, EpiSecurityException, UnitOfWorkException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			// There is no result to hold, so the try block ends with this call.
			service_proxy.uow_save();
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Two-argument fetch; the boolean goes to the proxy unchanged. BioNotFoundException from the
	 * service is propagated, not converted.
	 */
	public Bio uow_fetchBio(BioRef bioRef, boolean deleteFlagOverrideBoolean) throws RemoteException, EpiSecurityException, BioNotFoundException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.uow_fetchBio(bioRef, deleteFlagOverrideBoolean);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Adds a third boolean, updateCacheForDeleted, forwarded in the same position as it is
	 * received.
	 */
	public Bio uow_fetchBio(BioRef bioRef, boolean deleteFlagOverrideBoolean, boolean updateCacheForDeleted) throws RemoteException, EpiSecurityException, BioNotFoundException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.uow_fetchBio(bioRef, deleteFlagOverrideBoolean, updateCacheForDeleted);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Single-argument fetch. Any values used for the two booleans are chosen by the proxy
	 * overload, not by this wrapper.
	 */
	public Bio uow_fetchBio(BioRef bioRef) throws RemoteException, EpiSecurityException, BioNotFoundException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.uow_fetchBio(bioRef);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Fetches by BioCollectionRef. bc_getBioCollectionRef returns this type, so its result can be
	 * passed back here.
	 */
	public BioCollection uow_fetchBioCollection(BioCollectionRef bcRef) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.uow_fetchBioCollection(bcRef);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Fetches by type name plus an array of BioRef. Neither argument is checked or copied in this
	 * method.
	 */
	public BioCollection uow_fetchBioCollection(String bioTypeName, BioRef[] bios) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.uow_fetchBioCollection(bioTypeName, bios);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Third collection-fetch overload, taking a BioRefSupplier. Like the others, it returns the
	 * proxy's BioCollection unchanged.
	 */
	public BioCollection uow_fetchBioCollection(BioRefSupplier bioRefSupplier) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.uow_fetchBioCollection(bioRefSupplier);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards the close to the proxy but leaves service_proxy and _uc as they are. Later calls on
	 * this instance still authenticate and reach the proxy, and what they do then depends on the
	 * service.
	 */
	public void uow_close() throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			// A void call: the finally reset is the only thing that follows it.
			service_proxy.uow_close();
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the proxy's application name string. The method declares only RemoteException and
	 * EpiSecurityException, so apart from unchecked exceptions only those can leave it.
	 */
	public String uow_getApplicationName() throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			String result = service_proxy.uow_getApplicationName();
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the Calendar produced by the service; this wrapper does no conversion or time-zone
	 * handling.
	 */
	public Calendar uow_getCurrentTimeFromMetadata() throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Calendar result = service_proxy.uow_getCurrentTimeFromMetadata();
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * No-argument state capture. Its result type is the one accepted by the UnitOfWorkState
	 * ejbCreate overloads.
	 */
	public UnitOfWorkState uow_getState() throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			UnitOfWorkState result = service_proxy.uow_getState();
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Overload whose two booleans, keepUncommittedBios and discardSessionCache, are forwarded in
	 * the same order.
	 */
	public UnitOfWorkState uow_getState(boolean keepUncommittedBios, boolean discardSessionCache) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			UnitOfWorkState result = service_proxy.uow_getState(keepUncommittedBios, discardSessionCache);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Metadata lookup by type name; the string goes to the proxy unchanged, including when it is
	 * null or empty.
	 */
	public BioMetadata uow_getBioMetadata(String bioTypeName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioMetadata result = service_proxy.uow_getBioMetadata(bioTypeName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the proxy's array of type names as received, without copying or sorting.
	 */
	public String[] uow_getBioTypeNames() throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			String[] result = service_proxy.uow_getBioTypeNames();
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Single-attribute metadata: takes a type name and an attribute name and returns one
	 * BioAttributeMetadata.
	 */
	public BioAttributeMetadata uow_getBioAttributeMetadata(String bioTypeName, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioAttributeMetadata result = service_proxy.uow_getBioAttributeMetadata(bioTypeName, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Overload without attrName that returns an array instead of a single object.
	 */
	public BioAttributeMetadata[] uow_getBioAttributeMetadata(String bioTypeName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioAttributeMetadata[] result = service_proxy.uow_getBioAttributeMetadata(bioTypeName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Type-level permission check. The int permission code is forwarded unchanged, and this class
	 * gives its value no meaning of its own.
	 */
	public boolean uow_havePermissions(String bioTypeName, int permission) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.uow_havePermissions(bioTypeName, permission);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Attribute-level permission check. attrName sits between the type name and the permission
	 * code, matching the proxy's parameter order.
	 */
	public boolean uow_havePermissions(String bioTypeName, String attrName, int permission) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.uow_havePermissions(bioTypeName, attrName, permission);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards a Bio and returns a BioRef from the proxy. A failure declared as EpiDataException
	 * reaches the caller after the flag reset.
	 */
	public BioRef uow_preserveNewBio(Bio bio) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioRef result = service_proxy.uow_preserveNewBio(bio);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Passes the field names, query and limit through. limit is not validated here, so zero or
	 * negative values reach the service as given.
	 */
	public Object[] uow_queryDistinct(String[] distinctFields, Query query, int limit) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.uow_queryDistinct(distinctFields, query, limit);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Overload without a limit; what applies when none is passed is up to the service.
	 */
	public Object[] uow_queryDistinct(String[] distinctFields, Query query) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.uow_queryDistinct(distinctFields, query);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * First of the bio_ methods. They take an int bio_ID rather than a Bio object and pass it
	 * unchanged to the proxy; this class keeps no table of IDs and does no lookup itself.
	 */
	public UnitOfWork bio_getUnitOfWork(int bio_ID) throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			UnitOfWork result = service_proxy.bio_getUnitOfWork(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the type name for the given bio_ID. Unlike bio_getActualTypeName, it declares no
	 * EpiDataException.
	 */
	public String bio_getTypeName(int bio_ID) throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			String result = service_proxy.bio_getTypeName(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards to a different proxy method from bio_getTypeName and also declares
	 * EpiDataException.
	 */
	public String bio_getActualTypeName(int bio_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			String result = service_proxy.bio_getActualTypeName(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a BioRef for the given bio_ID. EpiDataRefOnUnsavedBioException from the service
	 * propagates unchanged.
	 */
	public BioRef bio_getBioRef(int bio_ID) throws RemoteException, EpiSecurityException, EpiDataRefOnUnsavedBioException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioRef result = service_proxy.bio_getBioRef(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the int the proxy produces for this attribute, passed back without interpretation.
	 */
	public int bio_getType(int bio_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			int result = service_proxy.bio_getType(bio_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Single-attribute read that forwards returnCollectionAsBioCollection as given. The result is
	 * typed Object, so callers must cast it.
	 */
	public Object bio_get(int bio_ID, String attrName, boolean returnCollectionAsBioCollection) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bio_get(bio_ID, attrName, returnCollectionAsBioCollection);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Two-argument bio_get. The proxy overload supplies any value for the missing flag.
	 */
	public Object bio_get(int bio_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bio_get(bio_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Multi-attribute read. Returns the proxy's Object array without checking that its length
	 * matches attrNames.
	 */
	public Object[] bio_get(int bio_ID, String[] attrNames) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bio_get(bio_ID, attrNames);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Multi-attribute read with the collection flag. The four bio_get overloads differ only in
	 * which proxy overload they reach.
	 */
	public Object[] bio_get(int bio_ID, String[] attrNames, boolean returnCollectionAsBioCollection) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bio_get(bio_ID, attrNames, returnCollectionAsBioCollection);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * String-typed read of one attribute; any conversion to String happens in the service.
	 */
	public String bio_getString(int bio_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			String result = service_proxy.bio_getString(bio_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Reads an attribute as a Bio, passing bio_ID and attrName unchanged.
	 */
	public Bio bio_getBio(int bio_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.bio_getBio(bio_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Reads the named collection of the bio identified by bio_ID and returns the proxy's
	 * BioCollection.
	 */
	public BioCollection bio_getBioCollection(int bio_ID, String collName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.bio_getBioCollection(bio_ID, collName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Passes a collection name and a list of attribute names in one call and returns the proxy's
	 * Object array as is.
	 */
	public Object[] bio_getCollectionAttributes(int bio_ID, String collName, String[] attrNames) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bio_getCollectionAttributes(bio_ID, collName, attrNames);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Single-attribute write with an explicit validate flag. The method is void, so a caller
	 * learns of failure only through an exception, such as EpiDataException.
	 */
	public void bio_set(int bio_ID, String attrName, Object attrVal, boolean validate) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_set(bio_ID, attrName, attrVal, validate);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same write without the validate argument; the service overload chooses what applies.
	 */
	public void bio_set(int bio_ID, String attrName, Object attrVal) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_set(bio_ID, attrName, attrVal);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Multi-attribute write: attrNames and attrVals go to the proxy as two separate arrays, and no
	 * length comparison is made here.
	 */
	public void bio_set(int bio_ID, String[] attrNames, Object[] attrVals, boolean validate) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_set(bio_ID, attrNames, attrVals, validate);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Array write without validate; otherwise identical to the four-argument form.
	 */
	public void bio_set(int bio_ID, String[] attrNames, Object[] attrVals) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_set(bio_ID, attrNames, attrVals);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Adds a Bio to the named collection of bio_ID, forwarding all three arguments.
	 */
	public void bio_addToBioCollection(int bio_ID, String collName, Bio bio) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_addToBioCollection(bio_ID, collName, bio);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Keyed variant of bio_addToBioCollection. The key is an Object and is forwarded without
	 * inspection.
	 */
	public void bio_addToBioCollection(int bio_ID, String collName, Bio bio, Object key) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_addToBioCollection(bio_ID, collName, bio, key);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Keyed removal, with the same parameter order as the keyed add.
	 */
	public void bio_removeFromBioCollection(int bio_ID, String collName, Bio bio, Object key) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_removeFromBioCollection(bio_ID, collName, bio, key);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Unkeyed removal. It takes bio_ID first and the Bio last, like bio_addToBioCollection.
	 */
	public void bio_removeFromBioCollection(int bio_ID, String collName, Bio bio) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_removeFromBioCollection(bio_ID, collName, bio);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards four arguments, including newBio and forwardRelationship, and returns the proxy's
	 * Bio.
	 */
	public Bio bio_getRelationship(int bio_ID, String relationship, Bio newBio, Object forwardRelationship) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.bio_getRelationship(bio_ID, relationship, newBio, forwardRelationship);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a BioCollection for the given relationship. The third argument, rstraints, is a Bio
	 * forwarded unchanged.
	 */
	public BioCollection bio_getRelationships(int bio_ID, String relationship, Bio rstraints) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.bio_getRelationships(bio_ID, relationship, rstraints);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Two-argument label read returning Object.
	 */
	public Object bio_getLabel(int bio_ID, String label) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bio_getLabel(bio_ID, label);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Adds a translate flag, forwarded as given.
	 */
	public Object bio_getLabel(int bio_ID, String label, boolean translate) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bio_getLabel(bio_ID, label, translate);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Adds hidePwd and an int strategy; no check on strategy is made here.
	 */
	public Object bio_getLabel(int bio_ID, String label, boolean hidePwd, int strategy) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bio_getLabel(bio_ID, label, hidePwd, strategy);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Label write. labelStringOrStrings is typed Object and is passed through without a type check
	 * in this class.
	 */
	public void bio_setLabel(int bio_ID, String label, Object labelStringOrStrings) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_setLabel(bio_ID, label, labelStringOrStrings);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Five-argument label write; translate and strategy are forwarded in the order received.
	 */
	public void bio_setLabel(int bio_ID, String label, Object labelStringOrStrings, boolean translate, int strategy) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_setLabel(bio_ID, label, labelStringOrStrings, translate, strategy);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Takes translate but no strategy, so any strategy applied is chosen by the service overload.
	 */
	public void bio_setLabel(int bio_ID, String label, Object labelStringOrStrings, boolean translate) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_setLabel(bio_ID, label, labelStringOrStrings, translate);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Delete with a strategy int. It is void, so failures show only as exceptions, raised after
	 * the flag reset.
	 */
	public void bio_delete(int bio_ID, int strategy) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_delete(bio_ID, strategy);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Delete without strategy; otherwise the same wrapper as the two-argument form.
	 */
	public void bio_delete(int bio_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bio_delete(bio_ID);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the proxy's boolean for the bio_ID and declares no EpiDataException.
	 */
	public boolean bio_isDeleted(int bio_ID) throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.bio_isDeleted(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Adds a strategy argument and keeps the same declared exceptions as the one-argument form.
	 */
	public boolean bio_isDeleted(int bio_ID, int strategy) throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.bio_isDeleted(bio_ID, strategy);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards the new type name and returns the proxy's Bio. It declares BioClassCastException
	 * alongside EpiDataException, and both propagate unchanged.
	 */
	public Bio bio_cast(int bio_ID, String newBioTypeName) throws RemoteException, EpiSecurityException, BioClassCastException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.bio_cast(bio_ID, newBioTypeName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards the name and returns the proxy's boolean. It declares EpiDataInvalidAttrException
	 * rather than EpiDataException.
	 */
	public boolean bio_hasBeenUpdated(int bio_ID, String attributeOrRelationshipName) throws RemoteException, EpiSecurityException, EpiDataInvalidAttrException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.bio_hasBeenUpdated(bio_ID, attributeOrRelationshipName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a raw List from the proxy; no element type is declared, so callers cast each
	 * element.
	 */
	public List bio_getUpdatedAttributes(int bio_ID) throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			List result = service_proxy.bio_getUpdatedAttributes(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the Query the proxy gives for this bio_ID.
	 */
	public Query bio_getQuery(int bio_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Query result = service_proxy.bio_getQuery(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Looks up metadata by bio_ID, whereas uow_getBioMetadata looks it up by type name.
	 */
	public BioMetadata bio_getBioMetadata(int bio_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioMetadata result = service_proxy.bio_getBioMetadata(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the proxy's array of attribute metadata for the bio_ID.
	 */
	public BioAttributeMetadata[] bio_getBioAttributeMetadata(int bio_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioAttributeMetadata[] result = service_proxy.bio_getBioAttributeMetadata(bio_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a single attribute's metadata, selected by attrName.
	 */
	public BioAttributeMetadata bio_getBioAttributeMetadata(int bio_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioAttributeMetadata result = service_proxy.bio_getBioAttributeMetadata(bio_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Permission check for a named attribute or collection of one bio; the name and code are
	 * forwarded unchanged.
	 */
	public boolean bio_havePermissions(int bio_ID, String attrOrCollName, int permission) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.bio_havePermissions(bio_ID, attrOrCollName, permission);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Permission check without a name, so only bio_ID and the code are forwarded.
	 */
	public boolean bio_havePermissions(int bio_ID, int permission) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.bio_havePermissions(bio_ID, permission);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards an extra String argument, ci, together with the permission code.
	 */
	public boolean bio_haveDynamicPermissions(int bio_ID, int permission, String ci) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			boolean result = service_proxy.bio_haveDynamicPermissions(bio_ID, permission, ci);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * First of the bc_ methods, which take an int bioCollection_ID and pass it unchanged to the
	 * proxy. This one returns a type name and declares no EpiDataException.
	 */
	public String bc_getBioTypeName(int bioCollection_ID) throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			String result = service_proxy.bc_getBioTypeName(bioCollection_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Size with an includeDeleted flag. For example, bc_size(3, true) reaches the proxy as
	 * bc_size(3, true), and its int result comes back unchanged.
	 */
	public int bc_size(int bioCollection_ID, boolean includeDeleted) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			int result = service_proxy.bc_size(bioCollection_ID, includeDeleted);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Size without includeDeleted; the proxy overload decides what it counts.
	 */
	public int bc_size(int bioCollection_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			int result = service_proxy.bc_size(bioCollection_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards the index unchanged. There is no bounds check against bc_size here, so an
	 * out-of-range index is left to the service.
	 */
	public Bio bc_elementAt(int bioCollection_ID, int index) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			// The Bio is returned from inside the try, so the flag is already down by the time the
			// caller holds it.
			Bio result = service_proxy.bc_elementAt(bioCollection_ID, index);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Filters with a Query and returns a new BioCollection from the proxy.
	 */
	public BioCollection bc_filter(int bioCollection_ID, Query expression) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollection result = service_proxy.bc_filter(bioCollection_ID, expression);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same inputs as bc_filter but returns a single Bio instead of a collection.
	 */
	public Bio bc_filterFirst(int bioCollection_ID, Query expression) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Bio result = service_proxy.bc_filterFirst(bioCollection_ID, expression);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards startIndex and limit without paging arithmetic. For example, arguments (5, names,
	 * 20, 10) reach the proxy as (5, names, 20, 10).
	 */
	public Object[] bc_getAttributes(int bioCollection_ID, String[] attributeNames, int startIndex, int limit) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bc_getAttributes(bioCollection_ID, attributeNames, startIndex, limit);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Takes an array of BioAttributesInCollection helpers alongside the names and forwards both
	 * unchanged.
	 */
	public Object[] bc_getAttributes(int bioCollection_ID, String[] attributeNames, BioAttributesInCollection[] attrInCollectionHelper) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bc_getAttributes(bioCollection_ID, attributeNames, attrInCollectionHelper);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Helper array plus startIndex and limit; all five arguments are forwarded in order.
	 */
	public Object[] bc_getAttributes(int bioCollection_ID, String[] attributeNames, BioAttributesInCollection[] attrInCollectionHelper, int startIndex, int limit) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bc_getAttributes(bioCollection_ID, attributeNames, attrInCollectionHelper, startIndex, limit);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Names-only form, with no helper array and no paging values.
	 */
	public Object[] bc_getAttributes(int bioCollection_ID, String[] attributeNames) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object[] result = service_proxy.bc_getAttributes(bioCollection_ID, attributeNames);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Forwards startIndex, pageSize and limit in order, without relating them to each other. It
	 * returns the proxy's BioCollectionSizeAndAttributes object.
	 */
	public BioCollectionSizeAndAttributes bc_getSizeAndAttributes(int bioCollection_ID, String[] attributeNames, int startIndex, int pageSize, int limit) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollectionSizeAndAttributes result = service_proxy.bc_getSizeAndAttributes(bioCollection_ID, attributeNames, startIndex, pageSize, limit);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Void write that forwards an attribute name and value for the collection handle.
	 */
	public void bc_setAll(int bioCollection_ID, String attributeName, Object value) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bc_setAll(bioCollection_ID, attributeName, value);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same write with startIndex and limit forwarded unchanged.
	 */
	public void bc_setAll(int bioCollection_ID, String attributeName, Object value, int startIndex, int limit) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.bc_setAll(bioCollection_ID, attributeName, value, startIndex, limit);
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns the Query the proxy gives for this collection handle.
	 */
	public Query bc_getQuery(int bioCollection_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Query result = service_proxy.bc_getQuery(bioCollection_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a BioCollectionRef, the type that uow_fetchBioCollection(BioCollectionRef) accepts.
	 */
	public BioCollectionRef bc_getBioCollectionRef(int bioCollection_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			BioCollectionRef result = service_proxy.bc_getBioCollectionRef(bioCollection_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * bc_sum through bc_median share one shape: a handle and an attribute name in, an Object out.
	 * The Object return type leaves the numeric type of the result to the service.
	 */
	public Object bc_sum(int bioCollection_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bc_sum(bioCollection_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same shape as bc_sum, forwarding to the proxy's bc_avg.
	 */
	public Object bc_avg(int bioCollection_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bc_avg(bioCollection_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same shape, forwarding to bc_min.
	 */
	public Object bc_min(int bioCollection_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bc_min(bioCollection_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same shape, forwarding to bc_max.
	 */
	public Object bc_max(int bioCollection_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bc_max(bioCollection_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Same shape, forwarding to bc_median.
	 */
	public Object bc_median(int bioCollection_ID, String attrName) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bc_median(bioCollection_ID, attrName);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Returns a raw Map from the proxy without copying it.
	 */
	public Map bc_getInterfaceQueryErrors(int bioCollection_ID) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Map result = service_proxy.bc_getInterfaceQueryErrors(bioCollection_ID);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Unlike the other bc_ methods, this takes no bioCollection_ID. Its two ints, index and role,
	 * go to the proxy unchanged.
	 */
	public Object bc_getRole(int index, int role) throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			Object result = service_proxy.bc_getRole(index, role);
			return result;
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}

	/**
	 * Void, with no arguments: it either returns normally or propagates EpiDataException once the
	 * flag has been reset.
	 */
	public void uow_checkLockIntegrityFailure() throws RemoteException, EpiSecurityException, EpiDataException {
		getServiceManager().checkUserAuthentication(_uc);
		getServiceManager().setUserContext(_uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			                               
			service_proxy.uow_checkLockIntegrityFailure();
		} finally {
			getServiceManager().setIsEJBContainer(false);
			                               
		}
	}
} // BioServiceExtendedEJB.java
