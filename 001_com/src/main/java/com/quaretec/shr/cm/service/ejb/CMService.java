/*
 * Declares the remote operations of the content service as seen through the EJB container. Each
 * method takes the caller's EpnyUserContext first and otherwise mirrors a method of
 * com.quaretec.shr.cm.service.CMService. CMServiceEJB supplies the server-side bodies, which
 * authenticate that context before forwarding, and CMServiceEJBWrapper calls them with the context
 * taken from its service manager. Every method declares RemoteException for transport failures
 * alongside EpiSecurityException and CMSException.
 */
package com.quaretec.shr.cm.service.ejb;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface CMService extends EJBObject {
	public void delete(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException;
	/**
	 * The three insert overloads differ only in how content arrives: a whole byte array, a stream
	 * without a length, or a stream with a caller-given length. Each returns a reference to the
	 * stored content.
	 */
	public BioRef insert(EpnyUserContext uc, String pool, byte data[], String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException;
	public BioRef insert(EpnyUserContext uc, String pool, InputStream data, String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException;
	public BioRef insert(EpnyUserContext uc, String pool, InputStream data, int length, String name, String path, String description) throws RemoteException, EpiSecurityException, CMSException;
	public byte[] getContent(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException;
	public void update(EpnyUserContext uc, BioRef ref, byte data[]) throws RemoteException, EpiSecurityException, CMSException;
	/**
	 * The six-parameter insertFile carries both a path and a name after the file name, while the
	 * five-parameter form below has only a name.
	 */
	public BioRef insertFile(EpnyUserContext uc, String pool, String fileName, String path, String name, String description) throws RemoteException, EpiSecurityException, CMSException;
	public BioRef insertFile(EpnyUserContext uc, String pool, String fileName, String name, String description) throws RemoteException, EpiSecurityException, CMSException;
	public BioRef insertURL(EpnyUserContext uc, String pool, String url, String name, String description) throws RemoteException, EpiSecurityException, CMSException;
	/**
	 * Takes a directory rather than a single item and returns nothing, so callers get no
	 * references to what was inserted.
	 */
	public void insertBatch(EpnyUserContext uc, String pool, String directory) throws RemoteException, EpiSecurityException, CMSException;
	/**
	* this will create and return a ContentDataBio.
	* @param file a File to read from to load the content of the ContentDataBio.
	* @return BioRef a reference to the ContentDataBio that was created.
	**/
	public BioRef createContentDataBio(EpnyUserContext uc, File file) throws RemoteException, EpiSecurityException, CMSException;
	public void updateFile(EpnyUserContext uc, BioRef ref, String fileName) throws RemoteException, EpiSecurityException, CMSException;
	public void updateURL(EpnyUserContext uc, BioRef ref, String url) throws RemoteException, EpiSecurityException, CMSException;
	public java.io.InputStream getContentAsInputStream(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException;
	public CMSHandle getContentHandle(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException;
	public String getIFrameMimeType(EpnyUserContext uc, BioRef ref) throws RemoteException, EpiSecurityException, CMSException;
}
