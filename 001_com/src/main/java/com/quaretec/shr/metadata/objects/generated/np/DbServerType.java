/*
 * Concrete db_server_type object; all behaviour comes from DbServerTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DbServerType extends DbServerTypeBase {
    
}
