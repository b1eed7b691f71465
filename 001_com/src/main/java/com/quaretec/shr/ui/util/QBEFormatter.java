/*
 * Translates query-by-example (QBE) input between the user's localized wording and the operator
 * form the server expects, and back again. getBioFormatOperators splits user text into Word tokens
 * with tokenizeLocalString and matches words against the locale's localized operator keys. It
 * swaps each match for the server operator type found through the metadata QBE_OPERATOR factory,
 * and passes operand text to the session's BioAttributeFormatter. Date input goes through
 * getBioFormatOperatorsForDate, which also expands relative operators and named calendar periods
 * into @DATERANGE or @DAYRANGE expressions. getLocalFormatOperators and
 * getLocalFormatOperatorsForDate run the other way, replacing @-prefixed operators with localized
 * text. The date path keeps the last emitted operator in _lastOperator between calls, so its
 * output depends on earlier calls made on the same instance.
 */
package com.quaretec.shr.ui.util;

import com.quaretec.shr.calendar.CalendarService;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.customshared.ui.UIReverseQBEOperatorsFactoryCustom;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.QbeOperatorIfc;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class QBEFormatter
{
  // the arrayList delim
  private static final String DELIM = " ";

  // separates the name of localized operator and localized locale
  private static final String OPERATOR_LOCALE_SEPARATOR = "~";

  // constant marks localized attribute domain
  private static final String AD_OPERATOR = "@AD";

  // constant for escaped values
  private static final String ESCAPE_OPERATOR = "\"";

  /**
   * Supplies the session locale for every operator lookup and, cast to EpnyState, the
   * BioAttributeFormatter used to parse operands and to read the date picker pattern.
   */
  private StateInterface _stateIfc;

  private boolean _dayRange = false;

  /**
   * Trimmed text of the last operator emitted by getBioFormatOperatorsForDate. It is never reset
   * between calls, and it decides how the next date operand is expanded and whether that operand
   * gets the start-of-day or end-of-day time.
   */
  private String _lastOperator = "";

  protected static ILoggerCategory _logger = LoggerFactory.getInstance(QBEFormatter.class);

  public QBEFormatter(StateInterface state)
  {
    _stateIfc = state;
  }

  /**
   * Cuts the transport markers from raw input so only the typed text remains. For type 6 the input
   * has the form text|zone|locale|#EDATE#...; cutting at |#EDATE# and then at the last pipe twice
   * turns ">=x|UTC|en|#EDATE#" into ">=x". A marker or pipe is only cut when found after index 0,
   * and without #EDATE# the two trailing pipe fields are still stripped.
   */
  public String getTruncatedInputString(int attrType, String attrName, String inputStr)
  {
    _logger.debug("LOG_QBEFORMATTER_TRUNCATED1", "truncated input: {0}={1}", SuggestedCategory.UI,
      new Object[] { attrName, inputStr });

    if (inputStr == null)
      return (null);

    String retVal = inputStr;
    int pos = 0;

    // If we are dealing with a date
    if (attrType == 6)
    {
      // get rid of the date markers
      if ((pos = retVal.indexOf("|#EDATE#")) > 0)
        retVal = retVal.substring(0, pos);
      if ((pos = retVal.lastIndexOf("|")) > 0) // strip off the last trailing field
        retVal = retVal.substring(0, pos);
      if ((pos = retVal.lastIndexOf("|")) > 0) // strip off the next trailing field
        retVal = retVal.substring(0, pos);
    }
    // otherwise we are dealing with bio attributes, names and ids.
    else
    {
      // get rid of these two markers
      if ((pos = retVal.indexOf("@#USE_WILDCARD_SEARCH@#")) > 0)
        retVal = retVal.substring(0, pos);
      if ((pos = retVal.indexOf("@#EPNY_AD@#")) > 0)
        retVal = retVal.substring(0, pos);
    }

    _logger.debug("LOG_QBEFORMATTER_TRUNCATED2", "truncated output: {0}", SuggestedCategory.UI,
      new Object[] { retVal });

    return retVal;
  }

  /**
   * Some UI values require some parsing to format the correct QBE string that the server expects
   */
  public String getBioFormatOperators(String qbeForm, int attrType, String attrName, String inputStr,
      boolean isExactMatch) throws EpiException
  {
    _logger.debug("LOG_QBEFORMATTER_BIO1", "getBio input: {0}={1}", SuggestedCategory.UI, new Object[] {
      attrName, inputStr });

    // Date attributes use their own parser, because their operands expand to ranges and need the
    // zone and locale fields carried in the input.
    if (attrType == 6)
      return getBioFormatOperatorsForDate(qbeForm, attrType, attrName, inputStr);

    String retVal = "";
    String currStr = "";
    int nBioOps = 0;
    String attrDomain = null;

    // The wildcard marker and everything after it are dropped. Whether a trailing % is added is
    // decided later by isExactMatch and nBioOps, not by this marker.
    if (inputStr.indexOf("@#USE_WILDCARD_SEARCH@#") > 0)
    {
      int pos = inputStr.indexOf("@#USE_WILDCARD_SEARCH@#");
      inputStr = inputStr.substring(0, pos);
    }

    String strToParse = inputStr;

    // Text after the attribute-domain marker becomes attrDomain, which is later emitted as "@AD
    // <domain>"; only the text before the marker is parsed.
    if (inputStr.indexOf("@#EPNY_AD@#") > 0)
    {
      int indexAD = inputStr.indexOf("@#EPNY_AD@#");
      strToParse = inputStr.substring(0, indexAD);

      attrDomain = inputStr.substring(indexAD + "@#EPNY_AD@#".length());
    }

    // When the input starts with the domain marker there is nothing to parse, and attrDomain stays
    // null because the > 0 test above skipped it.
    if (inputStr.indexOf("@#EPNY_AD@#") == 0)
      strToParse = "";

    // words holds Word tokens: text, single-space separators, or quoted literals. al collects
    // output fragments, which are joined in order at the end.
    ArrayList words = tokenizeLocalString(strToParse.trim());
    ArrayList al = new ArrayList();
    // Lets separator spaces that follow an operator collapse to exactly one space.
    boolean isPrevTokenOperator = false;

    for (int j = 0, len = words.size(); j < len; j++)
    {
      String currWord = ((Word)words.get(j)).word;
      boolean notOperator = (((Word)words.get(j)).isSpace || ((Word)words.get(j)).isEscaped);
      // Separators and quoted literals never take part in operator matching. A quoted literal
      // right after an operator gets one leading space, while plain separators after an operator
      // are dropped.
      if (notOperator)
      {
        // If previous token is an operator, empty spaces are allowed only before non-quoted escaped strings
        // In such a case add 'notOperator' which will be a whitespace
        if (isPrevTokenOperator && ((Word)words.get(j)).isEscaped)
          al.add(" ");

        // In case of operator empty spaces are filtered
        if (!isPrevTokenOperator || !((Word)words.get(j)).isSpace)
          al.add(currWord);
        continue;
      }
      else
      {
        // currStr is reset to "" after every use in this loop, so this tests the single word; the
        // leading space is removed by the trim inside isLocalizedOperator.
        boolean foundMatch = isLocalizedOperator(currStr + " " + currWord);

        if (foundMatch)
        {
          String bioOperator = this.getBioOperator(currStr + " " + currWord, false);
          // When an attribute domain is present, only @STARTSWITH and @OR stay operators; any
          // other match falls through and is handled as plain text.
          if ((attrDomain != null) && (bioOperator != null)
              && ((!bioOperator.equalsIgnoreCase("@STARTSWITH")) && (!bioOperator
                  .equalsIgnoreCase("@OR"))))
            foundMatch = false;
          else
          {
            // A non-zero nBioOps suppresses the automatic trailing %.
            nBioOps++;
            // delete space
            for (int i = al.size() - 1; i >= 0; i--)
              if (al.get(i).equals(" "))
                al.remove(i);
              else
              {
                al.add(" ");
                break;
              }
            // insert attrDomain here to insure that it goes after the space
            // but before the previous operator
            appendAttributeDomain(al, attrDomain, false);
            // add bio operator to list
            al.add(bioOperator);

            // set currStr to ""
            currStr = "";
            isPrevTokenOperator = true;
          }
        }
        if (!foundMatch)
        {
          // After an operator, the same trimming leaves exactly one space before the operand.
          if (isPrevTokenOperator)
          {
            // delete spaces
            for (int i = al.size() - 1; i >= 0; i--)
              if (al.get(i).equals(" "))
                al.remove(i);
              else
              {
                al.add(" ");
                break;
              }
          }
          currStr = currStr + currWord;
          // For localizable types, a comparison symbol stuck to the operand is split off. For
          // example, ">=5" emits the server operator for ">=" and passes "5" to the
          // BioAttributeFormatter.
          if (isLocalizable(attrType) && (currStr.trim().length() > 0))
          {
            String opr = getDateOperators(currStr);
            if (opr != null)
            {
              appendAttributeDomain(al, attrDomain, false);
              al.add(getBioOperator(opr, false));
              currStr = currStr.substring(opr.length());
            }
            // A NumberFormatException or ParseException from the formatter reaches the caller as a
            // UserException or EpiException (see formatBioAttr).
            currStr = formatBioAttr(qbeForm, attrType, attrName, currStr).toString();
          }
          al.add(currStr);
          currStr = "";
          isPrevTokenOperator = false;
        }
      }
    }

    // keep a trailing text that starts a localized operator
    if (currStr.length() > 0 && isStartOfLocalizedOperator(currStr))
    {
      al.add(currStr);
    }

    // Final domain clause, preceded by a space. It is added only if al is non-empty and its last
    // fragment is not an operator.
    appendAttributeDomain(al, attrDomain, true);

    for (int i = 0; i < al.size(); i++)
    {
      retVal += al.get(i).toString();
    }

    // Default partial match: "smi" with isExactMatch false and no operators becomes "smi%". Values
    // that start with "=" or already end in "%" are left as typed.
    if (!isExactMatch && !retVal.equals("") && !retVal.startsWith("=") && !retVal.endsWith("%") && nBioOps == 0)
      retVal = retVal + "%";

    _logger.debug("LOG_QBEFORMATTER_BIO2", "getBio output: {0}", SuggestedCategory.UI,
      new Object[] { retVal });

    return retVal;
  }

  /**
   * Splits on single spaces and emits each space as its own separator Word, so consecutive spaces
   * give consecutive separators. Double-quoted runs are copied verbatim, spaces included, and a
   * doubled quote gives one literal quote. Example: a "b c" d yields a, space, b c (escaped),
   * space, d. The escaped flag is set only when the closing quote is followed by a space or ends
   * the string.
   */
  private ArrayList tokenizeLocalString(String str)
  {
    ArrayList ret = new ArrayList();
    StringBuffer buff = new StringBuffer();

    char c;
    boolean quotesMatched = false;
    boolean currentWordquoted = false;

    int len = str.length();
    for (int i = 0; i < len; i++)
    {
      c = str.charAt(i);

      if (c == '"') // quote starts or terminates?
      {
        // Checked both inside and outside quotes, so "" always becomes one literal quote rather
        // than an empty quoted word.
        if ((i < len - 1) && (str.charAt(i + 1) == '"')) // a doubled quote stands for one literal quote
        {
          buff.append(c);
          i++;
        }
        else // quote starts or terminates
        {
          quotesMatched = !quotesMatched;

          // allow quotes for pure escaped words. that is to say to start a word with quotes and end it with quotes, and then eof or space
          // set currentWordQuotes to true
          // conditions to end a word is:
          // 1. change quotesMatched to false
          // 2. currentWordquoted = true
          // 3. and if EOF or next char is space or we are at end of the word in quotes
          if (quotesMatched == false)
          {
            if ((i < len - 1) && (str.charAt(i + 1) == ' '))
            {
              currentWordquoted = true;
            }
            else if (i == len - 1)
            {
              currentWordquoted = true;
            }
          }

        }
      }
      else if (quotesMatched) // in quotes of escaped string - take it verbatim
      {
        buff.append(c);
      }
      else if (c == ' ') // field separator
      {
        // An empty buffer adds no word, which is why only the separator is recorded for each extra
        // space.
        addStringToList(buff, currentWordquoted, ret);
        ret.add(new Word(DELIM, true, false));
        currentWordquoted = false;
      }
      else
      {
        buff.append(c);
      }
    }

    addStringToList(buff, currentWordquoted, ret);
    return ret;
  }

  /**
   * Adds the buffered text as a non-separator Word carrying the given escaped flag, then clears
   * the buffer. An empty buffer adds nothing.
   */
  private void addStringToList(StringBuffer buff, boolean isEscaped, ArrayList list)
  {
    if (buff.length() > 0)
    {
      list.add(new Word(buff.toString(), false, isEscaped));
      buff.setLength(0);
    }
  }

  /*
   * Reverse of the above method
   */
  public String getLocalFormatOperators(String qbeForm, int attrType, String attrName, String inputStr)
      throws EpiException
  {
    // Turns a server QBE string into display text. Tokens starting with @ become localized
    // operator text, plain words are rejoined with their original spacing and quote doubling, and
    // @AD domain clauses are skipped. Example: "@STARTSWITH smith" gives the localized text for
    // @STARTSWITH followed by " smith".
    _logger.debug("LOG_QBEFORMATTER_LOCAL1", "getLocal input: {0}={1}", SuggestedCategory.UI, new Object[] {
      attrName, inputStr });

    if (attrType == 6)
      return getLocalFormatOperatorsForDate(qbeForm, attrType, attrName, inputStr);
    if (inputStr == null)
    {
      return null;
    }

    String retVal = "";
    ArrayList words = new ArrayList();
    // Spaces are returned as tokens so the spacing between plain words can be reproduced exactly.
    StringTokenizer tok = new StringTokenizer(inputStr, DELIM, true);

    while (tok.hasMoreTokens())
    {
      words.add(tok.nextToken());
    }

    StringBuffer buff = new StringBuffer();
    StringBuffer spaces = new StringBuffer();
    int i = 0;
    int len = words.size();
    while (i < len)
    {
      String word = (String)words.get(i);

      // Jumps to the index indexOfNextBioOperator returns, scanning from the @AD token itself, so
      // the domain words are not displayed. getDateOperators("@AD") is null, so no prefix is
      // stripped.
      if (word.equals(AD_OPERATOR))
      {
        i = indexOfNextBioOperator(words, i, this.getDateOperators(word));
        continue;
      }

      // if we are dealing with the USE_LOCALIZED_DATE_MAGIC operator we don't want to display that value
      if ((attrType == 6) && word.equalsIgnoreCase("@DATE"))
      {
        i = indexOfNextNonSpaceWord(words, i);
        continue;
      }

      // Spaces are buffered and emitted only when another plain word follows; around operators
      // they are replaced by the single space added with each fragment.
      if (word.equals(" "))
      {
        spaces.append(" ");
      }
      else if (word.startsWith("@"))
      {
        if (buff.length() > 0)
        {
          retVal += " " + getString(buff);
        }
        retVal += " " + getLocalizedOperator(word);
        spaces.setLength(0);
      }
      else
      {
        if (buff.length() > 0)
        {
          // Keeps the original gap. For example, the tokens John, space, space, Smith become "John
          // Smith".
          buff.append(getString(spaces));
        }
        // Quotes are doubled so that the displayed text, when typed back in, is read by
        // tokenizeLocalString as literal quotes.
        buff.append(escapeQuotes(word));
        spaces.setLength(0);
      }
      i++;
    }
    if (buff.length() > 0)
    {
      retVal += " " + getString(buff);
    }

    _logger.debug("LOG_QBEFORMATTER_LOCAL2", "getLocal output: {0}", SuggestedCategory.UI,
      new Object[] { retVal.trim() });

    return (retVal.trim());
  }

  private int indexOfNextNonSpaceWord(List words, int i)
  {
    int j = i + 1;
    for (int len = words.size(); j < len; j++)
    {
      String word = (String)words.get(j);

      if (word != null && !word.equals(DELIM))
      {
        return j;
      }
    }
    return j;
  }

  /**
   * Returns the buffer's text and clears it. An empty buffer gives "".
   */
  private String getString(StringBuffer buff)
  {
    String ret = "";
    if (buff.length() > 0)
    {
      ret = buff.toString();
      buff.setLength(0);
    }
    return ret;
  }

  /*
   *  escape quotes
   */
  private String escapeQuotes(String s)
  {
    // Doubles each double quote. In a"b the quote at index 1 becomes two, and ndx moves past the
    // inserted quote so the search starts beyond it; the result is a""b.
    int ndx = -1;
    while ((ndx = s.indexOf('"', ndx + 1)) >= 0)
    {
      s = s.substring(0, ndx + 1) + '"' + s.substring(ndx + 1);
      ndx++;
    }
    return s;
  }

  /**
   * Prefix test: true when the trimmed, upper-cased text is the start of any message in the map
   * from getMessageMapForBit(6), using the default locale's map when the session locale has none.
   * The date parser uses it to keep collecting words while they could still grow into a multi-word
   * operator. Blank text returns false.
   */
  private boolean isStartOfLocalizedOperator(String s)
  {
    EpnyLocale eloc = (EpnyLocale)_stateIfc.getLocale();
    s = s.trim().toUpperCase(eloc.getJavaLocale());
    if (s.length() == 0)
      return false;

    Map msgMap = eloc.getMessageMapForBit(6);
    if (msgMap == null)
    {
      EpnyLocale loc = Metadata.getInstance().getDefaultLocale();
      msgMap = loc.getMessageMapForBit(6);
    }
    for (Iterator valueSet = msgMap.values().iterator(); valueSet.hasNext();)
    {
      String message = ((String)valueSet.next()).toUpperCase(eloc.getJavaLocale());
      if (message.startsWith(s))
        return true;
    }

    return false;
  }

  /**
   * Exact-match test. The session locale is consulted only if it has any QBE keys at all; the
   * default locale is always consulted as a fallback.
   */
  private boolean isLocalizedOperator(String ss)
  {
    ss = ss.trim().toUpperCase();
    EpnyLocale currentLocale = (EpnyLocale)_stateIfc.getLocale();

    return (currentLocale.hasAnyQBELocalizedKeys() && currentLocale.getQBELocalizedKey(ss) != null)
      || (Metadata.getInstance().getDefaultLocale().getQBELocalizedKey(ss) != null);
  }

  /**
   * Maps localized operator text to the server operator type. The key comes from the session
   * locale, or from the default locale if the session locale has none, and is resolved by
   * getByQbeOperatorName. Unknown text throws EXP_BIO_OPERATOR_NOT_FOUND unless suppressException
   * is set. A key with no operator record gives "".
   */
  private String getBioOperator(String str, boolean suppressException) throws EpiException
  {
    String retVal = "";
    String op = str.trim().toUpperCase();
    EpnyLocale eloc = (EpnyLocale)_stateIfc.getLocale();

    String key = eloc.getQBELocalizedKey(op);
    if (key == null)
    {
      eloc = Metadata.getInstance().getDefaultLocale();
      key = eloc.getQBELocalizedKey(op);
    }
    if (key == null)
    {
      if (!suppressException)
        throw new EpiException("EXP_BIO_OPERATOR_NOT_FOUND",
          "Bio operator for {0} not found", SuggestedCategory.UI, new String[] { str });
    }
    else
    {
      // Lookup the server-side operator type
      MetadataAccessManager accessMgr = MetadataAccessFactory.getDefaultAccessManager();
      QbeOperatorFactoryIfc qbeOperatorFactory = (QbeOperatorFactoryIfc)accessMgr
        .getFactory(MetadataObjectType.QBE_OPERATOR);
      QbeOperatorIfc operatorIfc = qbeOperatorFactory
        .getByQbeOperatorName(key);
      if (operatorIfc != null)
      {
        retVal = operatorIfc.getQbeOperatorType();
      }
      // The access manager is only created and removed on the path where a key was found.
      accessMgr.remove();
    }
    return retVal;
  }

  /**
   * Reverse of getBioOperator. The server operator type is turned into a text key by the reverse
   * factory, and the text is read in the session locale's parent if it has one. The same lookup in
   * the default locale (or its parent) is the fallback. Returns "" when neither has text, and
   * callers treat any non-empty result as "this is an operator".
   */
  private String getLocalizedOperator(String str)
  {
    String retVal = "";
    EpnyLocale eloc = (EpnyLocale)_stateIfc.getLocale();
    if (eloc.getParentLocale() != null)
      eloc = eloc.getParentLocale();

    // Create a local MetadataAccessManager and obtain the UIReverseQBEOperatorsFactoryCustom
    MetadataAccessManager accessMgr = MetadataAccessFactory.getDefaultAccessManager();
    // The QBE_OPERATOR factory is cast here to the reverse-lookup type, while getBioOperator casts
    // it to QbeOperatorFactoryIfc.
    UIReverseQBEOperatorsFactoryCustom qbeOprCustFact = (UIReverseQBEOperatorsFactoryCustom)accessMgr
        .getFactory(MetadataObjectType.QBE_OPERATOR);

    // Obtain the text key for the qbe operator (server operator type) from the factory
    String key = qbeOprCustFact.getQBEOperatorKey(str);

    // Look up the text in the locale of the session user
    retVal = StringDisplay.getText(eloc.getJavaLocale(), key, "");

    // If no text was found, fall back to the default locale
    if (retVal == null || retVal.equals(""))
    {
      eloc = Metadata.getInstance().getDefaultLocale();
      if (eloc.getParentLocale() != null)
        eloc = eloc.getParentLocale();
      retVal = StringDisplay.getText(eloc.getJavaLocale(), key, "");
    }

    // Remove the MetadataAccessManager
    accessMgr.remove();

    return retVal;
  }

  /**
   * Delegates to the session's BioAttributeFormatter. For dates the result is a Calendar, which
   * callers cast; otherwise callers use its toString(). Number errors become a UserException, and
   * parse errors become an EpiException naming the MM/dd/yyyy HH:mm:ss z pattern.
   */
  private Object formatBioAttr(String qbeForm, int attrType, String attrName, String str) throws EpiException
  {
    Object value = null;
    try
    {
      BioAttributeFormatter bioAttributeFormatter = ((EpnyState)_stateIfc).getBioAttributeFormatter();
      value = bioAttributeFormatter.parse(str, qbeForm, attrName, (EpnyState)_stateIfc, attrType,
        null, null);
    }
    catch (NumberFormatException nfe)
    {
      throw new UserException("EXP_NUMBER_PARSE",
          "Invalid characters in numeric field. Only numbers are allowed in a numeric field", nfe);

    }
    catch (ParseException ex)
    {
      throw new EpiException("EXP_DATE_PARSE",
          "badly formatted date string, must be {0}", SuggestedCategory.WEB, ex,
          new String[] { "MM/dd/yyyy HH:mm:ss z" });
    }

    return (value);
  }

  /**
   * Detects a leading comparison symbol. Two-character symbols are tested first, so ">=5" gives
   * ">=" rather than ">". Returns null when no symbol is present; a lone "=" is not matched.
   */
  private String getDateOperators(String s)
  {
    String retVal = null;
    if (s.startsWith(">="))
    {
      retVal = ">=";
    }
    else if (s.startsWith("<="))
    {
      retVal = "<=";
    }
    else if (s.startsWith("!="))
    {
      retVal = "!=";
    }
    else if (s.startsWith(">"))
    {
      retVal = ">";
    }
    else if (s.startsWith("<"))
    {
      retVal = "<";
    }
    return retVal;
  }

  /**
   * Builds "M/d/yyyy" followed by 00:00:00 or 23:59:59 and the zone's short display name.
   * Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so day 5 of month index
   * 0 prints as 1/5/ followed by the year.
   */
  private String getDateString(Calendar c, boolean isDayStart)
  {
    StringBuffer buf = new StringBuffer();
    // TODO Change me to use the Locale to format the date like everywhere else in EPNY
    buf.append(c.get(Calendar.MONTH) + 1);
    buf.append("/");
    buf.append(c.get(Calendar.DATE));
    buf.append("/");
    buf.append(c.get(Calendar.YEAR));
    buf.append(' ');
    if (isDayStart)
    {
      buf.append("00:00:00");
    }
    else
    {
      buf.append("23:59:59");
    }
    buf.append(' ');
    TimeZone tz = c.getTimeZone();
    // The daylight flag is taken at this Calendar's instant, so the short name matches the
    // standard or daylight form in effect then.
    boolean dst = tz.inDaylightTime(c.getTime());
    buf.append(tz.getDisplayName(dst, 0));
    return (buf.toString());
  }

  /**
   * Types for which a stuck comparison symbol is split off and the operand is passed through the
   * BioAttributeFormatter.
   */
  private boolean isLocalizable(int typ)
  {
    return (typ == 6 || typ == 4 || typ == 3 || typ == 2);
  }

  private String getLocalizedValueFromCalendarService(String namedPeriod, String timezoneName)
      throws EpiException
  {
    String retVal = "";
    // Create CalendarService object
    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    CalendarService calSvc = (CalendarService)mgr.getLocalService("CalendarService");

    // Get the desired date range as a calendar array
    Calendar[] cal = calSvc.getDateRangeForTimePeriod(null, namedPeriod, timezoneName);
    if (cal != null && cal.length == 2)
    {
      // Format date range string
      retVal = "@DAYRANGE " + getDateString(cal[0], true) + " @TO " + getDateString(cal[1], false);
    }
    return retVal;
  }

  private boolean isDayRange()
  {
    boolean isDayRange = true;

    if ((_lastOperator != null)
        && (_lastOperator.equalsIgnoreCase("@BETWEEN")
            || _lastOperator.equalsIgnoreCase("@NOTBETWEEN") || _lastOperator
          .equalsIgnoreCase("@AND")))
      isDayRange = false;

    return isDayRange;
  }

  /**
   * Gets the start of current day, Ex. for 05-07-2009 10:23 AM start date would be 05-07-2009 00:00
   */
  private String getStartOfDay(final Calendar cal)
  {
    // Subtracting each time field on a clone moves the time to midnight without touching the
    // caller's Calendar. The printed time is fixed at 00:00:00, but the zeroed instant still
    // drives the daylight-aware zone name.
    final Calendar thisCal;
    thisCal = (Calendar)cal.clone();
    thisCal.add(Calendar.HOUR_OF_DAY, -thisCal.get(Calendar.HOUR_OF_DAY));
    thisCal.add(Calendar.MINUTE, -thisCal.get(Calendar.MINUTE));
    thisCal.add(Calendar.SECOND, -thisCal.get(Calendar.SECOND));
    thisCal.add(Calendar.MILLISECOND, -thisCal.get(Calendar.MILLISECOND));
    return this.getDateString(thisCal, true);
  }

  /**
   * Gets the end of current day, Ex. for 05-07-2009 10:23 AM end date would be 05-07-2009 23:59
   */
  private String getEndOfDay(final Calendar cal)
  {
    // Uses the same midnight reset as getStartOfDay, so the zone name is taken at the start of the
    // day even though the printed time is 23:59:59.
    final Calendar nextCal;
    nextCal = (Calendar)cal.clone();

    // reset the time to midnight
    nextCal.add(Calendar.HOUR_OF_DAY, -nextCal.get(Calendar.HOUR_OF_DAY));
    nextCal.add(Calendar.MINUTE, -nextCal.get(Calendar.MINUTE));
    nextCal.add(Calendar.SECOND, -nextCal.get(Calendar.SECOND));
    nextCal.add(Calendar.MILLISECOND, -nextCal.get(Calendar.MILLISECOND));

    // format the date with the end-of-day time 23:59:59
    return getDateString(nextCal, false);
  }

  private String getBioFormatOperatorsForDate(String qbeForm, int attrType, String attrName, String inputStr)
      throws EpiException
  {
    String strToParse = inputStr;
    String currStr = "";
    boolean continueMatch = true;
    int currWordCount = 0;
    int numWords = 0;
    String formattedStr = "";
    String dateLocale = null;
    String dateOffset = null;

    // Append the date offset to the date in order to format it properly during parsing
    int edate = inputStr.indexOf("|#EDATE#");
    if (edate > 0)
    {
      strToParse = inputStr.substring(0, edate);

      int iLocale = strToParse.lastIndexOf("|");
      dateLocale = strToParse.substring(iLocale + 1);
      strToParse = strToParse.substring(0, iLocale);
    }

    // The field after the last remaining pipe is the time-zone name later passed to TimeZone and
    // to the calendar service.
    int iOffset = strToParse.lastIndexOf("|");
    dateOffset = strToParse.substring(iOffset + 1);
    strToParse = strToParse.substring(0, iOffset);

    ArrayList words = tokenizeLocalString(strToParse);

    StringBuffer nonOperators = new StringBuffer();
    while (continueMatch == true && !words.isEmpty())
    {
      String currWord = "";
      boolean nonOperator = false;
      boolean foundMatch = false;

      // Once every word has been consumed, currWord stays "" and foundMatch stays false, which
      // forces any pending currStr to be resolved in the else branch.
      if (currWordCount < words.size())
      {
        Word w = (Word)words.get(currWordCount);
        currWord = w.word;
        nonOperator = (w.isEscaped || w.isSpace);
        foundMatch = nonOperator ? false : isStartOfLocalizedOperator(currStr + " " + currWord);

      }
      // Separators and quoted literals are held back. They are appended after the next date
      // operand, and discarded when an operator is emitted.
      if (nonOperator)
      {
        nonOperators.append(currWord);
      }

      // The word extends a possible operator prefix; numWords stays non-zero, which keeps the loop
      // alive until the run is resolved.
      if (foundMatch) // match found
      {
        currStr = currStr + " " + currWord;
        currStr = currStr.trim();
        currWordCount++;
        numWords++;
      }
      else
      // handle match notfound condition or end of string handle
      {
        // The run has ended. currStr is either a complete localized operator or a label from the
        // time_period lookups.
        String namedCalendarPeriod = getNamedCalendarPeriod(currStr);
        if (isLocalizedOperator(currStr) || namedCalendarPeriod != null)
        {
          if (_logger.isDebugEnabled())
            _logger.debug("LOG_LOCALIZED_OPER_NAMED_CAL", "Localized and Named. Trying to get BioOperator",
              SuggestedCategory.UI);
          String tempStr = getBioOperator(currStr, false);
          if (_logger.isDebugEnabled())
            _logger.debug("LOG_BIO_OPER_FOUND", "Found bioOper", SuggestedCategory.UI);

          // check for valid date range
          if (isValidDateRange(tempStr))
          {
            tempStr = getDateRangeForOperator(tempStr, dateLocale, dateOffset);
          }
          else if (namedCalendarPeriod != null)
          {
            tempStr = getLocalizedValueFromCalendarService(namedCalendarPeriod, dateOffset);
          }
          formattedStr = formattedStr + " " + tempStr;
          formattedStr.trim();
          formattedStr = formattedStr + " ";
          nonOperators = new StringBuffer();
          // After an expansion this holds the whole @DATERANGE or @DAYRANGE text, which isDayRange
          // treats like any operator other than the between operators.
          _lastOperator = tempStr.trim();
        }
        else
        {
          // handle localized date strings
          currStr = currStr + currWord;
          // check for non-localized operator
          String opr =  getDateOperators(currStr);
          String tempStr;
          // if operator found get valid BIO operator
          if (opr != null)
          {
            if (_logger.isDebugEnabled())
              _logger.debug("LOG_NOT_LOCALIZED_OPER_NAMED_CAL",
                "Not Localized and Not Named. Trying to get BioOperator", SuggestedCategory.UI);
            tempStr = getBioOperator(opr, false);
            if (_logger.isDebugEnabled())
              _logger.debug("LOG_BIO_OPER_FOUND", "Found bioOper", SuggestedCategory.UI);
            formattedStr = formattedStr + tempStr + " ";
            // reset currWord after string for operator has been removed
            currStr = currStr.substring(opr.length());
            _lastOperator = tempStr.trim();
          }

          // Multi-word operands, such as a date followed by a time, are rebuilt from the raw Word
          // text, separators included, up to the next word that can start a localized operator.
          // currWordCount is then left on the last word consumed.
          if (words.size() > 1)
          {
            int dateIndex = indexOfNextLocalizedOperator(words, currWordCount, opr);
            if (dateIndex > currWordCount)
            {
              currStr = getDateStringFromArray(words, currWordCount, dateIndex);
              currWordCount = dateIndex - 1;
              // set currWord to word at currWordCount index
              currWord = ((Word)words.get(currWordCount)).word;
            }
          }

          _dayRange = isDayRange();

          if (!_dayRange)
          {
            // The zone and optional locale are re-appended in the pipe form the
            // BioAttributeFormatter parses, and it returns a Calendar here.
            currStr = currStr + "|" + dateOffset;
            if (dateLocale != null)
            {
              currStr = currStr + "|" + dateLocale;
            }

            Calendar c = (Calendar)formatBioAttr(qbeForm, attrType, attrName, currStr);
            // The upper bound after @AND takes 23:59:59, so the whole last day falls inside the
            // range; every other bound takes 00:00:00.
            boolean start = (!_lastOperator.equalsIgnoreCase("@AND"));
            currStr = "@DATE" + " " + getDateString(c, start);
          }
          else
          {
            String namedPeriod = getNamedCalendarPeriod(currStr);
            if (namedPeriod != null)
            {
              currStr = getLocalizedValueFromCalendarService(namedPeriod, dateOffset);
            }
            else
            {
              currStr = currStr + "|" + dateOffset;
              if (dateLocale != null)
              {
                currStr = currStr + "|" + dateLocale;
              }

              Calendar c = (Calendar)formatBioAttr(qbeForm, attrType, attrName, currStr);
              // One date expands to its whole day, for example "@DAYRANGE m/d/yyyy 00:00:00 Z @TO
              // m/d/yyyy 23:59:59 Z".
              currStr = "@DAYRANGE " + getStartOfDay(c) + " @TO " + getEndOfDay(c);
            }
          }
          formattedStr = formattedStr + currStr.trim();

          formattedStr = formattedStr + nonOperators.toString();
          nonOperators = new StringBuffer();

          currWordCount++;
        }
        currStr = "";
        numWords = 0;
      }

      // Stops once all words are consumed and no operator prefix is pending. A pending prefix gets
      // one more pass with an empty currWord so it is resolved.
      if (currWordCount >= words.size() && numWords == 0) // used to avoid space at end of string
        continueMatch = false;
    }

    if (_logger.isInfoEnabled())
    {
      String msg[] = { attrName, formattedStr.trim() };
      _logger.info("LOG_QBEFORMATTER_BIO_OPERATOR", "Attribute :[{0}] QBE Operator : [{1}] ",
        SuggestedCategory.UI, msg);
    }
    return formattedStr.trim();
  }

  /**
   * Turns a server date expression back into display text. Tokens are split on whitespace; each
   * @-token becomes localized text and slash dates are reformatted with the date picker pattern. A
   * null input is returned unchanged.
   */
  public String getLocalFormatOperatorsForDate(String qbeForm, int attrType, String attrName, String inputStr)
      throws EpiException
  {
    String retVal = "";
    String currStr = "";
    int index = 0;
    String word = "";
    ArrayList words = new ArrayList();

    if (inputStr != null)
    {
      StringTokenizer tok = new StringTokenizer(inputStr);
      while (tok.hasMoreTokens())
      {
        words.add(tok.nextToken());
      }
      int i = 0;
      while (i < words.size())
      {
        word = (String)words.get(i);
        // Expects the layout "@DATERANGE ( base , zone , @DATE_OFFSET ( UNIT, n ) )" with a
        // one-token zone. For base Today and n = -1, offset is read four tokens past
        // @DATE_OFFSET's position minus one, giving @YESTERDAY. i then lands on the final ")",
        // which the i++ below skips.
        if (word.equalsIgnoreCase("@DATERANGE"))
        {
          int offset = 0;
          String baseRange;
          index = i + 2;
          // A base other than NOW, TODAY or 'CURRENT is handled as a named period: its tokens are
          // joined and its quotes are replaced by spaces.
          int namedPeriodStrLen = getNamedCalendarPeriodStrLen(words, index);
          if (namedPeriodStrLen > 0)
          {
            i = index;
            while (i < (index + namedPeriodStrLen))
            {
              currStr = currStr + " " + words.get(i++).toString();
            }
            i++;
            currStr = currStr.replace('\'', ' ').trim();
          }
          else
          {
            baseRange = (String)words.get(index);
            if (baseRange.equalsIgnoreCase("'CURRENT"))
            {
              index = index + 1;
              baseRange = (String)words.get(index);
            }
            index = index + 4;
            word = (String)words.get(index + 3);
            offset = Integer.parseInt(word);
            i = index + 5;
            word = getDateRangeOperator(baseRange, offset);

          }
        }
        // if we are dealing with the USE_LOCALIZED_DATE_MAGIC operator we don't want to display that value
        if (word.equalsIgnoreCase("@DATE"))
        {
          i++;
          continue;
        }
        currStr = word;
        if (word.startsWith("@"))
        {
          currStr = getLocalizedOperator(word);
        }

        // In Date we are getting word(date)
        // For Ex : 6/3/2004 10:09:8 in stead of @EQ 6/3/2004 10:09:8
        if (word.lastIndexOf('/') > 0)
        {
          // The word is read as M/d/yyyy and shown in the date picker pattern. Following tokens up
          // to the next operator, such as the time, are skipped, with -1 because of the i++ below.
          // A word that fails to parse is shown unchanged.
          try
          {
            SimpleDateFormat inputFormat;
            Date date;

            inputFormat = new SimpleDateFormat("M/d/yyyy");
            date = inputFormat.parse(word);
            EpnyState epnyState = (EpnyState)_stateIfc;
            BioAttributeFormatter bioFormatter = epnyState.getBioAttributeFormatter();
            String pattern = bioFormatter.getDatetimePattern(null, null, "date picker");
            SimpleDateFormat outputFormat = new SimpleDateFormat(pattern);
            currStr = outputFormat.format(date);
            i = indexOfNextBioOperator(words, i, getDateOperators(word)) - 1;
          }
          catch (Exception ee)
          {// ignore if the word is not date
          }
        }

        retVal = retVal + " " + currStr;
        i++;
      }
      if (_logger.isInfoEnabled())
      {
        String msg[] = { attrName, retVal.trim() };
        _logger.info("LOG_QBEFORMATTER_LOCALIZED_OPERATOR", "Attribute :[{0}] LOCALIZED Operator : [{1}] ",
          SuggestedCategory.UI, msg);
      }
      return (retVal.trim());
    }
    return (inputStr);
  }

  /**
   * Returns the index of the first non-blank word, from currIndex on, that can start a localized
   * operator, or words.size() if there is none. The stuck symbol is stripped only when the first
   * word checked is at list index 0, where index becomes 1 after the increment.
   */
  private int indexOfNextLocalizedOperator(ArrayList words, int currIndex, String stuckOpr)
  {
    boolean dateStrOK = true;
    String dateStr = null;
    int index = currIndex;
    while (dateStrOK && index < words.size())
    {
      dateStr = ((Word)words.get(index++)).word;
      // In case of stuck operator, stuck operator is to be stripped off before checking for operator validity
      if ((stuckOpr != null) && (index == 1))
        dateStr = dateStr.substring(stuckOpr.length());

      if ((dateStr.trim().length() > 0) && this.isStartOfLocalizedOperator(dateStr))
      {
        dateStrOK = false;
        index--;
      }
    }
    return index;
  }

  /**
   * Same scan as indexOfNextLocalizedOperator, but over plain strings: a word stops the scan when
   * getLocalizedOperator finds display text for it.
   */
  private int indexOfNextBioOperator(ArrayList words, int currIndex, String stuckOpr) throws EpiException
  {
    boolean dateStrOK = true;
    String dateStr = null;
    int index = currIndex;
    while (dateStrOK && index < words.size())
    {
      dateStr = words.get(index++).toString();
      // In case of stuck operator, stuck operator is to be stripped off before checking for operator validity
      if ((stuckOpr != null) && (index == 1))
        dateStr = dateStr.substring(stuckOpr.length());

      if ((dateStr.trim().length() > 0) && this.getLocalizedOperator(dateStr).length() > 0)
      {
        dateStrOK = false;
        index--;
      }
    }
    return index;
  }

  /**
   * Concatenates Word text from indexStart inclusive to indexEnd exclusive, so separator Words
   * contribute their spaces.
   */
  private String getDateStringFromArray(ArrayList words, int indexStart, int indexEnd)
  {
    StringBuffer dateStr = new StringBuffer();
    for (int i = indexStart; i < indexEnd; i++)
    {
      dateStr.append(((Word)words.get(i)).word);
    }
    return dateStr.toString();
  }

  /**
   * For type 6, trims the text and removes a leading comparison symbol, so " <=abc" becomes "abc".
   * Other types are returned as given, and null becomes "".
   */
  private String removeOperatorsFromDateString(int attrType, String dateStr)
  {
    String retVal = (dateStr != null) ? dateStr : "";
    // If we are dealing with a date
    if (attrType == 6)
    {
      String oprs = getDateOperators(retVal.trim());
      if (oprs != null)
      {
        retVal = retVal.trim().substring(oprs.length());
      }
    }
    return retVal;
  }

  private void appendAttributeDomain(List currentList, String attributeDomain, boolean addSpace)
  {
    if (attributeDomain == null || attributeDomain.length() <= 0)
    {
      return;
    }

    String lastOper = currentList.size() > 0 ? (String)currentList.get(currentList.size() - 1) : null;

    if (lastOper != null && lastOper.trim().startsWith("@"))
    {
      return;
    }

    if (attributeDomain != null && attributeDomain.length() > 0)
    {
      if (currentList.size() > 0)
      {
        if (addSpace)
        {
          currentList.add(" ");
        }
        currentList.add(AD_OPERATOR);
        currentList.add(" ");
        currentList.add(attributeDomain);
      }
    }
  }

  /**
   * Accepts, case-insensitively, exactly the thirteen relative operators that
   * getDateRangeForOperator expands.
   */
  private boolean isValidDateRange(String str)
  {
    boolean retVal = false;
    if (str.equalsIgnoreCase("@NOW"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@CURRENTHOUR"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@PREVIOUSHOUR"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@NEXTHOUR"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@TODAY"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@YESTERDAY"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@TOMORROW"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@CURRENTMONTH"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@PREVIOUSMONTH"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@NEXTMONTH"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@CURRENTYEAR"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@NEXTYEAR"))
    {
      retVal = true;
    }
    else if (str.equalsIgnoreCase("@PREVIOUSYEAR"))
    {
      retVal = true;
    }
    return retVal;
  }

  /*
   *  @TODAY = @DATERANGE ( Today , Hilo Standard Time , @DATE_OFFSET ( DAY, 0 ) )
   *  @YESTERDAY = @DATERANGE ( Today , Hilo Standard Time , @DATE_OFFSET ( DAY, -1 ) )
   *  @TOMORROW = @DATERANGE ( Today , Hilo Standard Time , @DATE_OFFSET ( DAY, 1 ) )
   *  @NOW = @DATERANGE ( Now , Hilo Standard Time , @DATE_OFFSET ( HOUR, 0 ) )
   *  @CURRENTHOUR = @DATERANGE ( 'Current Hour' , Hilo Standard Time , @DATE_OFFSET ( HOUR, -0 ) )
   *  @PREVIOUSHOUR = @DATERANGE ( 'Current hour' , Hilo Standard Time , @DATE_OFFSET ( HOUR, -1 ) )
   *  @NEXTHOUR = @DATERANGE ( 'Current hour' , Hilo Standard Time , @DATE_OFFSET ( HOUR, 1 ) )
   *  @CURRENTMONTH = @DATERANGE ( 'Current Month' , Hilo Standard Time , @DATE_OFFSET ( MONTH, 0 ) )
   *  @PREVIOUSMONTH = @DATERANGE ( 'Current Month' , Hilo Standard Time , @DATE_OFFSET ( MONTH, -1 ) )
   *  @NEXTMONTH = @DATERANGE ( 'Current Month' , Hilo Standard Time , @DATE_OFFSET ( MONTH, 1 ) )
   *  @CURRENTYEAR = @DATERANGE ( 'Current Year' , Hilo Standard Time , @DATE_OFFSET ( YEAR, 0 ) )
   *  @NEXTYEAR = @DATERANGE ( 'Current Year' , Hilo Standard Time , @DATE_OFFSET ( YEAR, 1 ) )
   *  @PREVIOUSYEAR = @DATERANGE ( 'Current Year' , Hilo Standard Time , @DATE_OFFSET ( YEAR, -1 ) )
   *
   */
  private String getDateRangeForOperator(String str, String locale, String tz)
  {
    // The zone name is the short, daylight-aware display name at the current instant.
    // TimeZone.getTimeZone falls back to GMT for an unknown id. An operator outside the thirteen
    // handled below gives "@DATERANGE (  )".
    TimeZone tzone = TimeZone.getTimeZone(tz);
    Calendar cal = Calendar.getInstance(tzone);
    TimeZone tz1 = cal.getTimeZone();
    boolean dst = tz1.inDaylightTime(cal.getTime());
    String timeZoneId = tz1.getDisplayName(dst, 0);
    // TODO incorporate i18n.
    String opr = "@DATERANGE" + " ( ";
    if (str.equalsIgnoreCase("@NOW"))
    {
      opr = opr + "Now" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( HOUR, 0 )";
    }
    else if (str.equalsIgnoreCase("@CURRENTHOUR"))
    {
      opr = opr + "'Current Hour'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( HOUR, -0 )";
    }
    else if (str.equalsIgnoreCase("@PREVIOUSHOUR"))
    {
      opr = opr + "'Current hour'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( HOUR, -1 )";
    }
    else if (str.equalsIgnoreCase("@NEXTHOUR"))
    {
      opr = opr + "'Current hour'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( HOUR, 1 )";
    }
    else if (str.equalsIgnoreCase("@TODAY"))
    {
      opr = opr + "Today" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( DAY, 0 )";
    }
    else if (str.equalsIgnoreCase("@YESTERDAY"))
    {
      opr = opr + "Today" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( DAY, -1 )";
    }
    else if (str.equalsIgnoreCase("@TOMORROW"))
    {
      opr = opr + "Today" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( DAY, 1 )";
    }
    else if (str.equalsIgnoreCase("@CURRENTMONTH"))
    {
      opr = opr + "'Current Month'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( MONTH, 0 )";
    }
    else if (str.equalsIgnoreCase("@PREVIOUSMONTH"))
    {
      opr = opr + "'Current Month'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( MONTH, -1 )";
    }
    else if (str.equalsIgnoreCase("@NEXTMONTH"))
    {
      opr = opr + "'Current Month'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( MONTH, 1 )";
    }
    else if (str.equalsIgnoreCase("@CURRENTYEAR"))
    {
      opr = opr + "'Current Year'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( YEAR, 0 )";
    }
    else if (str.equalsIgnoreCase("@NEXTYEAR"))
    {
      opr = opr + "'Current Year'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( YEAR, 1 )";
    }
    else if (str.equalsIgnoreCase("@PREVIOUSYEAR"))
    {
      opr = opr + "'Current Year'" + " , " + timeZoneId + " , " + "@DATE_OFFSET ( YEAR, -1 )";
    }
    opr = opr + " )";
    return opr;
  }

  /**
   * Inverse of getDateRangeForOperator: the sign of offset picks previous, current or next. The
   * hour, month and year bases include a trailing quote because the closing quote of 'Current
   * Hour' stays attached to the second token. An unknown base gives "".
   */
  private String getDateRangeOperator(String baseRange, int offset)
  {
    String opr = "";
    if (baseRange.equalsIgnoreCase("NOW"))
    {
      opr = "@NOW";
    }
    else if (baseRange.equalsIgnoreCase("HOUR'")) //HOUR'",HILO Standard Time, DATE_OFFSET (HOUR,5))
    {
      if (offset > 0)
        opr = "@NEXTHOUR";
      else if (offset < 0)
        opr = "@PREVIOUSHOUR";
      else
        opr = "@CURRENTHOUR";
    }
    else if (baseRange.equalsIgnoreCase("TODAY"))
    {
      if (offset > 0)
        opr = "@TOMORROW";
      else if (offset < 0)
        opr = "@YESTERDAY";
      else
        opr = "@TODAY";
    }
    else if (baseRange.equalsIgnoreCase("MONTH'"))
    {
      if (offset > 0)
        opr = "@NEXTMONTH";
      else if (offset < 0)
        opr = "@PREVIOUSMONTH";
      else
        opr = "@CURRENTMONTH";
    }
    else if (baseRange.equalsIgnoreCase("YEAR'"))
    {
      if (offset > 0)
        opr = "@NEXTYEAR";
      else if (offset < 0)
        opr = "@PREVIOUSYEAR";
      else
        opr = "@CURRENTYEAR";
    }

    return opr;
  }

  /**
   * Compares the trimmed text, ignoring case, with each time_period lookup label in the session
   * locale and returns the matching lookup ID as a string. Blank text, no match or an EpiException
   * from the metadata gives null.
   */
  private String getNamedCalendarPeriod(String str)
  {
    if (str == null || str.trim().equals(""))
      return null;

    String ret = null;
    str = str.trim();

    try
    {
      LookupCategory lookupCategory = Metadata.getInstance().getLookupCategory("time_period");
      List lookups = lookupCategory.getLookups();
      Iterator iter = lookups.iterator();
      EpnyLocale locale = (EpnyLocale)_stateIfc.getLocale();
      LookupCategory.Lookup lookup;
      String label;

      while (iter.hasNext())
      {
        lookup = (LookupCategory.Lookup)iter.next();
        label = lookupCategory.getLabel(lookup, locale);

        if (str.equalsIgnoreCase(label))
        {
          return lookup.getLookupID().toString();
        }
      }
    }
    catch (EpiException e)
    {
      return null;
    }
    return ret;
  }

  /**
   * Returns -1 when the token at index starts a built-in range. Otherwise it returns the position
   * of the first ")" after index, minus index, minus 1; for A, B, ")" starting at index this gives
   * 1. With no ")" the end of the list is used instead.
   */
  private int getNamedCalendarPeriodStrLen(ArrayList words, int index)
  {
    String str = words.get(index).toString();
    int len = -1;
    // NOW, TODAY and 'CURRENT start a built-in range, not a named period
    if ("NOW".equalsIgnoreCase(str) || "TODAY".equalsIgnoreCase(str) || "'CURRENT".equalsIgnoreCase(str))
    {
      ;
    }
    else
    {
      int i;
      for (i = index + 1; i < words.size(); i++)
      {
        if (words.get(i).toString().equals(")"))
        {
          break;
        }
      }
      len = i - index - 1;
    }
    return len;
  }

  /**
   * One token from tokenizeLocalString: isSpace marks a single-space separator, isEscaped marks a
   * quoted literal, and both are false for an ordinary word.
   */
  private static class Word
  {
    String word = null;

    boolean isSpace = false;

    boolean isEscaped = false;

    Word(String word, boolean isSpace, boolean isEscaped)
    {
      this.word = word;
      this.isSpace = isSpace;
      this.isEscaped = isEscaped;
    }
  }
}
