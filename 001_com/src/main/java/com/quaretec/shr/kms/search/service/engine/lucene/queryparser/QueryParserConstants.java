/*
 * Numbers the token kinds that QueryParser produces, with EOF as 0.
 */
package com.quaretec.shr.kms.search.service.engine.lucene.queryparser;

/**
 * Describes various {@link QueryParser} constants.
 */
public interface QueryParserConstants {
  public int EOF = 0;
  public int _NUM_CHAR = 1;
  public int _TERM_START_CHAR = 2;
  public int _TERM_CHAR = 3;
  public int _WHITESPACE = 4;
  public int AND = 6;
  public int OR = 7;
  public int NOT = 8;
  public int PLUS = 9;
  public int MINUS = 10;
  public int LPAREN = 11;
  public int RPAREN = 12;
  public int QUOTED = 13;
  public int TERM = 14;
  public int PREFIXTERM = 15;
  public int WILDTERM = 16;

  /**
   * DEFAULT names the lexical state, not a token kind.
   */
  public int DEFAULT = 0;

  /**
   * Indexed by token kind to give each kind's display text; slot 5 holds a placeholder because no
   * named kind uses 5.
   */
  public String[] tokenImage = {
    "<EOF>",
    "<_NUM_CHAR>",
    "<_TERM_START_CHAR>",
    "<_TERM_CHAR>",
    "<_WHITESPACE>",
    "<token of kind 5>",
    "\"AND\"",
    "\"OR\"",
    "\"NOT\"",
    "\"+\"",
    "\"-\"",
    "\"(\"",
    "\")\"",
    "<QUOTED>",
    "<TERM>",
    "<PREFIXTERM>",
    "<WILDTERM>",
  };
}
