package com.quaretec.shr.metadata.objects.generated.np;

/**
 * @purpose Defines the tenants or domains a tenant can map to for Deployment context (in order to access different configuration parameters, such as Deployment URLs )
 */

/**
 * Specialized metadata wrapper for database table: asu_deployment_domain.
 */
public class AsuDeploymentDomain extends AsuDeploymentDomainBase
{

  /**
   * Default constructor.
   */
  public AsuDeploymentDomain()
  {
    // Adds nothing; all behaviour for asu_deployment_domain is inherited from
    // AsuDeploymentDomainBase.
    super();
  }
}
