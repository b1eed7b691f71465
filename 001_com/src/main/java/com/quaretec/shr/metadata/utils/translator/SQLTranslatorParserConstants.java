package com.quaretec.shr.metadata.utils.translator;

/** 
 * Token literal values and constants.
 */
public interface SQLTranslatorParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int Plain_Data = 1;
  /** RegularExpression Id. */
  int Arg_Comma = 2;
  /** RegularExpression Id. */
  int Arg_List_Close = 3;
  /** RegularExpression Id. */
  int Macro_Prefix = 4;
  /** RegularExpression Id. */
  int ALPHA = 5;
  /** RegularExpression Id. */
  int NUM = 6;
  /** RegularExpression Id. */
  int ALPHANUM = 7;
  /** RegularExpression Id. */
  int Macro_Name = 8;
  /** RegularExpression Id. */
  int Macro_Name_With_Args = 9;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int Macro_Expression = 1;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<Plain_Data>",
    "\"~,~\"",
    "\"]\"",
    "\"$$\"",
    "<ALPHA>",
    "<NUM>",
    "<ALPHANUM>",
    "<Macro_Name>",
    "<Macro_Name_With_Args>",
  };

}
