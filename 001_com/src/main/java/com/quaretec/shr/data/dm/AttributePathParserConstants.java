package com.quaretec.shr.data.dm;

/**
 * Token literal values and constants.
 */
public interface AttributePathParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int LABEL = 5;
  /** RegularExpression Id. */
  int CAST = 6;
  /** RegularExpression Id. */
  int FILTER = 7;
  /** RegularExpression Id. */
  int FIRST = 8;
  /** RegularExpression Id. */
  int LAST = 9;
  /** RegularExpression Id. */
  int UNIQUE = 10;
  /** RegularExpression Id. */
  int INDEX = 11;
  /** RegularExpression Id. */
  int AGGOP = 12;
  /** RegularExpression Id. */
  int SIZE = 13;
  /** RegularExpression Id. */
  int SUM = 14;
  /** RegularExpression Id. */
  int MIN = 15;
  /** RegularExpression Id. */
  int MAX = 16;
  /** RegularExpression Id. */
  int AVG = 17;
  /** RegularExpression Id. */
  int REVREL = 18;
  /** RegularExpression Id. */
  int ATTRIBUTENAME = 19;
  /** RegularExpression Id. */
  int NUMBER = 20;
  /** RegularExpression Id. */
  int QEXPR = 21;
  /** RegularExpression Id. */
  int STRCONST = 22;
  /** RegularExpression Id. */
  int STRCONST2 = 23;
  /** RegularExpression Id. */
  int LETTER = 24;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"@LABEL\"",
    "\"@CAST\"",
    "\"@FILTER\"",
    "\"@FIRST\"",
    "\"@LAST\"",
    "\"@UNIQUE\"",
    "\"@INDEX\"",
    "\"@AGGREGATE\"",
    "\"@SIZE\"",
    "\"@SUM\"",
    "\"@MIN\"",
    "\"@MAX\"",
    "\"@AVG\"",
    "\"@REV_REL\"",
    "<ATTRIBUTENAME>",
    "<NUMBER>",
    "<QEXPR>",
    "<STRCONST>",
    "<STRCONST2>",
    "<LETTER>",
    "\".\"",
    "\"(\"",
    "\",\"",
    "\")\"",
  };

}
