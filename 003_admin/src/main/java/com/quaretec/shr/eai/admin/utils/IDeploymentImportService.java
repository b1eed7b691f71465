/*
 * Declares no methods; it only fixes the constant NAME as DeploymentService.
 */
package com.quaretec.shr.eai.admin.utils;

public abstract interface IDeploymentImportService
{
  public static final String NAME = "DeploymentService";
}
