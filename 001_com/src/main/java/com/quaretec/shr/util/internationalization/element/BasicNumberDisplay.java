/*
 * Provides static helpers that turn numbers into locale-specific text and parse such text back
 * into numbers. Each format call builds a fresh java.text formatter, so no state is shared between
 * calls. Every currency overload gets its formatter from determineNumberFormat, which combines the
 * currency locale's symbols and cached pattern with the user locale's separators. parseNumber and
 * parseCurrency both reduce their input to a decimal separator, a minus sign and a grouping
 * separator. They then hand it to parse, which builds a BigDecimal one character at a time.
 */
package com.quaretec.shr.util.internationalization.element;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Provides access to locale-specific Number resources.
 */

public class BasicNumberDisplay 

{
    /**
     * Format locale specific numbers with grouping separator booleans and precision
     * in a specific locale
     */


    /** formatNumber
     *  number double
     *  locale Locale
     **/



    public static String formatNumber
        (double number, Locale locale)
    {

        // The formatter is built anew on each call, so the settings the other overloads change
        // never leak between calls. Here, rounding and grouping follow the locale's default number
        // pattern.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        return numberFormat.format(number);

    }

    /** formatNumber
     *  number double
     *  locale Locale
     *  grouping boolean
     **/
    public static String formatNumber
        (double number, Locale locale, boolean withGrouping)
    {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        // With grouping off, separators are dropped: in English, 1234567.5 prints as "1234567.5"
        // instead of "1,234,567.5".
        numberFormat.setGroupingUsed(withGrouping);
        return numberFormat.format(number);
    }
    /** formatNumber
     *  number double
     *  locale Locale
     *  precision int
     **/
    public static String formatNumber
    (double number, Locale locale, int precision)
    {

        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        // Setting the minimum and maximum fraction digits to the same precision fixes the digit
        // count. With precision 2 in English, 3.1 prints "3.10" and 3.146 rounds to "3.15".
        numberFormat.setMinimumFractionDigits(precision);
        numberFormat.setMaximumFractionDigits(precision);
        return numberFormat.format(number);

    }
    /** formatNumber
     *  number double
     *  locale Locale
     *  grouping boolean
     *  precision int
     **/
    public static String formatNumber
        (double number, Locale locale, boolean withGrouping, int precision)
    {

        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        numberFormat.setGroupingUsed(withGrouping);
        numberFormat.setMinimumFractionDigits(precision);
        numberFormat.setMaximumFractionDigits(precision);
        return numberFormat.format(number);

    }


    /**  formatNumber
     *  number long
     *  locale Locale
     **/

    public static String formatNumber
        (long number, Locale locale)
    {

        // A long has no fraction, so only the locale's grouping changes the output, e.g. 1234567
        // prints as "1,234,567" in English.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        return numberFormat.format(number);


    }

    /** formatNumber
     *  number long
     *  locale Locale
     *  grouping boolean
     **/

    public static String formatNumber
        (long number, Locale locale, boolean withGrouping)
    {

        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        numberFormat.setGroupingUsed(withGrouping);
        return numberFormat.format(number);

    }

    /** formatPercentage
     *  number double
     *  locale Locale
     **/


    public static String formatPercentage
        (double percentage, Locale locale)
    {
        // The percent instance multiplies by 100 before printing, so 0.25 gives "25%" in English.
        // The long overloads below therefore print 1 as "100%".
        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        return numberFormat.format(percentage);
    }


    /** formatPercentage
     *  number double
     *  locale Locale
     *  grouping boolean
     **/
    public static String formatPercentage
        (double percentage, Locale locale, boolean withGrouping)
    {
        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        numberFormat.setGroupingUsed(withGrouping);
        return numberFormat.format(percentage);
    }
    /** formatPercentage
     *  number double
     *  locale Locale
     *  precision int
     **/
    public static String formatPercentage
    (double percentage, Locale locale, int precision)
    {
        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        // The precision applies to the figure after the multiplication by 100: 0.12345 with
        // precision 1 prints "12.3%" in English.
        numberFormat.setMinimumFractionDigits(precision);
        numberFormat.setMaximumFractionDigits(precision);
        return numberFormat.format(percentage);

    }
    /** formatPercentage
     *  number double
     *  locale Locale
     *  grouping boolean
     *  precision int
     **/
    public static String formatPercentage
        (double percentage, Locale locale, boolean withGrouping, int precision)
    {

        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        numberFormat.setGroupingUsed(withGrouping);
        numberFormat.setMinimumFractionDigits(precision);
        numberFormat.setMaximumFractionDigits(precision);
        return numberFormat.format(percentage);

    }


