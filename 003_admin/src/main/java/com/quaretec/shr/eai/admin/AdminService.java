/*
 * Declares a deployment-administration service, typed as an EpnyService. It exports units to byte
 * arrays, imports them from a name, file name, Bio or BioRef, and looks up users, roles, profiles
 * and shared and install roots. Units travel as zipped bytes or an InputStream, as BioRef
 * references and as loaded Bio objects. By their types, the BioRef returned by a save overload can
 * be passed to applyDeploymentUnit, whose Bio result fits commitDeploymentUnit; UnitOfWork
 * overloads let a caller supply its own units of work.
 */
package com.quaretec.shr.eai.admin;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.exception.InstancesDeploymentException;
import com.quaretec.shr.sf.EpnyService;

import java.io.InputStream;
import java.util.List;

public interface AdminService extends EpnyService {
    //Deployment export methods
    byte[] exportDeployment(String deploymentUnitName, String userId, String password) throws ExportDeploymentException;
    /**
     * Same export as the three-argument overload, but takes one token string in place of the user
     * id and password pair.
     */
    byte[] exportDeploymentWithToken(String deploymentUnitName, String token) throws ExportDeploymentException;    
    byte[] exportDeployment(String deploymentUnitName) throws ExportDeploymentException;
    
    //Deployment import methods
    void importDeployment(String deploymentUnitName, String userId) throws ImportDeploymentException;
    /**
     * The import overloads take the unit by a name plus user id, by a single file name string, as
     * a loaded Bio or as a BioRef.
     */
    void importDeployment(String fileName) throws ImportDeploymentException;
    void importDeployment(Bio deploymentUnit) throws ImportDeploymentException;
    void importDeployment(BioRef deploymentUnitRef) throws ImportDeploymentException;
    
    //Imported deployment function methods
    String getInstanceDisplaysAndBioRefs(String applicationName, String instanceType, String userId, String password) throws InstancesDeploymentException;
    /**
     * Like the export methods, this lookup comes in credential, token and no-credential forms,
     * each returning one String.
     */
    String getInstanceDisplaysAndBioRefsWithToken(String applicationName, String instanceType, String token) throws InstancesDeploymentException;
    String getInstanceDisplaysAndBioRefs(String applicationName, String instanceType) throws InstancesDeploymentException;
    
    //Security related methods
    String validateUser(String userId, String password) throws DeploymentException;
    String validateSystemUser(String userId, String password) throws DeploymentException;
    String[] getRolesForUser(String userId) throws DeploymentException;
    String[] getAllSSORoles() throws DeploymentException;
    /**
     * These three lookups each take a query string, a second string and an isActive flag, and
     * return a String array.
     */
    String[] getUsersForProfile(String queryProfile, String queryAttributeName, boolean isActive) throws DeploymentException;
    String[] getAssociatedUserProfilesForUserId(String queryUserId, String queryAttributeName, boolean isActive) throws DeploymentException;
    String[] getOAUserRolesForUserId(String queryUserId, String requestedAttrVal, boolean isActive) throws DeploymentException;
    String[] getAllOAProfiles(String itemIdName) throws DeploymentException;
    String getUserIdFromToken(String token) throws DeploymentException;


    
    /**
     * The two root accessors are the only methods here that declare no checked exception.
     */
    String getSharedRoot();
    String getInstallRoot();
    
    /**
     * These mirror the Bio and BioRef forms of importDeployment.
     */
    void importDeploymentNoServer(Bio deploymentUnit) throws ImportDeploymentException;
    void importDeploymentNoServer(BioRef deploymentUnitRef) throws ImportDeploymentException;
    
    //Deployment dev support methods
    Bio getUpToDateDeploymentUnit() throws DeploymentException;

    //Directive apply methods
    BioRef saveDeploymentUnit(InputStream zippedDU) throws DeploymentException;
    /**
     * Save takes a stream, a BioRef or raw zipped bytes and returns a BioRef; the form with two
     * units of work returns a Bio instead.
     */
    BioRef saveDeploymentUnit(BioRef deploymentUnitRef) throws DeploymentException;
    BioRef saveDeploymentUnit(byte[] zippedDU) throws DeploymentException;
    Bio saveDeploymentUnit(UnitOfWork unitOfWork, UnitOfWork importedUnitOfWork, byte[] zippedDU) throws DeploymentException;

    /**
     * Save-and-apply follows the save pattern of inputs and return types, except that no overload
     * takes a BioRef.
     */
    BioRef saveAndApplyDeploymentUnit(InputStream zippedDU) throws DeploymentException;
    BioRef saveAndApplyDeploymentUnit(byte[] zippedDU) throws DeploymentException;
    Bio saveAndApplyDeploymentUnit(UnitOfWork unitOfWork,UnitOfWork importedUnitOfWork, byte[] zippedDU) throws DeploymentException;
    Bio applyDeploymentUnit(UnitOfWork unitOfWork, BioRef deploymentUnitRef) throws DeploymentException;
    void commitDeploymentUnit(Bio deploymentUintBio) throws DeploymentException;

    //Distributed deployment unit methods
    Bio markDeploymentUnitForApplication(UnitOfWork unitOfWork, BioRef deploymentUnitRef) throws DeploymentException;
    BioCollectionRef getUnAppliedDeploymentUnitsForNodesInACluster() throws DeploymentException;
    /**
     * The raw List leaves the element type open; the same StringBuffer parameter name appears in
     * hasSyncDeploymentUnitAppliedSuccessfully.
     */
    int executeSyncDeploymentUnits(List products, StringBuffer combinedConsoleOutputForImportedUnits) throws DeploymentException;
    void restartMobileServer() throws DeploymentException;
    void setDeploymentJVMSpawnFlag() throws DeploymentException;
    boolean hasSyncDeploymentUnitAppliedSuccessfully(List products, StringBuffer combinedConsoleOutputForImportedUnits) throws DeploymentException;
    boolean purgeSyncedDeploymentUnits(List products) throws DeploymentException;
    
    //Methods used when importing specific deployment unit types from other utilities
    void importSliceDeploymentUnit() throws ImportDeploymentException;
    void importSyncDeploymentUnit() throws ImportDeploymentException;
    byte[] extractDeploymentUnit(String duName) throws DeploymentException;
    
    //Method for loading the deployment metadata cache
    void loadDeploymentMetadataCache() throws DeploymentException;
    
    /**
     * Deletion comes in three forms: one BioRef, a BioCollectionRef or a BioRef array.
     */
    void deleteDeploymentUnit(BioRef deploymentUnitRef) throws DeploymentException;
    
    void deleteDeploymentUnits(BioCollectionRef deploymentUnitRefs) throws DeploymentException;
    
    void deleteDeploymentUnits(BioRef[] deploymentUnitRefs) throws DeploymentException;
}
