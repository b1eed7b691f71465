/*
 * Concrete row type; column accessors and lazy parent/child loading live in
 * ScrutinyValidationQueryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ScrutinyValidationQuery extends ScrutinyValidationQueryBase {}
