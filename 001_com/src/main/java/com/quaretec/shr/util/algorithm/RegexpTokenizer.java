package com.quaretec.shr.util.algorithm;

import com.quaretec.shr.util.exceptions.EpiException;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/** Takes a regexp and a string, and tokenizes the string according
 *  to whether the token matched the regexp or not.  A matched token
 *  can have more than one back reference.  Back reference 0 is the
 *  entire matched token, whereas the following back references
 *  correspond to the groups in the original regular expression.
 */
public class RegexpTokenizer {
  /**
   * Tokens alternate between text the regexp skipped and matches. A match found beyond the current
   * position is held in _nextMatch while the gap before it is returned first.
   */
  private String _regexp;
  private String _match;
  private int    _matchLen;
  private int    _iNext;
  private RE     _re;
  private String[] _nextMatch;
  private boolean _fIsMatch;

  /** Instantiate (and actually parse) a new RegexpTokenizer from a
   *  regular expression <paramRef>regexp</paramRef> to tokenize
   *  string <paramRef>match</paramRef> by.
   */
  public RegexpTokenizer( String regexp, String match ) throws EpiException {
      try {
          _regexp = regexp;
          _match = match;
          // match must be non-null; it is read before the regexp is compiled.
          _matchLen = match.length();
          _re = new RE( regexp );
          _iNext = 0;
          _nextMatch = null;
          _fIsMatch = false;
      } catch( RESyntaxException rese ) {
          // A bad regexp surfaces as an EpiException carrying the syntax error.
          throw new EpiException( "EXP_RE_NO_CREATE", "Can''t instantiate regular expression", rese );
      }
  }

  /** Returns true if part of the string is still left to be tokenized.
   */
  public boolean hasMoreTokens() {
    // An empty string has no tokens.
    return _iNext < _matchLen;
  }

  /** Returns the next token in the string, or null if there is none.
   *  If the regexp was found to be a match for the token, isMatch()
   *  returns true.
   */
  public String getNextToken() {
    String nextToken = null;

    if( hasMoreTokens() ) {
        // A non-match token was returned last and a match is still held, so that match is returned
        // now without running the regexp again.
        if( !_fIsMatch && _nextMatch != null ) {
            nextToken = _nextMatch[0];
            _fIsMatch = true;
            _iNext += nextToken.length();
        } else if( _re.match( _match, _iNext ) ) {
            int iStart = _re.getParenStart(0);
            int iEnd = _re.getParenEnd(0);
            _nextMatch = new String[_re.getParenCount()];
            for( int iParen = 0; iParen < _nextMatch.length; iParen++ ) {
                _nextMatch[iParen] = _re.getParen( iParen );
            }
            // Text between the current position and the match start comes back first as a
            // non-match token.
            if( iStart > _iNext ) {
                nextToken = _match.substring( _iNext, iStart );
                _fIsMatch = false;
                _iNext = iStart;
            } else if( iEnd == _iNext ) {
                // An empty match at the current position would not advance, so the next
                // character comes back as a non-match token.
                _nextMatch = null;
                nextToken = _match.substring( _iNext, _iNext + 1 );
                _fIsMatch = false;
                _iNext++;
            } else {
                nextToken = _nextMatch[0];
                _fIsMatch = true;
                _iNext = iEnd;
            }
        } else {
            // With no further match, the rest of the string is one non-match token.
            _nextMatch = null;
            nextToken = _match.substring( _iNext );
            _fIsMatch = false;
            _iNext = _matchLen;
        }
    }

    return nextToken;
  }

  /** Returns true if the regexp matches the token. */
  public boolean isMatch() {
      return _fIsMatch;
  }

  /** Fetch match back reference <paramref>i</paramref> for match
   *  token.  If grouping was used in the original regular expression,
   *  returns grouped string.
   */
  public String getMatchBackreference( int i ) {
      // Refers to the most recent match; index 0 is the whole match and higher indexes are the
      // groups.
      return _nextMatch[i];
  }

  public static void main( String[] args ) {
      final String REGEXP = "cid:\\s*([^'\"\\s]+)";

      try {
          RegexpTokenizer ret = new RegexpTokenizer( REGEXP, "asdf\nafew\nfdsas\n<img src='cid: 12345 '/> \n<img src=\"cid: 123-1230@123123-123 \"/>" );

          while( ret.hasMoreTokens() ) {
              String token = ret.getNextToken();
              System.out.println( "token = <"+token+"> isMatch = " + ret.isMatch() );
              if( ret.isMatch() ) {
                  System.out.println( "    back ref 1 = <" + ret.getMatchBackreference(1) + ">" );
              }
          }
      } catch( Exception e ) {
          System.out.println( "Failure while tokenizing" );
          e.printStackTrace();
      }
  }
}
