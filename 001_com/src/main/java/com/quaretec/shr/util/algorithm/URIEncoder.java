/*
 * Percent-encodes a string by first turning it into bytes with the given charset. Each byte whose
 * unsigned value is set in the chosen BitSet is copied as a char, and every other byte becomes "%"
 * plus two uppercase hex digits. The static block builds the component set (letters, digits and
 * marks), then derives the wider URI set from it by adding reserved characters.
 */
package com.quaretec.shr.util.algorithm;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Encodes Strings by percent-escaping every byte of the encoded String
 * that is not in the given unescaped set (sets follow RFC2396).
 */
public class URIEncoder {
  /**
   * Extra capacity reserved beyond the byte count, so a few escapes fit before the buffer has to
   * grow.
   */
  protected static final int MAX_TYPICAL_INCREASE = 50;
  protected static char[] hexes = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'A', 'B', 'C', 'D', 'E', 'F'
  };
        
  public static BitSet unescapedSetURIComponent = new BitSet(256);

  public static BitSet unescapedSetURI;
    

  static{
    // Initialize URIComponent unescaped set
    // alpha
    for(int i = 'a'; i <= 'z'; i++){
      unescapedSetURIComponent.set(i);
    }
    for(int i = 'A'; i <= 'Z'; i++){
      unescapedSetURIComponent.set(i);
    }

    // digit
    for(int i = '0'; i <= '9'; i++){
      unescapedSetURIComponent.set(i);
    }

    // mark
    // mark = "-" | "_" | "." | "!" | "~" | "*" | "'" | "(" | ")" ;
    unescapedSetURIComponent.set('-');
    unescapedSetURIComponent.set('_');
    unescapedSetURIComponent.set('.');
    unescapedSetURIComponent.set('!');
    unescapedSetURIComponent.set('~');
    unescapedSetURIComponent.set('*');
    unescapedSetURIComponent.set('\'');
    unescapedSetURIComponent.set('(');
    unescapedSetURIComponent.set(')');


    // Cloned so that adding the reserved characters below leaves the component set unchanged.
    unescapedSetURI = (BitSet)unescapedSetURIComponent.clone();
    unescapedSetURI.set(';');
    unescapedSetURI.set('/');
    unescapedSetURI.set('?');
    unescapedSetURI.set(':');
    unescapedSetURI.set('@');
    unescapedSetURI.set('&');
    unescapedSetURI.set('=');
    unescapedSetURI.set('+');
    unescapedSetURI.set('$');
    unescapedSetURI.set(',');
    unescapedSetURI.set('#');

  }
  
  private URIEncoder(){}
 
  /**
   * Also escapes reserved characters such as '/', '?' and '&', which encodeURI keeps. Returns null
   * if "UTF8" is unsupported.
   */
  public static String encodeURIComponent(String s){
    try { 
      return encode(s,"UTF8", unescapedSetURIComponent);
    } catch(UnsupportedEncodingException e){
      return null;
    } 
  }

  public static String encodeURI(String s){
    try { 
      return encode(s,"UTF8", unescapedSetURI);
    } catch(UnsupportedEncodingException e){
      return null;
    } 
  }

  public static String encode(String s, String charset, BitSet unescapedSet)
    throws UnsupportedEncodingException{

    if(s == null){
      return null;
    }

    byte[] bytes = s.getBytes(charset);
    StringBuffer encoded = 
      new StringBuffer( bytes.length + MAX_TYPICAL_INCREASE);

    for(int i = 0; i < bytes.length; i++){
      // Java bytes are signed, so -61 becomes 195 here. Only ASCII positions are ever set in
      // either BitSet, so any byte of 128 or more is always escaped.
      int unsigned = (bytes[i] < 0 ? bytes[i] + 256 : bytes[i]);   
      if(unescapedSet.get(unsigned)){
        encoded.append((char)unsigned);
      } else {
        encoded.append('%');
        // Writes the high nibble, then the low nibble. A space (32) gives '2' and '0', so "a b"
        // becomes "a%20b".
        encoded.append(hexes[(unsigned >> 4) & 0x0F]);
        encoded.append(hexes[unsigned & 0x0F]);
      }
    }

    return encoded.toString();
  }
}
