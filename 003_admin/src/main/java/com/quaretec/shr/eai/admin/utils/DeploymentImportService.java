/*
 * Applies pending deployment units when the service starts: the startup hook init calls
 * applyDeploymentUnits, which picks a path from the current environment and platform. In a MOBILE
 * environment it fetches the aggregated slicer and sync units and imports them through the local
 * "DeploymentService", restarting the mobile server first when the slicer unit needs a stopped
 * server that has not yet been used. On the listed WebLogic or WebSphere platforms, or in
 * STANDALONE, SYNC or MASTER environments, it queries this machine's unsuccessful
 * e_deployment_server rows in creation order. It refuses to continue while a unit still needs a
 * stopped-server apply, then imports the stopped-server units and then the ordinary ones. Bio
 * services and units of work are released in finally blocks.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.AdminServiceConstants;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.EpnyStartupService;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.ui.gen.PlatformType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * This will call the deployment service to apply the deployment units which are ready to be applied to the server
 * This service will be called on start up.
 * 
 */
public class DeploymentImportService implements IDeploymentImportService,EpnyStartupService {
	
	/**
	 * Static logger shared by every instance for the errors logged before an exception is
	 * rethrown.
	 */
	protected static ILoggerCategory deploymentImportServiceLog = LoggerFactory.getInstance(DeploymentImportService.class);
	
	/**
	 * Context handed in by the service framework through setServiceContext.
	 */
	private EpnyServiceContext _ctx;

	public DeploymentImportService(){
		
	}
	
