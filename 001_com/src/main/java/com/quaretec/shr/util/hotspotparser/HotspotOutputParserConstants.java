package com.quaretec.shr.util.hotspotparser;

/** Token literal values. */
public interface HotspotOutputParserConstants {

  /** End of File. */
  int EOF = 0;

  /** RegularExpression Id. */
  int MS = 5;
  /** RegularExpression Id. */
  int ATTRIBUTENAME = 6;
  /** RegularExpression Id. */
  int NUMBER = 7;
  /** RegularExpression Id. */
  int QEXPR = 8;
  /** RegularExpression Id. */
  int DECIMAL = 9;
  /** RegularExpression Id. */
  int STRCONST = 10;
  /** RegularExpression Id. */
  int STRCONST2 = 11;
  /** RegularExpression Id. */
  int LETTER = 12;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"ms\"",
    "<ATTRIBUTENAME>",
    "<NUMBER>",
    "<QEXPR>",
    "<DECIMAL>",
    "<STRCONST>",
    "<STRCONST2>",
    "<LETTER>",
    "\"\045\"",
    "\"-\"",
    "\"()\"",
    "\".\"",
  };

}
