/*
 * Client-side adapter that presents the remote CMService bean through the local
 * com.quaretec.shr.cm.service.CMService interface. Each method reads the current user context from
 * the service manager at call time, passes it as the first argument to the same-named bean method,
 * and returns its result. EpiSecurityException and RemoteException from the bean are both rethrown
 * as EpnyServiceRemoteException tagged with the service name, while CMSException passes through to
 * the caller unchanged. CMServiceEJBServiceFactory creates instances with a bean obtained from
 * CMServiceHome.create.
 */
package com.quaretec.shr.cm.service.ejb;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;

public class CMServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.cm.service.CMService {
	/**
	 * Typed reference to the same bean handed to the superclass, kept so business calls need no
	 * cast.
	 */
	private CMService _ejb;
	/**
	 * Used only to label the EpnyServiceRemoteException thrown on failures.
	 */
	private String _serviceName;

	/**
	 * The bean and mgr go to EpnyEJBClient, and each call reads its user context through
	 * getServiceManager.
	 */
	public CMServiceEJBWrapper(String serviceName, CMService ejb, EpnyServiceManagerInternal mgr) {
		super(ejb, mgr);
		_ejb = ejb;
		_serviceName = serviceName;
	}

	public void delete(BioRef ref) throws CMSException {
		try {
			// The context is fetched on every call rather than stored, so a user change on the
			// manager is seen by the next call.
			_ejb.delete(this.getServiceManager().getUserContext(), ref);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioRef insert(String pool, byte[] data, String name, String path, String description) throws CMSException {
		try {
			return _ejb.insert(this.getServiceManager().getUserContext(), pool, data, name, path, description);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public BioRef insert(String pool, InputStream contentStream, String name, String path, String description) throws CMSException {
		try {
			return _ejb.insert(this.getServiceManager().getUserContext(), pool, contentStream, name, path, description);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The length is forwarded untouched to the bean's seven-argument insert.
	 */
	public BioRef insert(String pool, InputStream contentStream, int length, String name, String path, String description) throws CMSException {
		try {
			return _ejb.insert(this.getServiceManager().getUserContext(), pool, contentStream, length, name, path, description);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public byte[] getContent(BioRef ref) throws CMSException {
		try {
			return _ejb.getContent(this.getServiceManager().getUserContext(), ref);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public void update(BioRef ref, byte[] data) throws CMSException {
		try {
			_ejb.update(this.getServiceManager().getUserContext(), ref, data);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Arguments are handed on in the order received: pool, file name, path, name, description.
	 */
	public BioRef insertFile(String pool, String fileName, String path, String name, String description) throws CMSException {
		try {
			return _ejb.insertFile(this.getServiceManager().getUserContext(), pool, fileName, path, name, description);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * This four-argument variant maps to the bean's five-argument insertFile once the context is
	 * prepended.
	 */
	public BioRef insertFile(String pool, String fileName, String path, String description) throws CMSException {
		try {
			return _ejb.insertFile(this.getServiceManager().getUserContext(), pool, fileName, path, description);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The URL is sent as a string; the wrapper does not parse it.
	 */
	public BioRef insertURL(String pool, String url, String path, String description) throws CMSException {
		try {
			return _ejb.insertURL(this.getServiceManager().getUserContext(), pool, url, path, description);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Returns nothing, so only an exception signals a failure.
	 */
	public void insertBatch(String pool, String directory) throws CMSException {
		try {
			 _ejb.insertBatch(this.getServiceManager().getUserContext(), pool, directory);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The File is sent through the remote call, so its path is read on the bean's side.
	 */
	public BioRef createContentDataBio(File file) throws CMSException {
		try {
			return _ejb.createContentDataBio(this.getServiceManager().getUserContext(), file);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public void updateFile(BioRef ref, String fileName) throws CMSException {
		try {
			_ejb.updateFile(this.getServiceManager().getUserContext(), ref, fileName);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	public void updateURL(BioRef ref, String url) throws CMSException {
		try {
			_ejb.updateURL(this.getServiceManager().getUserContext(), ref, url);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * The stream comes back from the remote bean and is read only after this call has returned.
	 */
	public InputStream getContentAsInputStream(BioRef contentBio) throws CMSException {
		try {
			return _ejb.getContentAsInputStream(this.getServiceManager().getUserContext(), contentBio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Returns the bean's handle for contentBio without change.
	 */
	public CMSHandle getContentHandle(BioRef contentBio) throws CMSException {
		try {
			return _ejb.getContentHandle(this.getServiceManager().getUserContext(), contentBio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

	/**
	 * Returns the bean's MIME type string unchanged.
	 */
	public String getIFrameMimeType(BioRef contentBio) throws CMSException {
		try {
			return _ejb.getIFrameMimeType(this.getServiceManager().getUserContext(), contentBio);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese, _serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re, _serviceName);
		}
	}

}
