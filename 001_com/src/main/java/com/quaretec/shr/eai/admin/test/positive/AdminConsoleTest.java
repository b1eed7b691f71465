/*
 * Exercises the admin deployment service on a running server. One test asks for deployment units
 * not yet applied to the cluster's nodes and prints each name; the other commits every
 * e_deployment_unit record. The listing test turns the returned collection reference into records
 * through a unit of work before reading them. The import and apply tests have empty bodies and
 * pass without doing anything.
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

/**
 * Test scenarios covered in this class:
 * 1. Fetch set of deployment units currently pending for a cluster of nodes, mimicking the console's api call.
 * 2. Commit all deployment units.
 */
public class AdminConsoleTest extends ServerSideEpnyTestCase
{	
	public AdminConsoleTest(String name)
	{
		super(name);
	}
	
	public void testGetUnAppliedDeploymentUnitsForNodesInACluster() throws Exception
	{
		BioCollection deploymentUnitStorageCollection = null;
		
		AdminService instance = AdminServiceBean.getInstance();
		//load metadata cache
		instance.loadDeploymentMetadataCache();
				
		// Returns only a reference; fetchBioCollection on a unit of work turns it into the actual
		// records.
		BioCollectionRef deploymentUnitStorageCollectionRef = instance.getUnAppliedDeploymentUnitsForNodesInACluster();
		BioService bs = null;
		try
		{
			bs = DeploymentUtil.getBioService();
			UnitOfWork uow = DeploymentUtil.getUOW(bs);
			deploymentUnitStorageCollection = uow.fetchBioCollection(deploymentUnitStorageCollectionRef);
			if(deploymentUnitStorageCollection != null && deploymentUnitStorageCollection.size() > 0)
			{
				for(int i =0;i<deploymentUnitStorageCollection.size();i++)
				{
					Bio deploymentUnitStorage = deploymentUnitStorageCollection.elementAt(i);
					System.out.println("Deployment Unit name " + deploymentUnitStorage.get("deployment_name"));
				}
			}
		}
		finally
		{
			if(bs!=null) bs.cleanup();
		}
	}
	
	public void testCommitDeploymentUnit() throws Exception
	{
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		// Gets the service from the local service manager under the name DeploymentService, not
		// from the singleton used by the listing test.
		AdminService instance = (AdminService) mgr.getLocalService("DeploymentService");
		
		//We first fetch all deployment units and commit them
		Query deploymentUnitQuery = new Query("e_deployment_unit", null, null);
		BioService bs = DeploymentUtil.getBioService();
		UnitOfWork uow = DeploymentUtil.getUOW(bs);
		try
		{
			BioCollection deploymentUnits = uow.findByQuery(deploymentUnitQuery);
			if(deploymentUnits!=null && deploymentUnits.size()>0)
			{
				for(int i=0;i<deploymentUnits.size();i++)
				{
					try
					{
						// A DeploymentException for one unit does not stop the loop, but any other
						// exception ends the test.
						instance.commitDeploymentUnit(deploymentUnits.elementAt(i));						
					}
					catch(DeploymentException de)
					{
						// deployment units that cannot be committed are skipped
					}
				}
			}
		}
		finally
		{
			// The BioService is cleaned up even when a commit fails with an exception other than
			// DeploymentException.
			if(bs!=null) bs.cleanup();
		}
	}

	public void testImportDeploymentUnit() throws Exception 
	{
	}
	
	public void testApplyDeploymentUnit() throws Exception 
	{
	}
}
