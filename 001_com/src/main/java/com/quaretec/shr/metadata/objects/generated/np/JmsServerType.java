/*
 * Concrete jms_server_type row class; all behaviour comes from JmsServerTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class JmsServerType extends JmsServerTypeBase {
}
