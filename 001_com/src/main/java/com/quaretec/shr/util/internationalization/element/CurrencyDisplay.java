package com.quaretec.shr.util.internationalization.element;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Presentation of Currencies resources.
 */

public class CurrencyDisplay
{
    private static final String    EMPTY = "";
    private NumberFormat _currencyFormat;

    /**
    *  Class constructor
    *  @param currencyLocale - currency locale.
    *  @param userLocale - user locale.
    */

    public CurrencyDisplay(Locale currencyLocale, Locale userLocale) {
      // The format is built once and reused. It shows the currency symbol and keeps the pattern's
      // grouping.
      _currencyFormat =  BasicNumberDisplay.determineNumberFormat(currencyLocale, userLocale);
    }
    
    /**
     * Alternative Class Constructor.
     * @param currencyLocale - currency locale.
     * @param userLocale - user locale.
     * @param withGrouping - boolean value to indicate grouping preference.
     * @param withSymbol - boolean value to indicate whether the currency symbol is shown.
     */
    public CurrencyDisplay(Locale currencyLocale, Locale userLocale, Boolean withGrouping,
      Boolean withSymbol) {
        // The arguments are reordered because determineNumberFormat takes the symbol flag before
        // the grouping flag. Only Boolean.FALSE hides the symbol, and a null grouping flag keeps
        // the pattern's grouping.
        _currencyFormat =  
                BasicNumberDisplay.determineNumberFormat(currencyLocale, userLocale, withSymbol, withGrouping);
      }
    public CurrencyDisplay(Locale currencyLocale, Locale userLocale, Boolean withGrouping,
            Boolean withSymbol, int precision) {
              _currencyFormat =  
                      BasicNumberDisplay.determineNumberFormat(currencyLocale, userLocale, withSymbol, withGrouping);
              // This overrides the pattern's fraction digits. Precision 0 drops the decimals, so
              // 12.5 prints as 12 under half-even rounding.
              _currencyFormat.setMinimumFractionDigits(precision);
      	      _currencyFormat.setMaximumFractionDigits(precision);
            }
              
    /** 
     * Returns a formatted string of a double value
     * @param number - double value of a number being format.
     */ 

    public String formatCurrencies(double number)
    {
          return _currencyFormat.format(number);
    }
    
    /** 
     * Returns a formatted string of a long value
     * @param number - long value of a number being format.
     */ 
    public String formatCurrencies(long number)
    {
          return _currencyFormat.format(number);
    }

}
