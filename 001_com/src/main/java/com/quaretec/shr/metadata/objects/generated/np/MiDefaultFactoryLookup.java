package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Please add your own methods and override any you want HERE.
 * 
 */
public class MiDefaultFactoryLookup extends MiDefaultFactoryLookupBase {
}
