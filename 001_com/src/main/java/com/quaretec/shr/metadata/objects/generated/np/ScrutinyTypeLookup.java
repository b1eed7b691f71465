/*
 * Concrete row type; accessors and lazy parent/child loading live in ScrutinyTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinyTypeLookup extends ScrutinyTypeLookupBase {}
