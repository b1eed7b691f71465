/*
 * Wraps one text_message row and reads its columns by fixed numeric positions in the row array.
 * The two parent accessors follow the lazy pattern. They skip a null id, unwrap a WeakReference
 * cache entry and honour NULL_PARENT. Otherwise they fetch the parent by id and store the result.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TextMessageBase extends BaseMetaObject {

  /**
   * Reads position 0, the same slot as getTextMessageId.
   */
  public String getID() {
    return (String) row[0];
  }

  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Two parent slots: 0 caches the AppModule and 1 caches the Locale.
    parentObjs = new Object[2];
    childObjs = new Object[1];
  }


  /**
  * Get the AppModule
  */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

    // Column 6 holds the app module id passed to getById below; a null there returns null without
    // a lookup.
    if ((row[6] == null))
      return null;

    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[6]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
  * Get the Locale
  */
  public synchronized Locale getLocale() throws MetaLoadRuntimeException {

    // getLocale uses column 2 as its id and parent slot 1.
    if ((row[2] == null))
      return null;

    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      retValue = getMetaFactory().getLocaleFactory().getById((String)row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (Locale) retValue;
  }

  /**
  * Get the long_text
  */
  public String getLongText() {
    return (String) row[4];
  }

  /**
  * Get the masked_attributes
  */
  public Integer getMaskedAttributes() {
    return (Integer) row[5];
  }

  /**
  * Get the short_text
  */
  public String getShortText() {
    return (String) row[3];
  }

  /**
  * Get the text_message_id
  */
  public String getTextMessageId() {
    return (String) row[0];
  }

  /**
  * Get the text_name
  */
  public String getTextName() {
    return (String) row[1];
  }


  public void init() {  }

}
