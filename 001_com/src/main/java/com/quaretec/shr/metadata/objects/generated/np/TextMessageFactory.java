/*
 * Concrete text message factory; it only forwards the MetaFactory to TextMessageFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TextMessageFactory extends TextMessageFactoryBase {

  public TextMessageFactory(MetaFactory metaFactory) {
    super(metaFactory);
  }

}
