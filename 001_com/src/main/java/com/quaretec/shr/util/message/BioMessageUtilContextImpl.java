package com.quaretec.shr.util.message;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.element.BasicCalendarDisplay;
import com.quaretec.shr.util.internationalization.element.BasicNumberDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * This a sample message context that can be used to build
 * a Bio message from Bio string attributes.  Subclasses can be made that return
 * different string date and number representations depending on formats required.
 *
 */
public class BioMessageUtilContextImpl implements MessageUtilContext {

  private static ILoggerCategory _log = LoggerFactory.getInstance(BioMessageUtilContextImpl.class);

  private HashMap _bioTokens = null;

  private Locale _locale = null;

  /**
   * When true, get throws ResolveShortcutException for a token that neither resolved nor produced
   * a value, instead of applying the user's unresolved-token setting.
   */
  private boolean _throwExceptIfUnresolved = false;

  /**
   * Optional keys are currencyLocale and timeZone (String), withSymbol and withGrouping (Boolean),
   * and precision, dateStyle and timeStyle (Integer). A value of any other type fails its cast in
   * get.
   */
  private HashMap _format = null;

  public BioMessageUtilContextImpl(HashMap bioTokens, Locale locale) {
    _bioTokens = bioTokens;
    _locale = locale;
  }
  public BioMessageUtilContextImpl(HashMap bioTokens, Locale locale, boolean throwExceptIfUnresolved) {
    _bioTokens = bioTokens;
    _locale = locale;
    _throwExceptIfUnresolved = throwExceptIfUnresolved;
  }

  public BioMessageUtilContextImpl(HashMap bioTokens, Locale locale, boolean throwExceptIfUnresolved, HashMap format) {
    _bioTokens = bioTokens;
    _locale = locale;
    _throwExceptIfUnresolved = throwExceptIfUnresolved;
    _format = format;
  }

