/*
 * Concrete row type returned by getTranslationStringShared; its behaviour is inherited from
 * TranslationStringSharedBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TranslationStringShared extends TranslationStringSharedBase {
   
}
