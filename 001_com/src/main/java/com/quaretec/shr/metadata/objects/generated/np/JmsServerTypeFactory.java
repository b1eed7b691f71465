/*
 * Concrete jms_server_type factory; it only forwards the MetaFactory to JmsServerTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class JmsServerTypeFactory extends JmsServerTypeFactoryBase {

	public JmsServerTypeFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}

}
