/*
 * Concrete pane object class; all its behaviour comes from PaneBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Pane extends PaneBase {

}
