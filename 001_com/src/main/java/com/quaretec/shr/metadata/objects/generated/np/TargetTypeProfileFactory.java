/*
 * Concrete TargetTypeProfile factory; its only code passes the MetaFactory up to the
 * TargetTypeProfileFactoryBase constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/** Factory for TargetTypeProfile.
  * @see TargetTypeProfile
*/
public class TargetTypeProfileFactory extends TargetTypeProfileFactoryBase {
  public TargetTypeProfileFactory(MetaFactory metaFactory) { super(metaFactory); }
}
