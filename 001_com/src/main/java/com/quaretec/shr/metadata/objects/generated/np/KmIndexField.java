/*
 * Concrete km index field row class; all behaviour comes from KmIndexFieldBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class KmIndexField extends KmIndexFieldBase {
}
