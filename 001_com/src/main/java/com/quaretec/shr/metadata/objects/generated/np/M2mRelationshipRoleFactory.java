package com.quaretec.shr.metadata.objects.generated.np;

/**
 *
 * This is the factory for the class M2mRelationshipRole.
 * The class is implemented as a start so customization can be added.
 * Currently there is nothing in the class.
 *
 */
public class M2mRelationshipRoleFactory extends M2mRelationshipRoleFactoryBase
{
  /**
   * Passes the shared MetaFactory up. This subclass adds no behaviour of its own.
   */
  public M2mRelationshipRoleFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

}
