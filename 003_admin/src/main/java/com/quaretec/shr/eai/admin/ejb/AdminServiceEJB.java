/*
 * Exposes the admin deployment service as a stateless session bean: each public method
 * authenticates the caller's user context, stores it on the service manager, then forwards its
 * other arguments to the matching method of an AdminService proxy and returns that result
 * unchanged. The proxy is built once in doEjbCreate from the AdminServiceBean the constructor
 * creates, so the constructor and then doEjbCreate must run before any business method. Around
 * each forwarded call the service manager's EJB-container flag is set to true, then cleared both
 * after the call and in a finally block, so it reads false again whether the call returns or
 * throws. Authentication and setUserContext run before the try block, so a failed check throws
 * before the flag is touched or the proxy is reached.
 */
package com.quaretec.shr.eai.admin.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.exception.InstancesDeploymentException;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.SessionBean;

public class AdminServiceEJB extends EpnyStatelessBean implements SessionBean {

	/**
	 * Typed view of the service that every business method calls; it stays null until doEjbCreate
	 * assigns it, so a business call made before that fails with NullPointerException.
	 */
	private com.quaretec.shr.eai.admin.AdminService service_proxy = null;
	
	public AdminServiceEJB(){
		// _service is inherited from EpnyStatelessBean; the concrete AdminServiceBean stored here
		// is the object doEjbCreate later hands to getProxy.
		_service = new AdminServiceBean();
	}
	
	protected void doEjbCreate(){
		// The cast requires getProxy to return an object implementing AdminService; if it does
		// not, ClassCastException is thrown here and service_proxy keeps its null value.
		service_proxy = (com.quaretec.shr.eai.admin.AdminService)super.getProxy(_service);
	}

