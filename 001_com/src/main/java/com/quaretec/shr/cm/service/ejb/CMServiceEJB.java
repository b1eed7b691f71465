/*
 * Server-side session bean that fronts the content service. Each remote call authenticates the
 * passed user context, installs it in the service manager, and forwards the remaining arguments to
 * a proxy of CMServiceBean. Around every forwarded call it raises the service manager's
 * EJB-container flag and lowers it again in a finally block, so the flag stays true only while the
 * proxied service runs and is cleared even when that service throws. The business methods rely on
 * doEjbCreate having built service_proxy from the CMServiceBean that the constructor stores in the
 * inherited _service field.
 */
package com.quaretec.shr.cm.service.ejb;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.cm.service.CMServiceBean;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class CMServiceEJB extends EpnyStatelessBean implements SessionBean {
	/**
	 * Proxy around _service obtained from getProxy. It is null until doEjbCreate runs, so a
	 * business call made before then fails with a NullPointerException.
	 */
	private com.quaretec.shr.cm.service.CMService service_proxy = null;

	/**
	 * Only creates the plain service object; wrapping it in a proxy is left to doEjbCreate.
	 */
	public CMServiceEJB() {
		_service = new CMServiceBean();
	}

	/**
	 * The cast assumes the proxy returned by the base class's getProxy implements
	 * com.quaretec.shr.cm.service.CMService.
	 */
	protected void doEjbCreate() {
		service_proxy = (com.quaretec.shr.cm.service.CMService) super.getProxy(_service);
	}

	/**
	 * Pattern shared by every business method: authentication and context setup run before the
	 * try. If checkUserAuthentication throws, no context is set for this call, the flag is never
	 * raised and the service is not called.
	 */
	public void delete(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		// The context is installed on the service manager and is not cleared when the method
		// returns.
		this.getServiceManager().setUserContext(uc);
		try {
			// The flag is true only for the duration of the proxied call.
			this.getServiceManager().setIsEJBContainer(true);
			service_proxy.delete(ref);
			// Lowered here on normal return and again in finally, which also covers a CMSException
			// or runtime exception thrown by the service.
			this.getServiceManager().setIsEJBContainer(false);
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Byte-array insert; the arguments pass through in the same order, and the reference from the
	 * service is returned unchanged.
	 */
	public BioRef insert(EpnyUserContext uc, String pool, byte[] data, String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.insert(pool, data, name, path, description);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	public BioRef insert(EpnyUserContext uc, String pool, InputStream contentStream, String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.insert(pool, contentStream, name, path, description);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The length is forwarded as given; this bean does not compare it with the stream's actual
	 * size.
	 */
	public BioRef insert(EpnyUserContext uc, String pool, InputStream contentStream, int length, String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.insert(pool, contentStream, length, name, path, description);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The whole content comes back as one array built by the service.
	 */
	public byte[] getContent(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			byte[] r = service_proxy.getContent(ref);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Replaces the content behind an existing reference. Nothing is returned, so the caller keeps
	 * using ref.
	 */
	public void update(EpnyUserContext uc, BioRef ref, byte[] data) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			service_proxy.update(ref, data);
			this.getServiceManager().setIsEJBContainer(false);
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards the file name as a string; this bean does not open or check the file.
	 */
	public BioRef insertFile(EpnyUserContext uc, String pool, String fileName, String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.insertFile(pool, fileName, name, path, description);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Shorter insertFile variant that forwards pool, file name, one descriptor string and
	 * description to the four-argument service method.
	 */
	public BioRef insertFile(EpnyUserContext uc, String pool, String fileName, String path, String description) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.insertFile(pool, fileName, path, description);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards the URL as a string without parsing it here.
	 */
	public BioRef insertURL(EpnyUserContext uc, String pool, String url, String path, String description) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.insertURL(pool, url, path, description);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns nothing, so the caller learns of a failure only through a thrown exception.
	 */
	public void insertBatch(EpnyUserContext uc, String pool, String directory) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			service_proxy.insertBatch(pool, directory);
			this.getServiceManager().setIsEJBContainer(false);
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * A File is only a path, so after the remote call it is interpreted against the server's file
	 * system.
	 */
	public BioRef createContentDataBio(EpnyUserContext uc, File file) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			BioRef r = service_proxy.createContentDataBio(file);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Like update, but the new content is named by a file name string, which is passed on
	 * unchecked.
	 */
	public void updateFile(EpnyUserContext uc, BioRef ref, String fileName) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			service_proxy.updateFile(ref, fileName);
			this.getServiceManager().setIsEJBContainer(false);
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	public void updateURL(EpnyUserContext uc, BioRef ref, String url) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			service_proxy.updateURL(ref, url);
			this.getServiceManager().setIsEJBContainer(false);
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The stream is obtained while the flag is true, but the caller reads it after the flag has
	 * been lowered and the method has returned.
	 */
	public InputStream getContentAsInputStream(EpnyUserContext uc, BioRef contentBio) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			InputStream r = service_proxy.getContentAsInputStream(contentBio);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns the service's CMSHandle for the reference as is.
	 */
	public CMSHandle getContentHandle(EpnyUserContext uc, BioRef contentBio) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			CMSHandle r = service_proxy.getContentHandle(contentBio);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Returns the MIME type string the service computes for the referenced content.
	 */
	public String getIFrameMimeType(EpnyUserContext uc, BioRef contentBio) throws RemoteException, EpiSecurityException, CMSException {
		this.getServiceManager().checkUserAuthentication(uc);
		this.getServiceManager().setUserContext(uc);
		try {
			this.getServiceManager().setIsEJBContainer(true);
			String r = service_proxy.getIFrameMimeType(contentBio);
			this.getServiceManager().setIsEJBContainer(false);
			return r;
		} finally {
			this.getServiceManager().setIsEJBContainer(false);
		}
	}

}
