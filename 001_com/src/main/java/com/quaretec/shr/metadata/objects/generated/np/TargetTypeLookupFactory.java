/*
 * Concrete TargetTypeLookup factory; its constructor passes the MetaFactory to the base class,
 * which holds the table keys and queries.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/** Factory for TargetTypeLookup.
  * @see TargetTypeLookup
*/
public class TargetTypeLookupFactory extends TargetTypeLookupFactoryBase {
  public TargetTypeLookupFactory(MetaFactory metaFactory) { super(metaFactory); }
}
