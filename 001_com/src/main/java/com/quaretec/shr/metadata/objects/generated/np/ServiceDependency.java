package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This object represents a dependency that one service has on another
 **/
public class ServiceDependency extends ServiceDependencyBase
{
}
