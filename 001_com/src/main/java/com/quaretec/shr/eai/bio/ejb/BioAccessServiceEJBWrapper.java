/*
 * Adapts the bio access interface, whose methods take no user context, onto the remote EJB, whose
 * methods each take a user context as their first argument. Every public method reads the current
 * user context through the inherited service manager, forwards its own arguments unchanged and in
 * the same order to the matching remote method, and returns that method's result as is. Security
 * and remote failures are caught and rethrown as EpnyServiceRemoteException, built with the
 * service name given at construction. Domain exceptions such as BioNotFound, MultipleBiosFound and
 * BioAccessException are never caught and reach the caller unchanged. The only state is the two
 * fields set once in the constructor.
 */
package com.quaretec.shr.eai.bio.ejb;

import com.quaretec.shr.eai.bio.BioAttributeMetadataVO;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Client-side wrapper that forwards each call to the BioAccessService EJB,
 * passing the current user context and wrapping security and remote failures
 * in an EpnyServiceRemoteException.
 */

public class BioAccessServiceEJBWrapper extends com.quaretec.shr.sf.util.EpnyEJBClient implements com.quaretec.shr.eai.bio.BioAccessService {

	/**
	 * Remote component interface from this package; its methods mirror this class's public ones
	 * with an extra leading user-context parameter.
	 */
	private com.quaretec.shr.eai.bio.ejb.BioAccessService _ejb;
	/**
	 * Used only as the label passed to each EpnyServiceRemoteException this class throws.
	 */
	private String _serviceName;

/**
 * The same EJB reference goes to the superclass and to _ejb for the typed calls below; mgr is
 * handed to the superclass, and every call later reaches it through the inherited
 * getServiceManager().
 */
public BioAccessServiceEJBWrapper(String serviceName, BioAccessService ejb, EpnyServiceManagerInternal mgr) {
	super(ejb, mgr);
	_ejb = ejb;
	_serviceName = serviceName;
}

public BioAttributeMetadataVO[] getListOfBioAttributes(String bioType, String bioName, String attributePath) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// The user context is looked up on every call rather than stored, so each request carries
		// whatever context the service manager holds at that moment. Both the lookup and the
		// remote call sit inside the try, so an EpiSecurityException from either one is wrapped.
		return _ejb.getListOfBioAttributes(getServiceManager().getUserContext(),bioType,bioName,attributePath);
	} catch (EpiSecurityException ese) {
		// Security failures do not surface as their own type; the caller gets an
		// EpnyServiceRemoteException built from the original exception and the service name.
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		// Transport failures get the same wrapping, so callers handle one exception type for both
		// kinds of failure.
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * Delegates exactly like getListOfBioAttributes but to the remote ForBio method; nothing in this
 * wrapper treats the two differently.
 */
public BioAttributeMetadataVO[] getListOfBioAttributesForBio(String bioType, String bioName, String attributePath) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		return _ejb.getListOfBioAttributesForBio(getServiceManager().getUserContext(),bioType, bioName, attributePath);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * useCache is only forwarded; this wrapper keeps no cache of its own, so the flag has effect only
 * on the remote side.
 */
public String getBioAttributeValues(String bioType, String bioName, String primaryKeyName, String primaryKey, boolean useCache) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// The String result is returned exactly as the remote method gives it, including a null
		// result.
		return _ejb.getBioAttributeValues(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,useCache);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String getBioAttributeValuesWithLkpValues(String bioType, String bioName, String primaryKeyName, String primaryKey, boolean useCache, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// Argument order must match the remote signature: context, type, name, key name, key,
		// useCache, loadLkp. Swapping the two booleans would still compile but silently change
		// behaviour.
		return _ejb.getBioAttributeValuesWithLkpValues(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,useCache,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * attributeNames is neither checked nor copied here; a null or empty array goes through unchanged
 * and is handled, or rejected, remotely.
 */
public String getBioAttributeValuesUsingNames(String bioType, String bioName, String primaryKeyName, String primaryKey, boolean useCache, String[] attributeNames) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		return _ejb.getBioAttributeValuesUsingNames(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,useCache,attributeNames);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String getBioAttributeValuesUsingNamesWithLkpValues(String bioType, String bioName, String primaryKeyName, String primaryKey, boolean useCache, String[] attributeNames, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// useCache precedes attributeNames and loadLkp comes last, matching the parameter order of
		// this method.
		return _ejb.getBioAttributeValuesUsingNamesWithLkpValues(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,useCache,attributeNames,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * This variant takes loadLkp but no useCache, unlike the WithLkpValues variant below, so through
 * this method the caller cannot choose caching.
 */
public String getBioAttributeValuesForBioRef(String bioType, String bioName, String bioRef, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		return _ejb.getBioAttributeValuesForBioRef(getServiceManager().getUserContext(),bioType,bioName,bioRef,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String getBioAttributeValuesForBioRefWithLkpValues(String bioType, String bioName, String bioRef, boolean useCache, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// Both booleans are forwarded in declared order: useCache first, then loadLkp.
		return _ejb.getBioAttributeValuesForBioRefWithLkpValues(getServiceManager().getUserContext(),bioType,bioName,bioRef,useCache,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * Here loadLkp comes before attributeNames, the reverse of the UsingNamesWithLkpValues variant;
 * code switching between the two must reorder its arguments.
 */
public String getBioAttributeValuesForBioRefUsingNames(String bioType, String bioName, String bioRef, boolean loadLkp, String[] attributeNames) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		return _ejb.getBioAttributeValuesForBioRefUsingNames(getServiceManager().getUserContext(),bioType,bioName,bioRef,loadLkp,attributeNames);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String getBioAttributeValuesForBioRefUsingNamesWithLkpValues(String bioType, String bioName, String bioRef, boolean useCache, String[] attributeNames, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// useCache and attributeNames precede loadLkp here, matching this method's own parameter
		// order.
		return _ejb.getBioAttributeValuesForBioRefUsingNamesWithLkpValues(getServiceManager().getUserContext(),bioType,bioName,bioRef,useCache,attributeNames,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * attributeNames and attributeValues are passed as parallel arrays; no length check is done here,
 * so any mismatch is left to the remote method to detect.
 */
public void createBio(String bioType, String primaryKeyName, String primaryKey, String[] attributeNames, Object[] attributeValues) throws com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		_ejb.createBio(getServiceManager().getUserContext(),bioType,primaryKeyName,primaryKey,attributeNames,attributeValues);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * Void call: success is signalled only by returning without an exception.
 */
public void createBioUsingXML(String bioType, String bioName, String bioXML) throws com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		_ejb.createBioUsingXML(getServiceManager().getUserContext(),bioType,bioName,bioXML);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public void setBioAttributeValuesUsingExpression(String bioType, String bioName, String primaryKeyName, String primaryKey, String[] attributeNames, Object[] attributeValues, boolean lockBio) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// lockBio is forwarded as given; this wrapper takes no lock itself.
		_ejb.setBioAttributeValuesUsingExpression(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,attributeNames,attributeValues,lockBio);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public void setBioAttributeValuesUsingBioRef(String bioType, String bioName, String bioRef, String[] attributeNames, Object[] attributeValues) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// The two parallel arrays are forwarded unchecked, as in createBio.
		_ejb.setBioAttributeValuesUsingBioRef(getServiceManager().getUserContext(),bioType, bioName, bioRef, attributeNames, attributeValues);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public void setBioAttributeValuesUsingXML(String bioType, String bioName, String bioXML) throws com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// The XML string is forwarded untouched; this wrapper does no parsing or validation of it.
		_ejb.setBioAttributeValuesUsingXML(getServiceManager().getUserContext(),bioType, bioName, bioXML);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * Unlike deleteMultipleBios, this method declares MultipleBiosFound, which, like the other domain
 * exceptions, passes through uncaught.
 */
public void deleteBioUsingExpression(String bioType, String bioName, String primaryKeyName, String primaryKey) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.MultipleBiosFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		_ejb.deleteBioUsingExpression(getServiceManager().getUserContext(),bioType, bioName, primaryKeyName,primaryKey);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public void deleteBioUsingBioRef(String bioType, String bioName, String bioRef) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// Same delegation as deleteBioUsingExpression, but identifying the bio by bioRef instead
		// of a key name and value.
		_ejb.deleteBioUsingBioRef(getServiceManager().getUserContext(),bioType, bioName, bioRef);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * operator is forwarded untouched; this wrapper neither validates nor interprets it.
 */
public String[] getBioRefs(String bioType, String primaryKeyName, String operator, String primaryKey, String sortKeyName) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		return _ejb.getBioRefs(getServiceManager().getUserContext(),bioType,primaryKeyName,operator,primaryKey,sortKeyName);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String[] getBios(String bioType, String bioName, String primaryKeyName, String primaryKey, String sortKeyName) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// The returned array is passed back as received from the remote call, null included.
		return _ejb.getBios(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,sortKeyName);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String[] getBiosWithLkpValues(String bioType, String bioName, String primaryKeyName, String primaryKey, String sortKeyName, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		// loadLkp is appended after sortKeyName, the last position in the remote signature.
		return _ejb.getBiosWithLkpValues(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,sortKeyName,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * This method declares no RemoteException, yet the compiler accepts the rethrow below, so
 * EpnyServiceRemoteException must be unchecked; callers see remote failures here only as that
 * runtime exception.
 */
public String[] getBiosUsingNames(String bioType, String bioName, String primaryKeyName, String primaryKey, String sortKeyName, String[] attributeNames) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException {
	try {
		return _ejb.getBiosUsingNames(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,sortKeyName,attributeNames);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		// The remote method still declares RemoteException, which is why this catch compiles; the
		// wrapping keeps it out of this method's throws clause.
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

public String[] getBiosUsingNamesWithLkpValues(String bioType, String bioName, String primaryKeyName, String primaryKey, String sortKeyName, String[] attributeNames, boolean loadLkp) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException {
	try {
		// Like getBiosUsingNames, this method declares no RemoteException; remote failures arrive
		// only as the wrapped exception.
		return _ejb.getBiosUsingNamesWithLkpValues(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey,sortKeyName,attributeNames,loadLkp);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}

/**
 * Returns the int from the remote method unchanged; this method declares BioNotFound but not
 * MultipleBiosFound.
 */
public int deleteMultipleBios(String bioType, String bioName, String primaryKeyName, String primaryKey) throws com.quaretec.shr.eai.bio.exception.BioNotFound, com.quaretec.shr.eai.bio.exception.BioAccessException, java.rmi.RemoteException {
	try {
		return _ejb.deleteMultipleBios(getServiceManager().getUserContext(),bioType,bioName,primaryKeyName,primaryKey);
	} catch (EpiSecurityException ese) {
		throw new EpnyServiceRemoteException(ese, _serviceName);
	} catch (RemoteException re) {
		throw new EpnyServiceRemoteException(re, _serviceName);
	}
	 
}
}
