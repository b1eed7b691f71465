/*
 * Concrete dbl_action factory; passes its MetaFactory to DblActionFactoryBase, which holds the
 * logic.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DblActionFactory extends DblActionFactoryBase {

/**
 * DblActionFactory
 * Constructor
 */
public DblActionFactory(MetaFactory metaFactory) {
	super(metaFactory);
}


}
