/*
 * Reverses percent-encoding and decodes the result with a charset. Each "%XX" pair becomes one
 * byte, every other char is written as its low eight bits, and the collected bytes are decoded
 * with the given charset.
 */
package com.quaretec.shr.util.algorithm;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class URIDecoder {
  
   private URIDecoder(){};
   
  /**
   * Uses the "UTF8" charset alias and turns an UnsupportedEncodingException into a null result.
   */
  public static String decode(String encoded){
    try { 
      return decode(encoded,"UTF8");
    } catch(UnsupportedEncodingException e){
      return null;
    } 
  }

  
  /** 
   * @param encoded The String to decode
   * @param charset The character encoding name.
   * @return The decoded String
   * @throws java.io.UnsupportedEncodingException If the named charset is not
   *                                              supported
   */
  public static String decode(String encoded, String charset)
    throws UnsupportedEncodingException{
    if(encoded == null){
      return null;
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    int i = 0;

    while(i < encoded.length()){
      char currentChar = encoded.charAt(i);
      if(currentChar == '%'){
        // The code needs two characters after '%': a shorter tail makes substring throw, and
        // non-hex digits make parseInt throw NumberFormatException. For example, "%C3%A9" parses
        // to 195 and 169, and each is written as its signed byte (195 becomes -61).
        String charCode = encoded.substring(i + 1, i + 3);
        int unsigned = Integer.parseInt(charCode,16);
        if (unsigned > 127){
          bos.write((byte)(unsigned - 256));
        } else {
          bos.write((byte)unsigned);
        }
        i += 3;
      } else {
        if(currentChar > 127){
          bos.write((byte)(currentChar - 256));
        } else {
          bos.write((byte)currentChar);
        }
        i++;
      }
    }

    return bos.toString(charset);
  }


}