    /**  formatPercentage
     *  number long
     *  locale Locale
     **/

    public static String formatPercentage
        (long percentage, Locale locale)
    {

        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        return numberFormat.format(percentage);

    }
    


    /** formatPercentage
     *  number long
     *  locale Locale
     *  grouping boolean
     **/

    public static String formatPercentage
        (long percentage, Locale locale, boolean withGrouping)
    {

        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        numberFormat.setGroupingUsed(withGrouping);
        return numberFormat.format(percentage);

    }
    
    /**
     * Uses the currency locale's symbol and pattern with the user locale's separators, shows the
     * symbol and keeps the pattern's own grouping.
     */
    public static String formatCurrency
    (double number, Locale currencyLocale, Locale userLocale) {
    	DecimalFormat numberFormat = determineNumberFormat(currencyLocale, userLocale);
    	return numberFormat.format(number);
    }
    
    public static String formatCurrency
        (double number, Locale currencyLocale, Locale userLocale, 
                Boolean withGrouping,
                Boolean withSymbol) {
    	// The argument order differs from this method's signature: determineNumberFormat takes the
    	// symbol flag before the grouping flag.
    	DecimalFormat  numberFormat = 
                determineNumberFormat(currencyLocale, userLocale, withSymbol, withGrouping);
    	return numberFormat.format(number);
    }
    
    public static String formatCurrency
    (double number, Locale currencyLocale, Locale userLocale, 
            Boolean withGrouping,
            Boolean withSymbol,
            int precision) {
	DecimalFormat  numberFormat = 
	            determineNumberFormat(currencyLocale, userLocale, withSymbol, withGrouping);
	// The fraction digits are set after the format is built, so they override whatever the cached
	// pattern specifies.
	numberFormat.setMinimumFractionDigits(precision);
    numberFormat.setMaximumFractionDigits(precision);
	return numberFormat.format(number);
}

    
    public static String formatCurrency
        (long number, Locale currencyLocale, Locale userLocale) {
    	DecimalFormat numberFormat = determineNumberFormat(currencyLocale, userLocale);
    	return numberFormat.format(number);
    }
    public static String formatCurrency
    (long number, Locale currencyLocale, Locale userLocale, 
            Boolean withGrouping,
            Boolean withSymbol) {
	DecimalFormat  numberFormat = 
	            determineNumberFormat(currencyLocale, userLocale, withSymbol, withGrouping);
	return numberFormat.format(number);
}

    static DecimalFormat determineNumberFormat(Locale currencyLocale,
            Locale userLocale) {
    	// Passing TRUE for the symbol selects the pattern with the currency symbol, and passing
    	// null for grouping leaves the pattern's grouping untouched.
    	return determineNumberFormat(currencyLocale, userLocale, Boolean.TRUE, null);
    }
    
