package com.quaretec.shr.kms.classification.keyword;

/**
 * Thrown by KeywordParser when a keyword rule is not well formed, and by
 * SingleKeywordRule when a word cannot be tokenized.
 */
public class ParseException extends Exception
{
  public ParseException()
  {
    super();
  }

  public ParseException(String message)
  {
    super(message);
  }
}
