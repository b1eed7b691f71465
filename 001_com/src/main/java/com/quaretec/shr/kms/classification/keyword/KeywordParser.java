package com.quaretec.shr.kms.classification.keyword;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

//---------------------------------------------------------------------------------

/**
 * Parses a keyword rule of a category into a KeywordRule tree. The grammar,
 * from the lowest precedence up:
 * <pre>
 *   rule    := orExpr [ "?" number ":" number ]
 *   orExpr  := andExpr ( "||" andExpr )*
 *   andExpr := unary ( [ "&&" ] unary )*      words side by side are and-ed
 *   unary   := "!" unary | "(" rule ")" | word | "\"" text "\""
 * </pre>
 * A word is a run of characters other than blanks and ( ) ! & | ? : ".
 * So "! marlins ? 0.55 : 0.5" scores 0.55 when the text lacks marlins, and
 * "(math logic) || marlins" holds when the text has marlins or both math and logic.
 */
public class KeywordParser
{
  private static final String SPECIAL = "()!&|?:\"";

  protected String _input;
  protected int _pos = 0;

  //---------------------------------------------------------------

  public KeywordParser(InputStream stream)
  {
    StringBuffer buf = new StringBuffer();
    try
    {
      InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
      int c;
      while((c = reader.read()) != -1)
        buf.append((char)c);
    }
    catch(IOException ioe)
    {
      // the rule is read from memory; what was read so far is parsed
    }
    _input = buf.toString();
  }

  //---------------------------------------------------------------

  /**
   * Parses the whole input into one rule.
   */
  public KeywordRule parse() throws ParseException
  {
    KeywordRule rule = parseRule();
    skipBlanks();
    if(_pos < _input.length())
      throw error("Unexpected \"" + _input.charAt(_pos) + "\"");
    return rule;
  }

  //---------------------------------------------------------------

  protected KeywordRule parseRule() throws ParseException
  {
    KeywordRule expression = parseOr();
    if(!accept("?"))
      return expression;
    String trueScore = parseNumber();
    if(!accept(":"))
      throw error("Expected \":\"");
    String falseScore = parseNumber();
    return new QuestionColonKeywordRule(expression, trueScore, falseScore);
  }

  protected KeywordRule parseOr() throws ParseException
  {
    ArrayList expressions = new ArrayList();
    expressions.add(parseAnd());
    while(accept("||"))
      expressions.add(parseAnd());
    return expressions.size() == 1 ? (KeywordRule)expressions.get(0) : new OrKeywordRule(expressions);
  }

  protected KeywordRule parseAnd() throws ParseException
  {
    ArrayList expressions = new ArrayList();
    expressions.add(parseUnary());
    while(true)
    {
      if(accept("&&"))
        expressions.add(parseUnary());
      else if(startsUnary())
        expressions.add(parseUnary());
      else
        break;
    }
    return expressions.size() == 1 ? (KeywordRule)expressions.get(0) : new AndKeywordRule(expressions);
  }

  protected KeywordRule parseUnary() throws ParseException
  {
    skipBlanks();
    if(accept("!"))
      return new NotKeywordRule(parseUnary());
    if(accept("("))
    {
      KeywordRule rule = parseRule();
      if(!accept(")"))
        throw error("Expected \")\"");
      return rule;
    }
    if(accept("\""))
    {
      int end = _input.indexOf('"', _pos);
      if(end < 0)
        throw error("Unterminated quoted word");
      String word = _input.substring(_pos, end);
      _pos = end + 1;
      return new SingleKeywordRule(word);
    }
    String word = readWord();
    if(word.length() == 0)
      throw error(_pos < _input.length() ? "Unexpected \"" + _input.charAt(_pos) + "\"" : "Unexpected end of rule");
    return new SingleKeywordRule(word);
  }

  //---------------------------------------------------------------

  protected String parseNumber() throws ParseException
  {
    skipBlanks();
    String number = readWord();
    try
    {
      Double.parseDouble(number);
    }
    catch(NumberFormatException nfe)
    {
      throw error("Expected a score, found \"" + number + "\"");
    }
    return number;
  }

  protected boolean startsUnary()
  {
    skipBlanks();
    if(_pos >= _input.length())
      return false;
    char c = _input.charAt(_pos);
    return c == '!' || c == '(' || c == '"' || SPECIAL.indexOf(c) < 0;
  }

  protected String readWord()
  {
    int start = _pos;
    while(_pos < _input.length()
          && !Character.isWhitespace(_input.charAt(_pos))
          && SPECIAL.indexOf(_input.charAt(_pos)) < 0)
      _pos++;
    return _input.substring(start, _pos);
  }

  protected boolean accept(String token)
  {
    skipBlanks();
    if(_input.startsWith(token, _pos))
    {
      _pos += token.length();
      return true;
    }
    return false;
  }

  protected void skipBlanks()
  {
    while(_pos < _input.length() && Character.isWhitespace(_input.charAt(_pos)))
      _pos++;
  }

  protected ParseException error(String message)
  {
    return new ParseException(message + " at column " + (_pos + 1) + " of rule \"" + _input + "\"");
  }
}
//---------------------------------------------------------------------------------
