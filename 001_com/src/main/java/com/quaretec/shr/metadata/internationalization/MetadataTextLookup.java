package com.quaretec.shr.metadata.internationalization;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.internationalization.TextLookupIfc;

import java.util.Locale;

/**
 * Implementation of text lookup service.
 */
public class MetadataTextLookup implements TextLookupIfc {

  /** A local reference to metadata */
  private Metadata s_metadata = null;
  
  /** 
   * Create a new text lookup that gets messages from the label lookup 
   * @param metadata metadata
   */
  public MetadataTextLookup(Metadata metadata) {
    s_metadata = metadata;
  }
  
  /** 
   * @see com.quaretec.shr.util.internationalization.TextLookupIfc#getLocalizedText(java.util.Locale, String, String)
   */
  public String getLocalizedText(Locale locale, String textKey, String sDefaultMessage) {
    // Returns sDefaultMessage when no metadata is set or when no locale in the fallback chain has
    // the key.
    String sTextMessage = sDefaultMessage;
    
    if (s_metadata != null) {
      // Locale.toString() (for example "en_US") is the name used to find the metadata locale.
      // locale must not be null here.
      sTextMessage = s_metadata.getLabelLookup().getTextMessage(textKey, s_metadata.getLocale(locale.toString()));
    }
    
    if (sTextMessage == null) {
      sTextMessage = sDefaultMessage;
    }
    return sTextMessage;

  }
}