    /**
     * Builds the currency DecimalFormat in three steps: it starts from the currency locale's
     * symbols, swaps in the user's separators, and then picks one of the currency locale's cached
     * patterns. A null withSymbol acts like TRUE, because only Boolean.FALSE selects style 0. A
     * null withGrouping leaves grouping to the pattern.
     */
    static DecimalFormat determineNumberFormat(Locale currencyLocale,
                Locale userLocale,
                Boolean withSymbol,
                Boolean withGrouping) {
        // currency symbols combined with the user's separators
        DecimalFormatSymbols currencySymbols = new DecimalFormatSymbols( currencyLocale );  
        DecimalFormatSymbols userSymbols = new DecimalFormatSymbols( userLocale );    
        // For example, a currency locale that writes "1.234,56" combined with an English user
        // locale yields "1,234.56" plus that currency's symbol.
        currencySymbols.setMonetaryDecimalSeparator( userSymbols.getMonetaryDecimalSeparator());
        currencySymbols.setGroupingSeparator(userSymbols.getGroupingSeparator());
        int style= 1; // 0 if NO symbol, 1 if we want symbol
        if (withSymbol == Boolean.FALSE) {
        	style= 0; // no symbol
        	// DecimalFormat uses the monetary decimal separator only when the pattern has a
        	// currency sign. A pattern without one falls back to the plain decimal separator, so
        	// that separator is set to the user's as well.
        	currencySymbols.setDecimalSeparator( userSymbols.getMonetaryDecimalSeparator());  // use the same symbol for decimals
        }
        // The style index chooses the column within row 1, so patterns[1][0] is the pattern
        // without a symbol and patterns[1][1] is the pattern with one.
        String[][] patterns = LocaleElementsCache.getCache( currencyLocale );
        // row 1 holds the number patterns of the currency locale
        DecimalFormat numberFormat = new DecimalFormat( patterns[1][style], currencySymbols );
        // Grouping is set only when a flag is given, so the pattern's grouping stays in force on
        // null.
        if (withGrouping != null)
        	numberFormat.setGroupingUsed(withGrouping.booleanValue());
        return numberFormat;
    }

    
    

    /**
     * The separators and minus sign come from the same locale, so the text is expected in that
     * locale's plain number format. A null string fails at trim with a NullPointerException before
     * any parsing starts.
     */
    public static Number parseNumber
        (String number, Locale locale)
        throws NumberFormatException
    {
       
    	number = number.trim();
        // first extract needed symbols
        DecimalFormatSymbols symbols = new DecimalFormatSymbols( locale );
        char decimalSeparator = symbols.getDecimalSeparator();
        char minusSign = symbols.getMinusSign();
        char groupingSeparator = symbols.getGroupingSeparator();
        return parse(decimalSeparator, minusSign, groupingSeparator, number);
    }
    
    public static Number parseCurrency
       (String number, Locale currencyLocale, Locale userLocale)
        throws NumberFormatException
    {
        DecimalFormatSymbols currencySymbols = new DecimalFormatSymbols( currencyLocale );
        DecimalFormatSymbols userSymbols = new DecimalFormatSymbols( userLocale );
        // The separators come from the user locale and the minus sign and symbol from the currency
        // locale, which mirrors how determineNumberFormat prints them.
        char monetaryDecimalSeparator = userSymbols.getMonetaryDecimalSeparator();
        char minusSign = currencySymbols.getMinusSign();
        String currencySymbol = currencySymbols.getCurrencySymbol();
        char groupingSeparator = userSymbols.getGroupingSeparator();
        // Only the first occurrence of the symbol is removed. Any further copy reaches parse,
        // where characters it does not recognise throw NumberFormatException.
        int pos = number.indexOf(currencySymbol);
        if (pos != -1)
            number = new StringBuffer().append(number.substring(0, pos)).append(number.substring(pos + currencySymbol.length())).toString();
        // Trimming after the removal drops the space left by a symbol at either end, e.g. "12,50
        // $" becomes "12,50". A space inside the text, as in "- $5" becoming "- 5", is kept and
        // makes parse throw.
        number = number.trim();
        return parse(monetaryDecimalSeparator, minusSign, groupingSeparator, number);
     
}

        /**
         * These are built from whole doubles, so each holds an exact integer with scale 0. Because
         * they are static, every parse call shares them.
         */
        static BigDecimal zero = new BigDecimal(0.0);
        static BigDecimal one = new BigDecimal(1.0);
        static BigDecimal two = new BigDecimal(2.0);
        static BigDecimal three = new BigDecimal(3.0);
        static BigDecimal four = new BigDecimal(4.0);
        static BigDecimal five = new BigDecimal(5.0);
        static BigDecimal six = new BigDecimal(6.0);
        static BigDecimal seven = new BigDecimal(7.0);
        static BigDecimal eight = new BigDecimal(8.0);
        static BigDecimal nine = new BigDecimal(9.0);
        static BigDecimal ten = new BigDecimal(10.0);
        static BigDecimal hundred = new BigDecimal(100.0);
     
