/*
 * Turns a percent-encoded string back into text: each %XX pair and each plain character becomes
 * one byte, and the bytes are then decoded with a charset, so multi-byte UTF-8 escapes are rebuilt
 * into single characters.
 */
package com.quaretec.shr.util.conversion;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class URIDecoder
{
   private URIDecoder()
   {
   }

   public static String decode( String s )
   {
      try
      {
         // Null comes back only for null input here, because the UTF-8 charset is always
         // available.
         return decode( s, "UTF8" );
      } catch ( UnsupportedEncodingException e )
      {
         return null;
      }
   }

   public static String decode( String s, String enc ) throws UnsupportedEncodingException
   {
      if ( s == null ) return null;

      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      int i = 0;
      while ( i < s.length() )
      {
         char ch = s.charAt( i );
         if ( ch == '%' )
         {
            // The two characters after '%' are read as hex; non-hex text makes parseInt throw
            // NumberFormatException, and '+' is kept as '+' rather than turned into a space.
            String hex = s.substring( i + 1, i + 3 );
            int value = Integer.parseInt( hex, 16 );
            if ( value > 127 )
            {
               // For %C3 (195) this writes 195 - 256 = -61, which is the byte 0xC3; a plain cast
               // would give the same low 8 bits.
               buf.write( (byte) ( value - 256 ) );
            }
            else
            {
               buf.write( (byte) value );
            }
            i += 3;
         }
         else
         {
            if ( ch > 127 )
            {
               buf.write( (byte) ( ch - 256 ) );
            }
            else
            {
               buf.write( (byte) ch );
            }
            i++;
         }
      }
      return buf.toString( enc );
   }
}
