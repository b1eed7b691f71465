package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * This is the factory for the class M2mRelationship.
 * The class is implemented as a start so customization can be added.
 * Currently there is nothing in the class.
 *
 */
public class M2mRelationshipFactory extends M2mRelationshipFactoryBase
{
  /**
   * Passes the shared MetaFactory up. This subclass adds no behaviour of its own.
   */
  public M2mRelationshipFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
