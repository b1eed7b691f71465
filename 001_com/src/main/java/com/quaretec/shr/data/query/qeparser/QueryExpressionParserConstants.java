/*
 * Integer token kinds for the query expression language, with tokenImage giving a printable form
 * of each kind at the index equal to that kind's number. Kinds 1 to 4 are whitespace (space, tab,
 * newline, carriage return) and have no named constant here, which is why AND starts at 5. The
 * last image, a period at index 69, has no named constant either.
 */
package com.quaretec.shr.data.query.qeparser;

public interface QueryExpressionParserConstants {

  int EOF = 0;

  int AND = 5;
  int OR = 6;
  int NOT = 7;
  /**
   * The spelling of FORALL contains a space, "FOR ALL", so it is matched as two words rather than
   * as the constant's name.
   */
  int FORALL = 8;
  int EXISTS = 9;
  int FIELD = 10;
  int THIS = 11;
  int BIOREF = 12;
  int DATE = 13;
  int DATERANGE = 14;
  int DATEOFFSET = 15;
  int BIO = 16;
  int USRCTXT = 17;
  int USRBIO = 18;
  int AGNTBIO = 19;
  int ME = 20;
  int BIOTYPE = 21;
  int REVREL = 22;
  int REL = 23;
  int DPE = 24;
  int IN = 25;
  int INALIGNMENTLIST = 26;
  int ALIGNMENTID = 27;
  int SEMICOLON = 28;
  int LBRACE = 29;
  int RBRACE = 30;
  int LBRACKET = 31;
  int RBRACKET = 32;
  int LOGICAL_OP = 33;
  int EQUALS = 34;
  int NOT_EQUALS = 35;
  int GREATER_THAN = 36;
  int GREATER_THAN_EQUALS = 37;
  int LESS_THAN = 38;
  int LESS_THAN_EQUALS = 39;
  /**
   * Spellings can differ from the names: LIKE is written "~=" and CONCAT "&&", while logical AND
   * is the word "AND".
   */
  int LIKE = 40;
  int ISNULL = 41;
  int ADD = 42;
  int SUB = 43;
  int MUL = 44;
  int DIV = 45;
  int MOD = 46;
  int CONCAT = 47;
  int VALUE_TO_LABEL = 48;
  int LABEL_TO_VALUE = 49;
  int CODE_STRING_TO_LOOKUP_ID = 50;
  int CODE_INT_TO_LOOKUP_ID = 51;
  int LOOKUP_ID_TO_CODE_STRING = 52;
  int LOOKUP_ID_TO_CODE_INT = 53;
  int VIEW = 54;
  int OPTIMIZED_DOWNLINE = 55;
  int BOOLEAN = 56;
  int ATTRIBUTENAME = 57;
  int VARNAME = 58;
  int VARPREFIX = 59;
  int STR = 60;
  int STRCONST = 61;
  int STRCONST2 = 62;
  int COMMA = 63;
  int NUMBER = 64;
  int FLOAT = 65;
  int DECIMAL = 66;
  int EXPONENT = 67;
  int LETTER = 68;

  /**
   * DEFAULT has the same value as EOF but sits outside the token numbering, since tokenImage index
   * 0 belongs to EOF.
   */
  int DEFAULT = 0;

  /**
   * Quoted entries are fixed spellings; entries in angle brackets such as <NUMBER> name kinds
   * matched by a pattern. Adding a kind means putting its image at the matching index, or every
   * later lookup shifts.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"AND\"",
    "\"OR\"",
    "\"NOT\"",
    "\"FOR ALL\"",
    "\"EXISTS\"",
    "\"XX_DP_FIELD_ELEMENT\"",
    "\"@THIS\"",
    "\"@BIOREF\"",
    "\"@DATE\"",
    "\"@DATE_RANGE\"",
    "\"@DATE_OFFSET\"",
    "\"@BIO\"",
    "\"@UserContext\"",
    "\"@UserBio\"",
    "\"@AgentBio\"",
    "\"@ME\"",
    "\"@BIOTYPE\"",
    "\"@REV_REL\"",
    "\"@REL\"",
    "\"DPE\"",
    "\"IN\"",
    "\"@INALIGNMENTLIST\"",
    "\"@ALIGNMENTID\"",
    "\":\"",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "<LOGICAL_OP>",
    "\"=\"",
    "\"!=\"",
    "\">\"",
    "\">=\"",
    "\"<\"",
    "\"<=\"",
    "\"~=\"",
    "\"is null\"",
    "\"+\"",
    "\"-\"",
    "\"*\"",
    "\"/\"",
    "\"%\"",
    "\"&&\"",
    "\"@VALUE_TO_LABEL\"",
    "\"@LABEL_TO_VALUE\"",
    "\"@CODE_STRING_TO_LOOKUP_ID\"",
    "\"@CODE_INT_TO_LOOKUP_ID\"",
    "\"@LOOKUP_ID_TO_CODE_STRING\"",
    "\"@LOOKUP_ID_TO_CODE_INT\"",
    "\"@VIEW\"",
    "\"@OPTIMIZED_DOWNLINE\"",
    "<BOOLEAN>",
    "<ATTRIBUTENAME>",
    "<VARNAME>",
    "\"$\"",
    "<STR>",
    "<STRCONST>",
    "<STRCONST2>",
    "\",\"",
    "<NUMBER>",
    "<FLOAT>",
    "<DECIMAL>",
    "<EXPONENT>",
    "<LETTER>",
    "\".\"",
  };

}
