/*
 * Concrete factory for AcpBioCastPath rows; it only forwards the MetaFactory to
 * AcpBioCastPathFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class AcpBioCastPathFactory extends AcpBioCastPathFactoryBase {
    public AcpBioCastPathFactory(MetaFactory metafactory) {
        super(metafactory);
    }

  }
