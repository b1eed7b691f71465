/*
 * Describes a deployment file element: its path, name, absolute path and jar entry name, a parent
 * element of the same type, its target environments, and file action properties read by name
 * either as one String or as an ArrayList.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.eai.admin.exception.DeploymentException;

import java.util.ArrayList;

public abstract interface IDeploymentFileElement
{
  public abstract String getFilePath()
    throws DeploymentException;

  public abstract String getFileName()
    throws DeploymentException;

  public abstract String getJarEntryName()
    throws DeploymentException;

  public abstract IDeploymentFileElement getParentElement()
    throws DeploymentException;

  public abstract String getAbsolutePath()
    throws DeploymentException;

  public abstract ArrayList getTargetEnvironments()
    throws DeploymentException;

  public abstract String getFileActionPropertyValue(String paramString);

  public abstract ArrayList getFileActionPropertyValueAsArray(String paramString);
}
