package com.quaretec.shr.kms.search;

import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A piece of text in documents. In this <code>Text</code>
 * objects, more than one string could be added, and the
 * locale is given here too.
 */
public class Text {
  private List strings = new LinkedList();
  private Locale _locale = null;
  /**
   * Set directly, or built once by getReader and cached. Strings appended afterwards never reach
   * the cached reader.
   */
  private Reader reader;
  public static final String LATIN_LANGUAGES_DELIMITER = " ";

  public Text(Reader reader, Locale locale) {
    this._locale = locale;
    this.reader = reader;
  }

  public Text(String text, Locale locale){
    this._locale  = locale;
    appendMoreText(text);
  }
  
  public Text() {
  }

  /**
   * Returns a representation of the text.
   *
   * @return A representation of the text.
   */
  public Reader getReader() {
    if (reader != null) {
      return reader;
    }
    // A single string is read as is. Otherwise each string is followed by a space, e.g. "a","b"
    // gives "a b ", and no strings gives an empty reader.
    if(strings.size() == 1){
    	reader = new StringReader((String)strings.get(0));
    } else {
    	StringBuffer sb = new StringBuffer();
    	for(int i=0; i<strings.size(); i++){
    		sb.append(strings.get(i).toString());
    		sb.append(Text.LATIN_LANGUAGES_DELIMITER);
    	}
    	reader = new StringReader(sb.toString());
    }
    return reader;
  }

  /**
   * Gets a locale for this Text.
   *
   * @return locale for this Text.
   */
  public Locale getLocale() {
    return _locale;
  }

  public void setLocale(Locale locale) {
    _locale = locale;
  }
  /**
   * adds one more string for current text. In one text, more than one string could be added.
   * For example, for contacts, two strings for "first_name" and "last_name" could be added to a text.
   * 
   * @param str one more string as a part of the text.
   */
  public void appendMoreText(String str) {
    strings.add(str);
  }
  
  /**
   * Always adds a trailing space, so "a" gives "a ". A Text built from a Reader has no strings and
   * returns "".
   */
  public String getString() {
   StringBuffer sb = new StringBuffer();
   Iterator iter = strings.iterator();
   while (iter.hasNext()) {
    sb.append(iter.next().toString());
    sb.append(Text.LATIN_LANGUAGES_DELIMITER);
   }
   return sb.toString(); 
  }

  public void appendMoreText(List listOfStrings) {
    strings.addAll(listOfStrings);
  }

}