        /**
         * Builds the number digit by digit in a BigDecimal, so no precision is lost to double
         * rounding. Signs, parentheses and percent marks only set flags that are applied once the
         * whole string is read. Example with '.' as the decimal separator and ',' for grouping:
         * "-12.5%" reads as 1, then 12, then 12.5 via coef 0.1, becomes -12.5 after negation, and
         * ends as -0.125 after the division by 100. An empty string returns zero.
         */
        protected static Number parse
            (char decimalSeparator, char minusSign, char groupingSeparator, 
                    String number)
            throws NumberFormatException
        {
           
            // use BigDecimal to hold the number being parsed
            // this allows the greatest precision to be kept for any number
            BigDecimal res = zero;
           
            // check for flags:
            boolean decimalPart = false;
            boolean negative = false;  
            boolean percentage = false;
            BigDecimal coef = one;
            // parse through the string; decide how to use each character as we pass through
            for (int i = 0; i < number.length(); i ++)
            {
                char c = number.charAt(i);
                // The decimal separator is tested before the grouping separator, so if a locale
                // used the same character for both it would count as the decimal point. A repeated
                // separator changes nothing, so later digits keep extending the fraction.
                if (c == decimalSeparator) {
                    decimalPart = true;
                } else if (c == '-' || c == '(' || c == (minusSign)) {
                    // minus sign can come in two forms: some locales use ')' around negative numbers
                    // this method does not work for locales having prefixes for negative numbers
                    negative = true;
                } else if (c == ')' && negative && i == number.length() - 1) {
                    // ignore a right parenthesis closing a negative number at the end
                }
                else if (c == '%') {
                    // the percentage adjustment is applied after parsing
                    percentage = true;
                } else if (c == '0') {
                    
                    // A fractional zero only shrinks coef and leaves res unchanged, so trailing
                    // zeros add no scale: "2.00" returns 2 with scale 0, while "1.05" returns
                    // 1.05.
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                    } else {
                        res = res.multiply(ten);                  
                    }
                     
                } else if (c == '1') {
                    
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        // coef falls to 0.1, 0.01 and so on, one step per fractional digit, so
                        // each digit adds its own decimal place. For example, "0.15" gives 0.1 and
                        // then 0.1 + 5 × 0.01 = 0.15.
                        res = res.add(coef);
                    } else {
                        res = res.multiply(ten).add(one);                 
                    }
                    
                } else if (c == '2') {
           
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(two.multiply(coef));
                    } else {
                        // For the whole number held in res, moving the point right by one equals
                        // multiplying by ten, so this is the same step as for '0' and '1': 12 then
                        // '3' gives 123.
                        res = res.movePointRight(1).add(two);                   
                    }
                    
                } else if (c == '3') {
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(three.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(three);                   
                    }
                   
                } else if (c == '4') {
                   
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(four.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(four);                   
                    }
                         
                } else if (c == '5') {
                    
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(five.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(five);                   
                    }                 
                } else if (c == '6') {
                    
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(six.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(six);                   
                    }
                } else if (c == '7') {
                    
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(seven.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(seven);                   
                    }             
                } else if (c == '8') {
                    
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(eight.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(eight);                   
                    }              
                } else if (c == '9') {
                    
                    if (decimalPart) {
                        coef = coef.movePointLeft(1);                   
                        res = res.add(nine.multiply(coef));
                    } else {
                        res = res.movePointRight(1).add(nine);                   
                    }                 
                } else if (c == groupingSeparator) {
                    // ignore this character
                } else {
                    // Any other character, including spaces inside the text, letters or a ')'
                    // without an earlier minus sign, stops the parse.
                    throw new NumberFormatException("The string has characters that cannot be recognized while converting to a number");
                }
            }
           
            // done parsing.  Can now fix negative and percentage adjustments:
            if (negative) {
                // Negation is applied once no matter how many minus marks appeared or where they
                // stood, so "5-" and "--5" both give -5.
                res = res.negate();
            }
           
            if (percentage) {
                // Dividing by 100 at two more decimal places than res already has is exact, so the
                // rounding mode never changes a digit: -12.5 (scale 1) becomes -0.125 (scale 3).
                res = res.divide(hundred, res.scale() + 2, BigDecimal.ROUND_HALF_UP);
               
            }
           
            // The result is always a BigDecimal returned as a Number; callers needing a primitive
            // must convert it.
            return res;
        }

}
