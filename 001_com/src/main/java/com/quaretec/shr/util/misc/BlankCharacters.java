package com.quaretec.shr.util.misc;

/**
 * The intent of this class is to provide a mechanism for retrieving a set number
 *  of blank characters.  This is very useful for constructing code when a block
 *  of code needs to be indented under another block.  The BlankCharacters get method
 *  can be used to retrieve that many of any number between 0 and 1000.  For number
 *  outside that range, an empty string will be returned.
 */
public class BlankCharacters  {
  public static final int MAX = 1000;

  /**
   * Entry i holds exactly i spaces, so get(4) returns four spaces.
   */
  protected static final String []_characters = new String[MAX+1];
  static {
      _characters[0]="";
       StringBuffer charactersBuffer = new StringBuffer(MAX);
      for(int i=1;i<=MAX;i++) {
         charactersBuffer.append(" ");
         _characters[i]=charactersBuffer.toString();
      }

  }

  public static String get(int i) {
      // Zero, negative values and anything above MAX all fall through to the empty entry.
      if ((i > 0) && (i <=MAX)) {
          return _characters[i];
      }
      return _characters[0];
  }
}
