package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the concrete row type that TsyModuleDependencyFactoryBase.allocateEmpty creates.
 */
public class TsyModuleDependency extends TsyModuleDependencyBase {
	public TsyModuleDependency() {
		super();
	} // Of constructor
} // Of Class TsyModuleDependency
