/*
 * Adds no members to EnumeratedValueBase, which supplies all row access and related-object
 * getters.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EnumeratedValue extends EnumeratedValueBase{
}
