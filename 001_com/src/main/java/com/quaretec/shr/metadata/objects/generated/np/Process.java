/*
 * Empty subclass of ProcessBase that adds no members of its own.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Process extends ProcessBase {
}
