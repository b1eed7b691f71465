/*
 * Concrete server environment row type; all behaviour comes from ServerEnvironmentBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ServerEnvironment extends ServerEnvironmentBase
{
}
