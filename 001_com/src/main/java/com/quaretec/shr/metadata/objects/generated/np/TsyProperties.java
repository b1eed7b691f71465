package com.quaretec.shr.metadata.objects.generated.np;

/**
 * This is the concrete row type that TsyPropertiesFactoryBase.allocateEmpty and allocateEmptyArray
 * create.
 */
public class TsyProperties extends TsyPropertiesBase {
	public TsyProperties() {
		super();
	} // Of constructor
} // Of Class TsyProperties
