/*
 * Concrete factory for asu_deployment_domain rows; every lookup, key and conversion comes from
 * AsuDeploymentDomainFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AsuDeploymentDomainFactory extends AsuDeploymentDomainFactoryBase {

	public AsuDeploymentDomainFactory(MetaFactory metaFactory){
		super(metaFactory);
	}
}
