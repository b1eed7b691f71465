/*
 * Compares this package's Base64 with java.util.Base64 on each prefix of a 16-byte text, checks
 * encoding in place from the tail of a buffer, and expects decoding to refuse a character outside
 * the alphabet.
 */
package com.quaretec.shr.util.algorithm;

import junit.framework.TestCase;

/** 005_algorithm's Base64, the codec behind the SSO tokens and the EAI binary fields. */
public class Base64Test extends TestCase
{
   public void testEncodesAndDecodesAsTheStandardDoes() throws Exception
   {
      byte[] bytes = "any carnal pleas".getBytes("UTF-8");
      // Lengths 0 to 16 cover every remainder mod 3, so no padding, one "=" and two "=" are all
      // encoded and decoded.
      for (int n = 0; n <= bytes.length; n++)
      {
         byte[] in = java.util.Arrays.copyOf(bytes, n);
         String expected = java.util.Base64.getEncoder().encodeToString(in);
         assertEquals(expected, new String(Base64.encode(in), "US-ASCII"));
         assertEquals(n, Base64.decode(expected.getBytes("US-ASCII")).length);
         assertEquals(new String(in, "UTF-8"), new String(Base64.decode(expected.getBytes("US-ASCII")), "UTF-8"));
      }
   }

   public void testEncodesInPlaceFromTheTailOfTheArray() throws Exception
   {
      byte[] in = { 1, 2, (byte) 250, 7, 8 };
      // For 5 bytes the buffer holds 8 characters. The input sits in its last 5 bytes, and encode
      // overwrites the whole buffer from that offset.
      byte[] buffer = new byte[Base64.getBase64Size(in.length)];
      System.arraycopy(in, 0, buffer, buffer.length - in.length, in.length);
      Base64.encode(buffer, buffer.length - in.length);
      assertEquals(java.util.Base64.getEncoder().encodeToString(in), new String(buffer, "US-ASCII"));
   }

   public void testRefusesACharacterOutsideTheAlphabet() throws Exception
   {
      try
      {
         // The space is outside the alphabet, and the test expects UnsupportedEncodingException
         // rather than output.
         byte[] out = Base64.decode("QUJDQU D".getBytes("US-ASCII"));
         fail("decoded to " + new String(out, "ISO-8859-1"));
      }
      catch (java.io.UnsupportedEncodingException expected)
      {
      }
   }
}
