package com.quaretec.shr.metadata.framework;

/**
 * Base class for implementations of factory-level customizations.
 * 
 * Each customization object has one container object that it attaches
 * itself to and addresses through a MetadataObjectFactory object.
 */
public abstract class FactoryCustomizationImpl implements FactoryCustomization
{
/**
 * Constructor.
 * 
 * @param factory - the metadata object that this customization should attach itself to.
 */
protected FactoryCustomizationImpl(MetadataObjectFactory factory)
{
	super();
	_factory = factory;
}

/**
 * Get the factory container object.
 * 
 * @return - the factory container object that this customization should attach itself to.
 * 
 * @see #FactoryCustomizationImpl
 */
protected final MetadataObjectFactory getMetadataObjectFactory()
{
	return _factory;
}

/**
 * This is set only in the constructor and has no setter, so a customization addresses one factory
 * for its whole life.
 */
private MetadataObjectFactory _factory;
}
