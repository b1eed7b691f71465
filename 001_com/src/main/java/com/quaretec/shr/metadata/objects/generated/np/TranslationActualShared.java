/*
 * Concrete translation_actual_shared row type; every accessor is inherited from
 * TranslationActualSharedBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class TranslationActualShared extends TranslationActualSharedBase {
   
}
