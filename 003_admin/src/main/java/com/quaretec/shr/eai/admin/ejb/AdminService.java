/*
 * Declares the remote EJB interface for deployment administration. It extends EJBObject, and every
 * method takes an EpnyUserContext first and declares RemoteException and EpiSecurityException
 * besides any deployment exception. The operations track com.quaretec.shr.eai.admin.AdminService,
 * but not one to one: some overloads exist on only one side, and several lookups take different
 * arguments. AdminServiceEJBServiceFactory obtains an instance through AdminServiceHome.create()
 * and wraps it, with a service name and service manager, in AdminServiceEJBWrapper.
 */
package com.quaretec.shr.eai.admin.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.exception.InstancesDeploymentException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * <h1>AdminService Interface - For managing deployments</h1>
 */
public interface AdminService extends EJBObject {
    

    /**
     * Overload without credentials; the other two add either a username and password pair or a
     * single token.
     */
    byte[] exportDeployment(EpnyUserContext userContext, String duName) throws RemoteException,
            EpiSecurityException, ExportDeploymentException;
    byte[] exportDeployment(EpnyUserContext userContext, String duName, String username, String password)
            throws RemoteException, EpiSecurityException, ExportDeploymentException;

    byte[] exportDeploymentWithToken(EpnyUserContext userContext, String duName, String token) throws RemoteException,
            EpiSecurityException, ExportDeploymentException;

    void importDeployment(EpnyUserContext userContext, String deploymentName) throws RemoteException, EpiSecurityException, ImportDeploymentException;
    
    /**
     * Unlike the local interface, this form takes a file name plus a mergeValue string, and no
     * overload here takes a user id for import.
     */
    void importDeployment(EpnyUserContext userContext, String fileName, String mergeValue) throws RemoteException, EpiSecurityException, ImportDeploymentException;

    void importDeployment(EpnyUserContext userContext, Bio deploymentUnit) throws RemoteException,EpiSecurityException, ImportDeploymentException;
    
    void importDeployment(EpnyUserContext userContext, BioRef deploymentUnit) throws RemoteException,EpiSecurityException, ImportDeploymentException;
    
    String getInstanceDisplaysAndBioRefs(EpnyUserContext userContext, String domainName, String className) throws RemoteException, EpiSecurityException,  InstancesDeploymentException;
    
    /**
     * Extra overload taking both a user name and a token, which the local interface lacks.
     */
    String getInstanceDisplaysAndBioRefs(EpnyUserContext userContext, String domainName, String className, String UserName, String token) throws RemoteException, EpiSecurityException,  InstancesDeploymentException;
	
	String getInstanceDisplaysAndBioRefsWithToken(EpnyUserContext userContext, String domainName,
			String className, String token) throws RemoteException,
			EpiSecurityException, InstancesDeploymentException;

    /**
     * validateUser and validateSystemUser share parameters and return type, so only the method
     * name selects between them.
     */
    String validateUser(EpnyUserContext userContext, String userId, String password) throws RemoteException, EpiSecurityException, DeploymentException;

    String validateSystemUser(EpnyUserContext userContext, String userId, String password) throws RemoteException, EpiSecurityException, DeploymentException;

    String[] getRolesForUser(EpnyUserContext userContext, String userId) throws RemoteException, EpiSecurityException, DeploymentException;
    