	/**
	 * Nothing is imported when the environment is null, or when it is none of the handled values
	 * and the platform is not one of the four listed server types.
	 */
	public void applyDeploymentUnits() throws DeploymentException{
		String currentEnvironment=null;
		try {
			// A failure to read the environment aborts the whole apply before any service or unit
			// of work is opened.
			currentEnvironment =  Metadata.getInstance().getCurrentEnvironment();
		}catch(EpiException ee){
			deploymentImportServiceLog.error(ee);
			throw new DeploymentException("EXP_FAILED_TO_RETRIVE_CURRENT_ENVIRONMENT","Failed to retrive current environment",ee);	
		}
	
		
		if(currentEnvironment!=null){
			if (currentEnvironment.equalsIgnoreCase("MOBILE"))
			{   
            Bio syncDeploymentServerBio = null;
            Bio sliceDeploymentServerBio = null;
			AdminService instance = null;
			UnitOfWork uow = null;
			BioService bs=null;
				try {
					EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
					// All imports in the mobile path go through the AdminService registered
					// locally as "DeploymentService"; if the lookup fails, no unit of work has
					// been opened yet.
					instance = (AdminService) mgr.getLocalService("DeploymentService");
				}
				catch (EpiException ee)
				{
				   deploymentImportServiceLog.error(ee);
				   throw new DeploymentException("EXP_FAILED_TO_RETRIVE_DEPLOYMENT_SERVICE","Failed to retrive deployment service",ee);
				}
				try {
					 bs = DeploymentUtil.getBioService(); 
					 uow = DeploymentUtil.getUOWForSerialization(bs);
                     // Either lookup may return null, and that kind of unit is then skipped; both
                     // come from the same serialization unit of work, which is closed in the
                     // finally block.
                     sliceDeploymentServerBio = DeploymentUnitAggregation.getInstance().getAggregatedDeploymentUnit(uow, "SLICER DEPLOYMENT UNIT",false);
                     syncDeploymentServerBio =  DeploymentUnitAggregation.getInstance().getAggregatedDeploymentUnit(uow, "UPTODATE_SYNC",false);                     
                     
                     // replacing the current sliced deployment unit
                     if(sliceDeploymentServerBio!=null)
                     {
                        // The singleton bean is told about the slice import before the unit's stop
                        // flags are examined.
                        AdminServiceBean.getInstance().importSliceDeploymentUnit(); 
                            
                        boolean serverStoppingRequired = false;
                        boolean serverStoppedApplied = false;
                        boolean isSliceDUCorrupt = false;
                        try{ 
                           // The flags are stored as Integer 1 or 0. A read failure is only
                           // logged, so any flag not yet read stays false: if the first read
                           // throws, the unit is treated as not needing a stop and is imported at
                           // the later check.
                           serverStoppingRequired = ((Integer)sliceDeploymentServerBio.get("e_deployment_unit__e_deployment_unit_id.server_stopping_required")).intValue()==1?true:false;  
                           serverStoppedApplied = ((Integer)sliceDeploymentServerBio.get("server_stopping_applied")).intValue()==1?true:false;
                        }catch(EpiDataException ede){
                           deploymentImportServiceLog.error(ede);
                        }
                        // Required and not applied (1, 0) sets the spawn flag and restarts the
                        // mobile server instead of importing. Required and applied (1, 1) imports
                        // now. Not required (0, any) falls through to the import below.
                        if(serverStoppingRequired&&!serverStoppedApplied){
                            instance.setDeploymentJVMSpawnFlag();
                            instance.restartMobileServer();                                                                                        										
                         }else{
                           if(serverStoppingRequired&&serverStoppedApplied){
                              instance.importDeployment(sliceDeploymentServerBio);
                           }   
                        }  
                      
                        // in the scenario when the server does not need to be stopped.        	      
                        if(!serverStoppingRequired){
                           instance.importDeployment(sliceDeploymentServerBio);
                        }
                    }
            	  
                    // replacing the current sync deployment unit
                    if(syncDeploymentServerBio!=null)
                    {
                       // Runs after either slicer branch, including the restart branch, so the
                       // sync unit is imported in the same call.
                       AdminServiceBean.getInstance().importSyncDeploymentUnit(); 
                       instance.importDeployment(syncDeploymentServerBio);
                     }
				}catch(EpiException ee) {
					deploymentImportServiceLog.error(ee);
					// Every EpiException raised while loading or importing units in this branch is
					// reported as a unit-of-work failure.
					throw new ImportDeploymentException("EXP_RETRIVING_UOW_FAILED","Failed retriving unit of work",ee);
				}
				finally{
					// The bio service is cleaned up before its unit of work is closed, in both
					// branches.
					if(bs!=null)bs.cleanup();
					if(uow!=null)uow.close();	
					
				}
			}else if (PlatformType.getCurrent().equals(PlatformType.WEBLOGIC_61_TYPE) || PlatformType.getCurrent().equals(PlatformType.WEBSPHERE_60_TYPE)||  PlatformType.getCurrent().equals(PlatformType.WEBLOGIC_81_TYPE)  || PlatformType.getCurrent().equals(PlatformType.WEBSPHERE_50_TYPE) || currentEnvironment.equalsIgnoreCase("STANDALONE")||currentEnvironment.equalsIgnoreCase("SYNC")||currentEnvironment.equalsIgnoreCase("MASTER")){
				
				
				// The first query, built next, finds rows for this machine that are unsuccessful,
				// whose unit requires a stopped server that has not been used, that are not the
				// slicer unit and that have apply_deployment_unit set, oldest first.
				BioCollection deploymentServerCollectionWhenServerStopRequired = null;
                BioCollection deploymentServerCollectionWhenServerStopNotRequired = null;    
                BioCollection deploymentServerCollectionWhenFailed = null;
                /*
                 * Search condition for something needed to be applied while the server is stopped
                 */
                Query deploymentServerQueryWhenFailed = new Query("e_deployment_server",                  		
                    "e_deployment_server" + "." + "machine_name" +"='"+ 
                    AdminServiceConstants.MACHINE_NAME + "'" +
                    " AND "  + 
                    "e_deployment_server" + "." + "is_success" +"="+0+
                    " AND "  + 
					"e_deployment_server" + "." + "server_stopping_applied" +"="+0 +
					" AND "  +                        
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
					"server_stopping_required" +"="+1+
					" AND "  +                        
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
                    "deployment_name" + "!= ( '"+ "SLICER DEPLOYMENT UNIT" + "' )  AND "+
                    "e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
					"apply_deployment_unit" + "=1 ",
				"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." + "create_date" +" ASC");                    
                BioService bs = null;
                BioService errorBs=null;
				UnitOfWork uow = null;
				UnitOfWork errorUow = null;                                
				try
				{  
					bs = DeploymentUtil.getBioService(); 
					uow = DeploymentUtil.getUOW(bs);                        
					// Any such row means a unit can only be applied with the server stopped
					// through the command line utility, so the check runs before any import.
					deploymentServerCollectionWhenFailed = uow.findByQuery(deploymentServerQueryWhenFailed);
					// Without super-user rights the queries still run but nothing is imported.
					boolean isSuperUser = EpnyServiceManagerServer.getInstance().isSuperUser();
					
					if(deploymentServerCollectionWhenFailed!=null && deploymentServerCollectionWhenFailed.size()>0) 
					{
						// Thrown inside the try, so no unit from either later query is imported on
						// this start.
						throw new DeploymentException("EXP_CONTAINS_DEPLOYMENT_UNITS_HAVING_ELEMENTS_NEEDING_TO_BE_APPLIED_WHEN_SERVER_STOPPED","Contains Deployment unit {0} , having elements needing to be applied when server is stopped, Please apply the deployment unit stopping the application server using the 'ApplyDeployment' command line utility");					
					}             
					   
					// Same as the blocking query, except the stopped server has already been used
					// and read-only units are excluded, so a unit marked read-only after a failed
					// import is not retried on later starts.
					Query deploymentServerQueryWhenServerStopRequired = new Query("e_deployment_server",                  		
					"e_deployment_server" + "." + "machine_name" +"='"+ 
					AdminServiceConstants.MACHINE_NAME + "'" +
					" AND "  + 
					"e_deployment_server" + "." + "is_success" +"="+0+
					" AND "  + 
					"e_deployment_server" + "." + "server_stopping_applied" +"="+1 +
					" AND "  +                        
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
					"server_stopping_required" +"="+1+
					" AND "  +                        
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
					"deployment_name" + "!= ( '"+ "SLICER DEPLOYMENT UNIT" + "' )  AND "+											
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
					"is_read_only" + "!= 1 "+" AND "+					
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
					"apply_deployment_unit" + "=1 ",            
					"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." + "create_date" +" ASC");    
				
					deploymentServerCollectionWhenServerStopRequired = uow.findByQuery(deploymentServerQueryWhenServerStopRequired);                                                    
					if(deploymentServerCollectionWhenServerStopRequired!=null && deploymentServerCollectionWhenServerStopRequired.size()>0)
					{					
						for(int i = 0;i<deploymentServerCollectionWhenServerStopRequired.size();i++)
						{
							Bio deploymentServerBio = deploymentServerCollectionWhenServerStopRequired.elementAt(i);
							// The reference lets the unit be fetched again in a separate unit of
							// work if its import fails.
							Bio deploymentUnitBio = (Bio) deploymentServerBio.get("e_deployment_unit__e_deployment_unit_id");
			                BioRef deploymentUnitBioRef = deploymentUnitBio.getBioRef();
							
							// On a failed import the deployment unit is marked read only
							if(isSuperUser)
							{
								EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
								AdminService instance = (AdminService) mgr.getLocalService("DeploymentService");
							
								try
								{   							
									// A failure here is caught per row, so the loop goes on to the
									// next unit after the current one is marked.
									instance.importDeployment(deploymentServerBio);
								}
								catch(Exception ide)
								{
									// A fresh bio service and unit of work are opened, so the
									// read-only flag is saved apart from the main unit of work,
									// which may hold partial import state.
									errorBs = DeploymentUtil.getBioService(); 
                                    errorUow = DeploymentUtil.getUOW(errorBs);							
									deploymentUnitBio = errorUow.fetchBio(deploymentUnitBioRef);
								
									if(deploymentUnitBio!=null)
									{
										// Setting is_read_only to 1 drops this unit from the
										// stopped-server query on later runs.
										deploymentUnitBio.set("is_read_only",new Integer(1));
									}
									
									errorUow.save();									
								}							
							}                			        
                    	}                
                	}
                	
                	// The third query finds unsuccessful units that need no server stop and whose
                	// stop was not applied; unlike the second, it does not filter out read-only
                	// units.
                	Query deploymentServerQueryWhenServerStopNotRequired = new Query("e_deployment_server",                  		
					"e_deployment_server" + "." + "machine_name" +"='"+ 
						AdminServiceConstants.MACHINE_NAME + "'" +
						" AND "  + 
						"e_deployment_server" + "." + "is_success" +"="+0+
						" AND "  + 
						"e_deployment_server" + "." + "server_stopping_applied" +"="+0 +
						" AND "  +                        
						"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
						"server_stopping_required" +"="+0+
						" AND "  +                        
						"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
						"deployment_name" + "!= ( '"+ "SLICER DEPLOYMENT UNIT" + "' )  AND "+	
						"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." +
						"apply_deployment_unit" + "=1 ",           
						"e_deployment_server" + "." + "e_deployment_unit__e_deployment_unit_id" + "." + "create_date" +" ASC");                    
					deploymentServerCollectionWhenServerStopNotRequired = uow.findByQuery(deploymentServerQueryWhenServerStopNotRequired);
					if(deploymentServerCollectionWhenServerStopNotRequired!=null && deploymentServerCollectionWhenServerStopNotRequired.size()>0) 
					{
				
						for(int i = 0;i<deploymentServerCollectionWhenServerStopNotRequired.size();i++)
						{
							Bio deploymentServerBio = deploymentServerCollectionWhenServerStopNotRequired.elementAt(i);
		
					      if(isSuperUser)
					      {
							    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
							    AdminService instance = (AdminService) mgr.getLocalService("DeploymentService");						
								// Unlike the stopped-server loop, there is no per-row catch here:
								// an EpiException ends the loop and is rethrown as an
								// ImportDeploymentException.
								instance.importDeployment(deploymentServerBio);
						  }
					   }
					
					}
				    // The banner appears only when both import queries came back empty; a
				    // non-super user with pending rows sees no banner and gets no imports.
				    if(deploymentServerCollectionWhenServerStopRequired.size()<=0 && deploymentServerCollectionWhenServerStopNotRequired.size()<=0)
				    {
						System.out.println("*******************************************************************************");
						System.out.println("*****    NO DEPLOYMENT UNITS REMAIN TO BE IMPORTED                         ****");
						System.out.println("*******************************************************************************");
				    }
					
				
				}catch(EpiException ee) {					
					// Catches EpiExceptions from the queries and from imports in the loop above,
					// not only failures to create the unit of work.
					throw new ImportDeploymentException("EXP_UNIT_OF_WORK_CREATION_FAILED","Unit of work creation failed",ee);
				}finally{
					// Each service is cleaned up before the units of work are closed; the error
					// pair is released only if a stopped-server import failed.
					if(bs!=null)bs.cleanup();
					if(errorBs!=null)errorBs.cleanup();					
					if(uow!=null)uow.close();
					if(errorUow!=null)errorUow.close();
				}
				
			}
		}
		
	}
	
	
	
	/**
	 * Startup entry point: deployment units are applied while the service framework starts, and
	 * failures propagate to it.
	 */
	public void init() throws EpiException {
		applyDeploymentUnits();		
	}
	
	/**
	 * Holds nothing between calls, so there is nothing to release.
	 */
	public void cleanup() {		

	}
	
	public void setServiceContext(EpnyServiceContext ctx) {
		_ctx = ctx;
	}
	
	/**
	 * Returns null rather than an empty list, so callers must handle null.
	 */
	public ArrayList getServiceMessages() {
		return null;
	}
	
}
