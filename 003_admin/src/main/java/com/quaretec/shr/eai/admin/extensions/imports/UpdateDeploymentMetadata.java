package com.quaretec.shr.eai.admin.extensions.imports;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.eai.admin.AdminServiceBean;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.DeploymentExtensionException;
import com.quaretec.shr.eai.admin.extensions.DeploymentImportExtensionBase;
import com.quaretec.shr.eai.admin.utils.DeploymentUnit;
import com.quaretec.shr.eai.admin.utils.IDeploymentFileElement;
import com.quaretec.shr.eai.admin.utils.IDeploymentUnit;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/************************************************************************************
*<pre> 
* Description
* Import operation that reloads the deployment metadata cache and repopulates
* the parameter property values of the deployment unit.
* </pre> 
* 
 */
public class UpdateDeploymentMetadata extends DeploymentImportExtensionBase
{
  
  /**
   * Import extension that reloads the deployment metadata cache and repopulates parameter values.
   */
  private final ILoggerCategory _log = 
                LoggerFactory.getInstance(UpdateDeploymentMetadata.class);
  

  /**
   * Reloads the deployment metadata cache and repopulates the deployment unit's parameter values.
   */
  public int importObject(IDeploymentUnit deploymentUnit, IDeploymentFileElement exportElement)
  throws DeploymentExtensionException
  {
    AdminService instance = AdminServiceBean.getInstance();
    try 
    {
      // The cache is reloaded before the unit's parameter values are repopulated.
      instance.loadDeploymentMetadataCache();
      // A null unit only reloads the cache. The cast requires the concrete DeploymentUnit class,
      // and any other implementation throws ClassCastException.
      if (deploymentUnit != null) {
        ((DeploymentUnit)deploymentUnit).populateParameterPropertyValueMap();
      } 
    } 
    catch (DeploymentException de) 
    {
      _log.error(de);
      // Keeps the original error name and uses the localized message.
      throw new DeploymentExtensionException(de.getErrorName(), de.getLocalizedMessage(), de);
    }
    return 0;
  } 
  
  

}
