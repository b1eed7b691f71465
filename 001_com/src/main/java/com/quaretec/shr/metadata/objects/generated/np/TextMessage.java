/*
 * Concrete text message type; all behaviour is inherited from TextMessageBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TextMessage extends TextMessageBase {

}
