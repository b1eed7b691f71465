package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Epiphany exceptions for the Currency Conversion related errors.
 */

public class EpiCurrencyConversionException extends EpiException {

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage) {
        // errorName is the lookup key, such as "EXP_NO_AMOUNT" as thrown by the conversion
        // methods; errorMessage is the readable text. Like every constructor here, this passes its
        // arguments unchanged to the matching EpiException constructor.
        super(errorName, errorMessage);
    }

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     * @param suggestedCategory Error categroy.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage, long suggestedCategory) {
        super(errorName, errorMessage, suggestedCategory);
    }

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     * @param errorObject Error object.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage, Throwable errorObject) {
        // Keeps the underlying failure as the cause, so it stays available to whoever handles this
        // exception.
        super(errorName, errorMessage, errorObject);
    }

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     * @param suggestedCategory Error categroy.
     * @param errorObject Error object.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage, long suggestedCategory, Throwable errorObject) {
        super(errorName, errorMessage, suggestedCategory, errorObject);
    }

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     * @param errorArguments Error arguments.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage, Object[] errorArguments) {
        // errorArguments are passed on untouched for the base class to use with the message.
        super(errorName, errorMessage, errorArguments);
    }

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     * @param suggestedCategory Error categroy.
     * @param errorArguments Error arguments.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage, long suggestedCategory, Object[] errorArguments) {
        super(errorName, errorMessage, suggestedCategory, errorArguments);
    }

    /** Constructor.
     * @param errorName Error name.
     * @param errorMessage Error message.
     * @param suggestedCategory Error categroy.
     * @param errorObject Error object.
     * @param errorArguments Error arguments.
     */
    public EpiCurrencyConversionException(String errorName, String errorMessage, long suggestedCategory, Throwable errorObject, Object[] errorArguments) {
        super(errorName, errorMessage, suggestedCategory, errorObject, errorArguments);
    }
}
