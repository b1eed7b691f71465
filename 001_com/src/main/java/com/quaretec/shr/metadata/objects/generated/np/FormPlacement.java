/*
 * Concrete form_placement row type; all of its behaviour comes from FormPlacementBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormPlacement extends FormPlacementBase
{
}
