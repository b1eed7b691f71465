/*
 * Producer handler meta object; all of its behaviour comes from EaiProducerHandlerBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class EaiProducerHandler extends EaiProducerHandlerBase {
	


}
