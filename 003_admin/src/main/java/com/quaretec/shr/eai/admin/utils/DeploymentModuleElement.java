/*
 * Offers one no-argument method whose empty body does nothing.
 */
package com.quaretec.shr.eai.admin.utils;

public class DeploymentModuleElement
{
  public void processExportModuleElement()
  {

  }
}
