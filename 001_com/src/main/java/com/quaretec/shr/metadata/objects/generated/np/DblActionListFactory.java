/*
 * Concrete dbl_action_list factory; hands its MetaFactory to DblActionListFactoryBase, which holds
 * the logic.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblActionListFactory extends DblActionListFactoryBase {

/**
 * DblActionListFactory
 * Constructor
 */
public DblActionListFactory(MetaFactory metaFactory) {
	super(metaFactory);
}


}
