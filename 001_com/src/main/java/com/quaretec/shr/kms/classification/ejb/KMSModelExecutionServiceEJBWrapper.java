/*
 * Adapts a remote model-execution EJB to the local classification service interface, so callers
 * neither pass a user context nor handle RMI exceptions. Each method fetches the current user
 * context from the service manager given at construction and puts it first in the EJB call. It
 * passes its own arguments on unchanged and returns the bean's result as is. Security and RMI
 * failures are rewrapped as EpnyServiceRemoteException tagged with the service name, while other
 * EpiException subtypes thrown by the bean propagate unchanged.
 */
package com.quaretec.shr.kms.classification.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

public class KMSModelExecutionServiceEJBWrapper extends EpnyEJBClient
	implements com.quaretec.shr.kms.classification.KMSModelExecutionService {
	/**
	 * Bean that does the work. The same object is also handed to the superclass together with the
	 * manager.
	 */
	private KMSModelExecutionService _ejb;
	/**
	 * Used only to label wrapped exceptions, so an error names the service that failed.
	 */
	private String _serviceName;

	public KMSModelExecutionServiceEJBWrapper(
		String serviceName,
		KMSModelExecutionService ejb,
		EpnyServiceManagerInternal mgr) {
		// The superclass keeps the manager, and getServiceManager() reads it back, so the user
		// context is fetched anew on every call.
		super(ejb, mgr);
		_ejb = ejb;
		_serviceName = serviceName;
	}

	public BioCollection executeModel(
		String modelName,
		Bio docBio,
		double target,
		int maxResults,
		boolean useTokenMapping)
		throws EpiException {
		// The wrapper checks none of target, maxResults or useTokenMapping, so their ranges and
		// meaning are decided entirely by the bean.
		try {
			return _ejb.executeModel(
				this.getServiceManager().getUserContext(),
				modelName,
				docBio,
				target,
				maxResults,
				useTokenMapping);
		} catch (EpiSecurityException ese) {
			// Security failures surface as the same exception type as RMI failures, so callers
			// cannot tell them apart by type alone.
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			// The method declares only EpiException, so the checked RMI exception must be wrapped
			// in a type the signature allows.
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioCollection executeModel(
		String modelName,
		String bioType,
		UnitOfWork uow,
		double target,
		int maxResults,
		boolean useTokenMapping)
		throws EpiException {
		try {
			// This overload takes a bio type and a unit of work instead of one document bio;
			// context injection and exception mapping match the one above.
			return _ejb.executeModel(
				this.getServiceManager().getUserContext(),
				modelName,
				bioType,
				uow,
				target,
				maxResults,
				useTokenMapping);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioCollection executeModel(
		String modelName,
		String bioType,
		UnitOfWork uow)
		throws EpiException {
		try {
			// This overload has no target, result limit or token-mapping flag, so any defaults are
			// the bean's.
			return _ejb.executeModel(
				this.getServiceManager().getUserContext(),
				modelName,
				bioType,
				uow);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioCollection executeModel(String model, Bio bio)
		throws EpiException {
		try {
			return _ejb.executeModel(
				this.getServiceManager().getUserContext(),
				model,
				bio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioRef executeModelAndCreateResultBio(
		String modelName,
		BioRef docBioRef,
		double target,
		boolean useTokenMapping)
		throws EpiException {
		try {
			// Reference-based variant: the document goes in as a BioRef and the result comes back
			// as a BioRef.
			return _ejb.executeModelAndCreateResultBio(
				this.getServiceManager().getUserContext(),
				modelName,
				docBioRef,
				target,
				useTokenMapping);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioRef executeModelAndCreateResultBio(
		String modelName,
		BioRef docBio)
		throws EpiException {
		try {
			return _ejb.executeModelAndCreateResultBio(
				this.getServiceManager().getUserContext(),
				modelName,
				docBio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public Bio executeModelAndCreateResultBio(
		String modelName,
		Bio docBio,
		double target,
		boolean useTokenMapping)
		throws EpiException {
		try {
			// Same call with Bio objects in and out; the two result-bio pairs differ only in
			// whether document and result travel as references or as bios.
			return _ejb.executeModelAndCreateResultBio(
				this.getServiceManager().getUserContext(),
				modelName,
				docBio,
				target,
				useTokenMapping);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public Bio executeModelAndCreateResultBio(
		String modelName,
		Bio docBio)
		throws EpiException {
		try {
			return _ejb.executeModelAndCreateResultBio(
				this.getServiceManager().getUserContext(),
				modelName,
				docBio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (java.rmi.RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}
}