  /**
   * Tokens take the form bioName.attributePath. For example, "order.customer.name" looks up
   * "order" in the bio map and reads "customer.name" from that bio. A token without a dot never
   * finds a bio.
   */
  public String get(String token) throws ResolveShortcutException, EpiException {

    String tokenValue = null;
    boolean tokenValid = false;
    Bio tokenBio = null;      // the Bio in which the token may be resolved
    Locale curLocale = null;        // the Locale used to construct Currency

    // Derived format from _format when passing down format
    String currencyLocale = null;   // The Locale used to define how the Currency would be shown (i.e. en_US, fr_FR, etc)
    Boolean withGrouping = null;    // Define if number has a comma separator (100,000,000)
    Boolean withSymbol = null;      // Define if number shows with a leading $ (i.e. $100,000.00)
    Integer precision = null;       // Define the decimal precision (i.e. precision = 4 gives you 2.0000)
    String timeZone = null;        // Define timezone of the Date
    Integer dateStyle = null;       // Define the date style to be used to format date
    Integer timeStyle = null;       // Define the date style to be used to format time

    if(_format != null) {
      currencyLocale = (String) _format.get("currencyLocale");
      withSymbol = (Boolean) _format.get("withSymbol");
      withGrouping = (Boolean) _format.get("withGrouping");
      precision = (Integer) _format.get("precision");
      timeZone = (String) _format.get("timeZone");
      dateStyle = (Integer) _format.get("dateStyle");
      timeStyle = (Integer) _format.get("timeStyle");
    }
    // Without a bio map nothing resolves, and null is returned before either the exception check
    // or the unresolved-token setting is applied.
    if (_bioTokens == null) {
      return null;
    }
    int tokenBioAttrIndexStart = token.indexOf(".");
    if (tokenBioAttrIndexStart != -1) {
      String bioName = null;
      // Any token that contains "agent" after its first character is looked up under "agent",
      // whatever precedes the dot.
      if ( token.indexOf("agent") > 0 ){
        bioName = "agent";
      }
      else {
        bioName = token.substring(0,tokenBioAttrIndexStart);
      }

      tokenBio = (Bio)_bioTokens.get(bioName);
      if (tokenBio != null) {
        tokenBio.getActualTypeName();
        String bioAttributePath = token.substring(tokenBioAttrIndexStart+1);
        try {
          BioAttributeMetadata bioAttributeMeta = tokenBio.getBioAttributeMetadata(bioAttributePath);
          int attrType = bioAttributeMeta.getType();
          if (bioAttributeMeta.hasAttributeDomain()) {
            // Attributes with a domain resolve to their label.
            tokenValue = (String)tokenBio.getLabel(bioAttributePath);
            tokenValid = true;
          }
          else if (attrType == BioAttributeTypes.DATE_TYPE) {
            Calendar tokenCalendarValue = (Calendar)tokenBio.get(bioAttributePath);
            if (tokenCalendarValue != null) {

              if (timeZone != null) {
                tokenCalendarValue.setTimeZone(TimeZone.getTimeZone(timeZone));
              }

              // A value of -1 means the style was not given. With both styles, date and time are
              // shown. With one style, only that part is shown. With neither, the locale's default
              // date-time format is used.
              int ts = -1;
              int ds = -1;
              if (timeStyle != null) {
                ts = timeStyle.intValue();
              }
              if (dateStyle != null) {
                ds = dateStyle.intValue();
              }
              if (_locale != null) {
                if (ts != -1 && ds != -1)
                  tokenValue = BasicCalendarDisplay.formatCalendarDateTime(tokenCalendarValue, ds, ts, _locale);
                else if (ds != -1)
                  tokenValue = BasicCalendarDisplay.formatCalendarDate(tokenCalendarValue, ds, _locale);
                else if (ts != -1)
                  tokenValue = BasicCalendarDisplay.formatCalendarTime(tokenCalendarValue, ts, _locale);
                else
                  tokenValue = BasicCalendarDisplay.formatCalendarDateTime(tokenCalendarValue, null, _locale);
              }
              else {
                // Use java util default format
                tokenValue = DateFormat.getDateInstance().format(tokenCalendarValue.getTime());
              }

            }
            // A type 6 attribute counts as resolved even when its value is null, so the
            // unresolved-token setting then supplies the text.
            tokenValid = true;
          }
          // Only supports double, currency and integer localization
          else if (_locale != null && (attrType == BioAttributeTypes.DECIMAL_TYPE ||
                                      attrType == BioAttributeTypes.INT_TYPE ||
                                      attrType == BioAttributeTypes.FLOAT_TYPE) ) {
            Object tokenObjectValue = tokenBio.get(bioAttributePath);

            if (tokenObjectValue != null) {
              // When no number format keys are present, the raw toString is used even though a
              // locale is set.
              if (currencyLocale == null && withSymbol == null && withGrouping == null && precision == null) {
                tokenValue = tokenObjectValue.toString();
              }
              else {
                boolean bGrouping = false;
                // A value of -1 means no precision. Negative precisions from the map are treated
                // the same way.
                int precisionVal = -1;
                if (withGrouping != null && withGrouping.booleanValue() == true) {
                  bGrouping = true;
                }
                if (precision != null) {
                  if (precision.intValue() > -1) {
                    precisionVal = precision.intValue();
                  }
                }
                if (currencyLocale != null) {
                  // For "order.customer.credit_limit", "customer" is read from the order bio, and
                  // "credit_limit" is looked up on that bio's actual type. With one dot, the top
                  // bio itself is used.
                  int tokenBioAttrIndexEnd = token.lastIndexOf(".");
                  // if there is more than one "." then we need to retrieve the Bio holding the attribute.
                  Bio subtokenBio = null;
                  if (tokenBioAttrIndexStart != tokenBioAttrIndexEnd) {
                    String subTokenBioPath = token.substring(tokenBioAttrIndexStart+1, tokenBioAttrIndexEnd);
                    subtokenBio = (Bio) tokenBio.get(subTokenBioPath);

                  } else {
                    subtokenBio = tokenBio;
                  }
                  String subBioType = subtokenBio.getActualTypeName();
                  String attributeName = token.substring(tokenBioAttrIndexEnd+1);
                  AttributeType at = MetaDataAccess.getInstance().getBioAttributeType(subBioType, attributeName);
                  int localizedDataType = at.getLocalizedDataType();
                  // Localized data type 4 takes its currency locale from the format map, and type
                  // 3 takes it from the attribute metadata. Any other type, or a locale that is
                  // not found, leaves curLocale null, so the value is formatted as a plain number.
                  if (localizedDataType == 4) {
                    // Use the currency locale passed in by the client.
                    EpnyLocale epnyCurrencyLocale = MetaDataAccess.getInstance().getLocale(currencyLocale);
                    if (epnyCurrencyLocale == null) {
                      _log.warn("LOG_NOCURLOCALE",
                                "No currency locale is given", 0L);
                    }
                    else {
                      curLocale = epnyCurrencyLocale.getJavaLocale();
                    }
                  } else if (localizedDataType == 3) {
                      // Use the currency locale from the attribute metadata.
                      EpnyLocale epnyCurrencyLocale = at.getCurrencyLocale();
                      if (epnyCurrencyLocale == null) {
                          _log.warn("LOG_NOCURLOCALE2",
                                    "No currency locale is given", 0L);
                        }
                        else {
                          curLocale = epnyCurrencyLocale.getJavaLocale();
                        }
                    }
                  }

                if (curLocale == null) { // If currency_locale is not given, format as number.
                  // Type 2 is formatted as a long. The other types are formatted as double.
                  if (attrType == 2) {
                    long val = ((Number)tokenObjectValue).longValue();

                    if (bGrouping == true) {
                      // Precision is not applied to integers.
                      tokenValue = BasicNumberDisplay.formatNumber(val, _locale);
                    }
                    else {
                      // Precision is not applied to integers.
                      tokenValue = BasicNumberDisplay.formatNumber(val, _locale, false);
                    }
                  }
                  else {
                    double val = ((Number)tokenObjectValue).doubleValue();

                    if (bGrouping == true) {
                      if (precisionVal <= -1) {
                        // No precision given, use the default.
                        tokenValue = BasicNumberDisplay.formatNumber(val, _locale);
                      }
                      else {
                        tokenValue = BasicNumberDisplay.formatNumber(val, _locale, precisionVal);
                      }
                    }
                    else {
                      if (precisionVal <= -1) {
                        // No precision given, use the default.
                        tokenValue = BasicNumberDisplay.formatNumber(val, _locale, false);
                      }
                      else {
                        tokenValue = BasicNumberDisplay.formatNumber(val, _locale, false, precisionVal);
                      }
                    }
                    
                  }
                }
                else {
                  if (attrType == 2) {
                    long val = ((Number)tokenObjectValue).longValue();
                    // Type 2 currency values are always formatted with precision 0.
                    tokenValue = BasicNumberDisplay.formatCurrency(val, curLocale, _locale, withGrouping, withSymbol, 0);
                  }
                  else {
                    double val = ((Number)tokenObjectValue).doubleValue();
                    if (precisionVal <= -1) {
                      // No precision given, use the default.
                      tokenValue = BasicNumberDisplay.formatCurrency(val, curLocale, _locale, withGrouping, withSymbol);
                    }
                    else {
                      tokenValue = BasicNumberDisplay.formatCurrency(val, curLocale, _locale, withGrouping, withSymbol, precisionVal);
                    }
                  }
                }
              }
            }

          }
          else {
            Object tokenObjectValue = tokenBio.get(bioAttributePath);
            if (tokenObjectValue != null) {
              tokenValue = tokenObjectValue.toString();
            }
            tokenValid = true;
          }
        }
        catch (EpiDataException ede) {
        }
      }
    }
    // This is checked before the fallback below. With the flag set, an unresolved token throws
    // instead of being replaced.
    if (_throwExceptIfUnresolved == true && tokenValid == false && tokenValue == null) {
      throw new ResolveShortcutException("EXP_BIO_NOT_RESOLVED",
                                         "The field shortcut {0} could not be found or is incorrect.",
                                         token);
    }
    // Only a missing bio, or a resolved but null value, is replaced here. A null from the number
    // branch or from a failed attribute lookup leaves tokenValid false, so it is returned as null.
    if ( (tokenValue == null && tokenValid) || tokenBio == null) {
      // Get unresolved token setting from UserPreferences object
      int setting = getUnresolvedTokenSetting();
      switch (setting) {
      case 0: // Send unresolved shortcut token
        tokenValue = token;
        break;
      case 1: // Send blank string for unresolved shortcut token
        tokenValue = "";
        break;
      case 2: // Send NULL string for unresolved shortcut token
        tokenValue = "NULL";
        break;
      default: // Leave the value unchanged
        break;
      }
    }
    return tokenValue;
  }

  /**
   * Return the token mode from the User UserContext.
   *
   * @return The token mode (i.e. unresolved_token_behavior) from UserContext
   */
  private int getUnresolvedTokenSetting() {
    // Any value other than "TOKEN" or "NULL" maps to 1, which produces a blank string.
    String userPref = EpnyServiceManagerFactory.getInstance().getUserContext().getPreference("unresolved_token_behavior");
    int returnVal = 1;
    if (userPref.equals("TOKEN")) {
      returnVal = 0;
    }
    else if (userPref.equals("NULL")) {
      returnVal = 2;
    }
    else {
      // Use the default which is to set nothing.
      returnVal = 1;
    }
    return returnVal;
  }
}