    String[] getAllSSORoles(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, DeploymentException;

    String getUserIdFromToken(EpnyUserContext userContext, String token) throws RemoteException, EpiSecurityException, DeploymentException;

    /**
     * The two root accessors are the only methods here that declare no deployment exception, only
     * the remote and security ones.
     */
    String getSharedRoot(EpnyUserContext userContext) throws RemoteException,EpiSecurityException;

    String getInstallRoot(EpnyUserContext userContext) throws RemoteException, EpiSecurityException;
    
    
    /**
     * Returns a whole Bio rather than a reference.
     */
    Bio getUpToDateDeploymentUnit(EpnyUserContext userContext) throws RemoteException,EpiSecurityException, DeploymentException;
    
    /**
     * These mirror the BioRef and Bio forms of importDeployment.
     */
    void importDeploymentNoServer(EpnyUserContext userContext, BioRef deploymentUnit) throws RemoteException, EpiSecurityException, ImportDeploymentException;
    
    void importDeploymentNoServer(EpnyUserContext userContext, Bio deploymentUnit) throws RemoteException, EpiSecurityException, ImportDeploymentException;

    /**
     * Save returns a BioRef for stream, BioRef and byte-array input, and a Bio when the caller
     * passes its own two units of work.
     */
    BioRef saveDeploymentUnit(EpnyUserContext userContext, InputStream zippedDU) throws RemoteException ,EpiSecurityException, DeploymentException;

    BioRef saveDeploymentUnit(EpnyUserContext userContext, BioRef bioRef) throws RemoteException ,EpiSecurityException, DeploymentException;
    
    BioRef saveDeploymentUnit(EpnyUserContext userContext, byte[] zippedDU) throws RemoteException ,EpiSecurityException, DeploymentException;
    
    Bio saveDeploymentUnit(EpnyUserContext userContext, UnitOfWork unitOfWork, UnitOfWork importedUnitOfWork, byte[] zippedDU) throws RemoteException ,EpiSecurityException, DeploymentException;

    /**
     * Save-and-apply has byte, unit-of-work and stream forms but, unlike save, no BioRef form.
     */
    BioRef saveAndApplyDeploymentUnit(EpnyUserContext userContext, byte[] zippedDU) throws RemoteException ,EpiSecurityException, DeploymentException;
   
    Bio saveAndApplyDeploymentUnit(EpnyUserContext userContext, UnitOfWork unitOfWork, UnitOfWork importedUnitOfWork, byte[] zippedDU) throws RemoteException ,EpiSecurityException, DeploymentException;
    
    BioRef saveAndApplyDeploymentUnit(EpnyUserContext userContext, InputStream zippedDU) throws RemoteException,EpiSecurityException, DeploymentException;
    
    /**
     * Apply returns a Bio, the type commitDeploymentUnit takes; only apply also needs the caller's
     * UnitOfWork.
     */
    Bio applyDeploymentUnit(EpnyUserContext userContext, UnitOfWork unitOfWork, BioRef deploymentUnitRef) throws RemoteException,EpiSecurityException, DeploymentException;
    
    void commitDeploymentUnit(EpnyUserContext userContext, Bio deploymentUnitBio) throws RemoteException,EpiSecurityException, DeploymentException;
    
    /**
     * Marking takes the same UnitOfWork and BioRef pair as applyDeploymentUnit and likewise
     * returns a Bio.
     */
    Bio markDeploymentUnitForApplication(EpnyUserContext userContext, UnitOfWork unitOfWork, BioRef deploymentUnitRef) throws RemoteException,EpiSecurityException, DeploymentException;
    
    BioCollectionRef getUnAppliedDeploymentUnitsForNodesInACluster(EpnyUserContext userContext) throws RemoteException,EpiSecurityException, DeploymentException;

    /**
     * Raw List parameters leave the element type open; the StringBuffer is named
     * validationMessages in the success check below but combinedConsoleOutputForImportedUnits
     * here.
     */
    int executeSyncDeploymentUnits(EpnyUserContext userContext,  List deploymentUnits, StringBuffer combinedConsoleOutputForImportedUnits) throws RemoteException,EpiSecurityException, DeploymentException;

    void restartMobileServer(EpnyUserContext userContext) throws RemoteException,EpiSecurityException, DeploymentException;
    void setDeploymentJVMSpawnFlag(EpnyUserContext userContext) throws RemoteException,EpiSecurityException, DeploymentException;
    
    boolean hasSyncDeploymentUnitAppliedSuccessfully(EpnyUserContext userContext,  List deploymentUnits, StringBuffer validationMessages) throws RemoteException,EpiSecurityException, DeploymentException;

    boolean purgeSyncedDeploymentUnits(EpnyUserContext userContext, List products) throws RemoteException,EpiSecurityException, DeploymentException;
    /**
     * These two imports take only the context, so no argument names the unit to import.
     */
    void importSliceDeploymentUnit(EpnyUserContext userContext)  throws RemoteException, EpiSecurityException, ImportDeploymentException;
    void importSyncDeploymentUnit(EpnyUserContext userContext)  throws RemoteException, EpiSecurityException, ImportDeploymentException;
    
    /**
     * Returns the named unit as bytes but declares DeploymentException, not the
     * ExportDeploymentException that exportDeployment declares.
     */
    byte[] extractDeploymentUnit(EpnyUserContext userContext, String duName) 
    throws RemoteException, EpiSecurityException, DeploymentException;

    void loadDeploymentMetadataCache(EpnyUserContext userContext) 
     	throws RemoteException, EpiSecurityException, DeploymentException;
    
    /**
     * Deletion is offered for one BioRef, a BioRef array and a BioCollectionRef, the type
     * getUnAppliedDeploymentUnitsForNodesInACluster returns.
     */
    void deleteDeploymentUnit(EpnyUserContext userContext, BioRef deploymentUnitRef) throws RemoteException,EpiSecurityException, DeploymentException;
    
    void deleteDeploymentUnits(EpnyUserContext userContext, BioRef[] deploymentUnitRefs) throws RemoteException,EpiSecurityException, DeploymentException;
    
    void deleteDeploymentUnits(EpnyUserContext userContext, BioCollectionRef deploymentUnitRefs) throws RemoteException,EpiSecurityException, DeploymentException;
    
    /**
     * Each of these four lookups takes one string argument fewer than its namesake in
     * com.quaretec.shr.eai.admin.AdminService, and the three boolean flags carry different names
     * there.
     */
    public String[] getUsersForProfile (EpnyUserContext userContext, String portalRoleName, boolean isMappedToAllPhysicalRoles) throws
        RemoteException, EpiSecurityException, DeploymentException;
    public String[] getAssociatedUserProfilesForUserId(EpnyUserContext userContext, String userId, boolean isPortalRole) throws
        RemoteException, EpiSecurityException, DeploymentException;
    public String[] getOAUserRolesForUserId(EpnyUserContext userContext, String userId, boolean isPortalTaxGroup) throws
        RemoteException, EpiSecurityException, DeploymentException;
    public String[] getAllOAProfiles(EpnyUserContext userContext) throws
        RemoteException, EpiSecurityException, DeploymentException;

}
