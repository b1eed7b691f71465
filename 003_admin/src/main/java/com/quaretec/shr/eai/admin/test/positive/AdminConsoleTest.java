/*
 * Exercises AdminService deployment-unit operations against a running server: listing the units
 * not yet applied on cluster nodes, and committing every stored e_deployment_unit record. Each
 * test obtains a BioService from DeploymentUtil, reads through a UnitOfWork, and calls cleanup on
 * the BioService in a finally block.
 */
package com.quaretec.shr.eai.admin.test.positive;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.utils.DeploymentUtil;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

public class AdminConsoleTest extends ServerSideEpnyTestCase {

    public AdminConsoleTest(String name) {
        super(name);
    }

    /**
     * Uses the AdminServiceBean singleton; the metadata cache is loaded before the query. The
     * service returns only a reference, which is resolved into rows through a UnitOfWork, and each
     * row's deployment_name is printed. Nothing is asserted, so the test passes whenever no
     * exception is thrown.
     */
    public void testGetUnAppliedDeploymentUnitsForNodesInACluster() throws Exception {
        BioCollection deploymentUnitStorageCollection = null;

        AdminService instance= AdminServiceBean.getInstance();
        instance.loadDeploymentMetadataCache();
        BioCollectionRef deploymentUnitStorageCollectionRef = instance.getUnAppliedDeploymentUnitsForNodesInACluster();
        
        BioService bs=null;
        
        try {
            bs =DeploymentUtil.getBioService();
            UnitOfWork uow = DeploymentUtil.getUOW(bs);

            // A null or empty collection skips the loop and prints nothing.
            deploymentUnitStorageCollection = uow.fetchBioCollection(deploymentUnitStorageCollectionRef);
            if ((deploymentUnitStorageCollection != null) && (deploymentUnitStorageCollection.size() > 0)) {
                for (int i=0;i<deploymentUnitStorageCollection.size();i++) {
                    Bio deploymentUnitStorage = deploymentUnitStorageCollection.elementAt(i);
                    System.out.println("Deployment Unit name "+deploymentUnitStorage.get("deployment_name"));
                }
            }
        } finally {
                if (bs != null) {
                    bs.cleanup();
                }
        }
        
    }    
    
    /**
     * Gets the service registered as "DeploymentService" from the service manager rather than from
     * the singleton, and commits each e_deployment_unit row in turn.
     */
    public void testCommitDeploymentUnit() throws Exception {
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        AdminService instance = (AdminService)mgr.getLocalService("DeploymentService");
        Query deploymentUnitQuery = new Query("e_deployment_unit",null,null);

        BioService bs = DeploymentUtil.getBioService();
        UnitOfWork uow = DeploymentUtil.getUOW(bs);
        try {
            BioCollection deploymentUnits = uow.findByQuery(deploymentUnitQuery);
            if ((deploymentUnits != null) && (deploymentUnits.size() > 0)) {
                for(int i=0;i<deploymentUnits.size();i++) {
                    try {
                    // A DeploymentException on one unit is swallowed so the remaining units are
                    // still attempted; any other exception ends the test.
                    instance.commitDeploymentUnit(deploymentUnits.elementAt(i));
                    } catch (DeploymentException de) {
                        // do nothing for this test
                    }
                }
            }
        } finally {
            if (bs != null) {
                bs.cleanup();
            }
        }
    }

    public void testImportDeploymentUnit() throws Exception {
        
    }

    public void testApplyDeploymentUnit() throws Exception {

    }

}
