package com.quaretec.shr.metadata.objects.generated.np;

/* This class is generated from the database Do not edit directly */
public class JmsMessageTypeLookupFactory extends JmsMessageTypeLookupFactoryBase {
    public JmsMessageTypeLookupFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
}
