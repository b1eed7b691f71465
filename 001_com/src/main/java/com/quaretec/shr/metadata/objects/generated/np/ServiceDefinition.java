/*
 * Concrete service definition type inheriting all of ServiceDefinitionBase unchanged.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServiceDefinition extends ServiceDefinitionBase {
  
}
