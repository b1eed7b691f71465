/*
 * Declares a class with no fields, constructors of its own, or methods.
 */
package com.quaretec.shr.metadata.objects.eai;

public class EAIDPMetadata {
}