	/**
	 * Returns the byte array the proxy produces for the named unit, without reading or copying it;
	 * the steps below are the template every other method in this bean repeats.
	 */
	public byte[] exportDeployment(EpnyUserContext uc, String deploymentUnitName)throws  RemoteException, EpiSecurityException, ExportDeploymentException {
	    // Runs outside the try block: if the context fails authentication, the exception leaves
	    // the method before the user context is stored or the container flag is changed.
	    getServiceManager().checkUserAuthentication( uc );
	    // Stores the caller's context on the service manager for the forwarded call; nothing here
	    // clears it afterwards, so it stays until the next call through this bean replaces it.
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	// The flag is true only for the duration of the proxy call; setting it inside the try
	    	// ensures the finally block pairs with it.
	    	getServiceManager().setIsEJBContainer(true);
	    	byte[] retVal = service_proxy.exportDeployment(deploymentUnitName);
	    	// Clears the flag on the normal path before returning; if the proxy throws instead,
	    	// ExportDeploymentException or any other exception propagates unchanged and only the
	    	// finally reset runs.
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	// Runs on both paths, so on a normal return it sets false a second time, which changes
	    	// nothing.
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Same flow as the one-argument export, but also forwards the customized handler name and the
	 * modified file paths string; neither is parsed or checked for null here.
	 */
	public byte[] exportDeployment(EpnyUserContext uc, String deploymentUnitName, 
			String exDepCustomizedHandler,String modifiedFilePaths)throws  RemoteException, EpiSecurityException, ExportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	byte[] retVal = service_proxy.exportDeployment(deploymentUnitName,exDepCustomizedHandler,modifiedFilePaths);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Forwards a security token ahead of the unit name; the token goes to the proxy as given,
	 * after the user context itself has already passed checkUserAuthentication.
	 */
	public byte[] exportDeploymentWithToken(EpnyUserContext uc, String securityToken, String deploymentUnitName) throws  RemoteException, EpiSecurityException, ExportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	byte[] retVal = service_proxy.exportDeploymentWithToken(securityToken, deploymentUnitName);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Imports from a path string; nothing is returned, so success shows only as the absence of
	 * ImportDeploymentException or an unchecked exception.
	 */
	public void importDeployment(EpnyUserContext uc, String deploymentUnitPath) throws  RemoteException, EpiSecurityException, ImportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importDeployment(deploymentUnitPath);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Adds the stopWebMod string, forwarded as is; which values it accepts is decided by the
	 * proxy, not here.
	 */
	public void importDeployment(EpnyUserContext uc, String deploymentUnitPath, String stopWebMod) throws  RemoteException, EpiSecurityException, ImportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importDeployment(deploymentUnitPath, stopWebMod);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Imports from an already loaded Bio rather than from a path.
	 */
	public void importDeployment(EpnyUserContext uc, Bio depUnit) throws  RemoteException, EpiSecurityException, ImportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importDeployment(depUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Imports by BioRef; the reference is not resolved here, only handed to the proxy.
	 */
	public void importDeployment(EpnyUserContext uc, BioRef depUnitRef) throws  RemoteException, EpiSecurityException, ImportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importDeployment(depUnitRef);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Forwards a login id and password alongside the authenticated context and returns the proxy's
	 * string unchanged; this bean keeps neither value in a field.
	 */
	public String getInstanceDisplaysAndBioRefs(EpnyUserContext uc, String logId, String pwd) throws  RemoteException, EpiSecurityException, InstancesDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.getInstanceDisplaysAndBioRefs(logId, pwd);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Four-string overload; the two special-case arguments are strings rather than booleans and
	 * are passed through without interpretation, in the same order they arrive.
	 */
	public String getInstanceDisplaysAndBioRefs(EpnyUserContext uc, String bioClassName, String properties, String avoidFirstArgumentSpecialCase, String serverConnectSpecialCase)
	throws  RemoteException, EpiSecurityException, InstancesDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.getInstanceDisplaysAndBioRefs(bioClassName, properties, avoidFirstArgumentSpecialCase, serverConnectSpecialCase);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Token variant taking a class name and a properties string; the token becomes the proxy's
	 * first argument.
	 */
	public String getInstanceDisplaysAndBioRefsWithToken(EpnyUserContext uc, String securityToken, String bioClassName, String properties)
	throws  RemoteException, EpiSecurityException, InstancesDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.getInstanceDisplaysAndBioRefsWithToken(securityToken, bioClassName, properties);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	

	/**
	 * Checks another user's credentials through the proxy after the caller's own context has been
	 * authenticated; the returned string comes straight from the proxy.
	 */
	public String validateUser(EpnyUserContext uc, String userProfId, String password) throws  RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.validateUser(userProfId, password);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Same shape as validateUser but routed to validateSystemUser on the proxy.
	 */
	public String validateSystemUser(EpnyUserContext uc, String userProfId, String password)
	throws  RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.validateSystemUser(userProfId, password);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Returns the proxy's role array for the given id as is, whether it is empty, null or filled.
	 */
	public String[] getRolesForUser(EpnyUserContext uc, String sqid) throws  RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String[] retVal = service_proxy.getRolesForUser(sqid);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * The context is the only argument; the proxy call receives none.
	 */
	public String[] getAllSSORoles(EpnyUserContext uc) throws  RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String[] retVal = service_proxy.getAllSSORoles();
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Resolves a user id from an SSO token; the DeploymentException declared here is the imported
	 * class that other methods name by full path.
	 */
	public String getUserIdFromToken(EpnyUserContext uc, String ssoToken) throws RemoteException, EpiSecurityException, DeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.getUserIdFromToken(ssoToken);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * Declares no DeploymentException, so only RemoteException, EpiSecurityException or unchecked
	 * exceptions can leave this method.
	 */
	public String getSharedRoot(EpnyUserContext uc)  throws RemoteException, EpiSecurityException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.getSharedRoot();
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * Like getSharedRoot, declares no service exception and returns the proxy's string unchanged.
	 */
	public String getInstallRoot(EpnyUserContext uc) throws RemoteException, EpiSecurityException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String retVal = service_proxy.getInstallRoot();
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Returns the Bio the proxy supplies, with no argument beyond the context.
	 */
	public com.quaretec.shr.data.bio.Bio getUpToDateDeploymentUnit(EpnyUserContext uc) throws RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	Bio retVal = service_proxy.getUpToDateDeploymentUnit();
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	
	
	/**
	 * Signature mirrors importDeployment with a BioRef but calls the separate
	 * importDeploymentNoServer method on the proxy.
	 */
	public void importDeploymentNoServer(EpnyUserContext uc, BioRef depUnitRef)  throws RemoteException, EpiSecurityException, ImportDeploymentException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importDeploymentNoServer(depUnitRef);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * Bio form of importDeploymentNoServer; the Bio is forwarded without inspection.
	 */
	public void importDeploymentNoServer(EpnyUserContext uc, Bio depUnit) throws RemoteException, EpiSecurityException, ImportDeploymentException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importDeploymentNoServer(depUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * Stores a unit read from an InputStream and returns its BioRef; the stream is handed on and
	 * not closed here, so closing it rests with the caller or the proxy.
	 */
	public com.quaretec.shr.data.bio.BioRef saveDeploymentUnit(EpnyUserContext uc, java.io.InputStream deploymentUnit) throws RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	BioRef bioRef = service_proxy.saveDeploymentUnit(deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return bioRef;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	
	
	/**
	 * Overload taking a BioRef as the unit and returning the BioRef the proxy gives back.
	 */
	public com.quaretec.shr.data.bio.BioRef saveDeploymentUnit(EpnyUserContext uc, com.quaretec.shr.data.bio.BioRef deploymentUnit)
	throws RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	BioRef bioRef = service_proxy.saveDeploymentUnit(deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return bioRef;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Byte-array overload; the array is passed to the proxy without copying.
	 */
	public com.quaretec.shr.data.bio.BioRef saveDeploymentUnit(EpnyUserContext uc, byte[] deploymentUnit)
	throws RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	BioRef bioRef = service_proxy.saveDeploymentUnit(deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return bioRef;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Unlike the other save overloads, takes child and parent UnitOfWork objects and returns a Bio
	 * rather than a BioRef; the two units of work reach the proxy in the same child-then-parent
	 * order.
	 */
	public com.quaretec.shr.data.bio.Bio saveDeploymentUnit(EpnyUserContext uc, UnitOfWork childUnitOfWork, UnitOfWork parentUnitOfWork, byte[] deploymentUnit)
	throws RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	Bio depUnit = service_proxy.saveDeploymentUnit(childUnitOfWork, parentUnitOfWork, deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnit;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Saves and applies in a single proxy call from bytes, returning the resulting BioRef.
	 */
	public BioRef saveAndApplyDeploymentUnit(EpnyUserContext uc, byte[] deploymentUnit)
	throws RemoteException, EpiSecurityException, DeploymentException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	BioRef depUnitRef = service_proxy.saveAndApplyDeploymentUnit(deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnitRef;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * UnitOfWork variant returning a Bio, with the same child-then-parent argument order as the
	 * four-argument saveDeploymentUnit.
	 */
	public Bio saveAndApplyDeploymentUnit(EpnyUserContext uc, UnitOfWork childUnitOfWork, UnitOfWork parentUnitOfWork, byte[] deploymentUnit)
	throws RemoteException, EpiSecurityException, DeploymentException{
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	Bio depUnit = service_proxy.saveAndApplyDeploymentUnit(childUnitOfWork, parentUnitOfWork, deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnit;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}	

	/**
	 * InputStream variant; as with saveDeploymentUnit, the stream is not closed by this method.
	 */
	public BioRef saveAndApplyDeploymentUnit(EpnyUserContext uc, java.io.InputStream deploymentUnit) throws RemoteException, EpiSecurityException, com.quaretec.shr.eai.admin.exception.DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	BioRef depUnitRef = service_proxy.saveAndApplyDeploymentUnit(deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnitRef;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Applies a stored unit named by BioRef within the given UnitOfWork and returns the Bio the
	 * proxy produces.
	 */
	public Bio applyDeploymentUnit(EpnyUserContext uc, UnitOfWork unitOfWork, BioRef deploymentUnit)
	throws RemoteException, EpiSecurityException, DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	Bio depUnit = service_proxy.applyDeploymentUnit(unitOfWork, deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnit;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	

	/**
	 * Commits a Bio; nothing is returned, so failure surfaces only as DeploymentException or an
	 * unchecked exception.
	 */
	public void commitDeploymentUnit(EpnyUserContext uc, Bio unit)
	throws RemoteException, EpiSecurityException, DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.commitDeploymentUnit(unit);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	

	/**
	 * Takes the UnitOfWork first and the BioRef second, the same order as applyDeploymentUnit.
	 */
	public Bio markDeploymentUnitForApplication(EpnyUserContext uc, UnitOfWork unitOfWork, BioRef deploymentUnit)
	throws RemoteException, EpiSecurityException, DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	Bio depUnit = service_proxy.markDeploymentUnitForApplication(unitOfWork, deploymentUnit);
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnit;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	

	/**
	 * No filter is passed, so which units end up in the returned BioCollectionRef is decided
	 * entirely by the proxy.
	 */
	public BioCollectionRef getUnAppliedDeploymentUnitsForNodesInACluster(EpnyUserContext uc) 
	throws RemoteException, EpiSecurityException, DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	BioCollectionRef depUnits = service_proxy.getUnAppliedDeploymentUnitsForNodesInACluster();
	    	getServiceManager().setIsEJBContainer(false);
	    	return depUnits;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	

	/**
	 * Forwards a raw List of unit references and a StringBuffer; this method neither reads nor
	 * writes the buffer, and the int result is the proxy's, unchanged.
	 */
	public int executeSyncDeploymentUnits(EpnyUserContext uc, List depUnitRefs, StringBuffer response)
	throws RemoteException, EpiSecurityException, DeploymentException{
 
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	int retVal = service_proxy.executeSyncDeploymentUnits(depUnitRefs, response);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * No arguments reach the proxy; the context only gates the call and is stored for it.
	 */
	public void restartMobileServer(EpnyUserContext uc)
	throws RemoteException, EpiSecurityException, DeploymentException{
 
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.restartMobileServer();
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}
	
	/**
	 * Nothing is passed to the proxy and nothing is returned; the tab before throws is only
	 * spacing.
	 */
	public void setDeploymentJVMSpawnFlag(EpnyUserContext uc)	throws RemoteException, EpiSecurityException, DeploymentException{

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.setDeploymentJVMSpawnFlag();
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}	

	/**
	 * Takes the same list and buffer pair as executeSyncDeploymentUnits and returns the proxy's
	 * boolean unchanged.
	 */
	public boolean hasSyncDeploymentUnitAppliedSuccessfully(EpnyUserContext uc, List depUnitRefs, StringBuffer response)
	throws RemoteException, EpiSecurityException, DeploymentException{ 
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	boolean retVal = service_proxy.hasSyncDeploymentUnitAppliedSuccessfully(depUnitRefs, response);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }	
	}

	/**
	 * Takes only the reference list and returns the proxy's boolean.
	 */
	public boolean purgeSyncedDeploymentUnits(EpnyUserContext uc, List depUnitRefs)
	throws RemoteException, EpiSecurityException, DeploymentException{
 
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	boolean retVal = service_proxy.purgeSyncedDeploymentUnits(depUnitRefs);
	    	getServiceManager().setIsEJBContainer(false);
	    	return retVal;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }		
	}

	/**
	 * Declares ImportDeploymentException rather than DeploymentException, like the other import
	 * methods here.
	 */
	public void importSliceDeploymentUnit(EpnyUserContext uc) throws RemoteException, EpiSecurityException, ImportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importSliceDeploymentUnit();
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}


	
	/**
	 * Argument-free import; same flag handling as importSliceDeploymentUnit.
	 */
	public void importSyncDeploymentUnit(EpnyUserContext uc) throws RemoteException, EpiSecurityException, ImportDeploymentException {
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.importSyncDeploymentUnit();
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Returns the proxy's bytes for the named unit, following the same flag handling as
	 * exportDeployment.
	 */
	public byte[] extractDeploymentUnit(EpnyUserContext uc, String deploymentUnitName)
	throws RemoteException, EpiSecurityException, DeploymentException {

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	byte[] extractedUnit = service_proxy.extractDeploymentUnit(deploymentUnitName);
	    	getServiceManager().setIsEJBContainer(false);
	    	return extractedUnit;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Takes no arguments beyond the context and returns nothing.
	 */
	public void loadDeploymentMetadataCache(EpnyUserContext uc) throws RemoteException, EpiSecurityException, DeploymentException {

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.loadDeploymentMetadataCache();
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	
	/**
	 * Deletes one unit by reference; the BioRef is forwarded without a null check.
	 */
	public void deleteDeploymentUnit(EpnyUserContext uc, BioRef deploymentUnitRef) throws RemoteException, EpiSecurityException, DeploymentException {

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.deleteDeploymentUnit(deploymentUnitRef);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}
	

	/**
	 * Array form; a null or empty array is forwarded as given.
	 */
	public void deleteDeploymentUnits(EpnyUserContext uc, BioRef[] depUnitRefs) throws RemoteException, EpiSecurityException, DeploymentException {

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.deleteDeploymentUnits(depUnitRefs);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }
	}

	/**
	 * Collection-reference form of deleteDeploymentUnits.
	 */
	public void deleteDeploymentUnits(EpnyUserContext uc, BioCollectionRef depUnits) throws RemoteException, EpiSecurityException, DeploymentException {

	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	service_proxy.deleteDeploymentUnits(depUnits);
	    	getServiceManager().setIsEJBContainer(false);
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }

	}
	
	/**
	 * One of four methods that pass the caller's security handle, as a string, as the proxy's
	 * first argument; the others are getAssociatedUserProfilesForUserId, getOAUserRolesForUserId
	 * and getAllOAProfiles.
	 */
	public String[] getUsersForProfile(EpnyUserContext uc, String profileName, boolean includeSSOUsers )
    throws RemoteException, EpiSecurityException, DeploymentException {
		
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	// getSecurityHandle is called inside the try, so a null handle raises
	    	// NullPointerException after the flag is set, and the finally block still clears it.
	    	String[] users = service_proxy.getUsersForProfile(uc.getSecurityHandle().toString(), profileName,includeSSOUsers);
	    	getServiceManager().setIsEJBContainer(false);
	    	return users;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }	
	}
	
    /**
     * Forwards the handle string, the user id and the OA-only flag in that order.
     */
    public String[] getAssociatedUserProfilesForUserId(EpnyUserContext uc, String userId, boolean allowForOAUserOnly)
    throws RemoteException, EpiSecurityException, DeploymentException {
	
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String[] profiles = service_proxy.getAssociatedUserProfilesForUserId(uc.getSecurityHandle().toString(), userId, allowForOAUserOnly);
	    	getServiceManager().setIsEJBContainer(false);
	    	return profiles;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }	
    }
    
    /**
     * Same argument order as getAssociatedUserProfilesForUserId, but routed to the role lookup on
     * the proxy.
     */
    public String[] getOAUserRolesForUserId(EpnyUserContext uc, String userId, boolean allowForOAUserOnly) 
    throws RemoteException, EpiSecurityException, DeploymentException {
    	
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String[] profiles = service_proxy.getOAUserRolesForUserId(uc.getSecurityHandle().toString(), userId, allowForOAUserOnly);
	    	getServiceManager().setIsEJBContainer(false);
	    	return profiles;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }    	
    }
    
    /**
     * Only the handle string is forwarded; the returned array comes straight from the proxy.
     */
    public String[] getAllOAProfiles(EpnyUserContext uc)  throws RemoteException, EpiSecurityException, DeploymentException {
    	
	    getServiceManager().checkUserAuthentication( uc );
	    getServiceManager().setUserContext(uc);
	    try
	    {
	    	getServiceManager().setIsEJBContainer(true);
	    	String[] allSecuProfiles = service_proxy.getAllOAProfiles(uc.getSecurityHandle().toString());
	    	getServiceManager().setIsEJBContainer(false);
	    	return allSecuProfiles;
	    }
	    finally
	    {
	    	getServiceManager().setIsEJBContainer(false);
	    }      
    }    
	
}
