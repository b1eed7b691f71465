package com.quaretec.shr.metadata.objects.generated.np;

/**
	This is a generated class
	This class will be treated as a concrete MetaObject.
	Implement methods in this class.
*/
public class BioInterfaceImpl 
	extends BioInterfaceImplBase 
{

} //~ class BioInterfaceImpl
