package com.quaretec.shr.kms.tokenizers;

import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

public abstract class KMTokenizerBase extends ExtensionBaseclass {

    private static ILoggerCategory _log = 
        LoggerFactory.getInstance(KMTokenizerBase.class);

    /**
     * Event Handler for KMTokenizer
     */
    public int fireEvent(int category,
                         int eventCode,
                         Object[] params) throws EpiException {
        // This check only logs and does not stop execution. Null params then fail at the next line
        // with a NullPointerException, and an empty array with an ArrayIndexOutOfBoundsException.
        // Extra elements are ignored.
        if (params == null || params.length != 1) {
            _log.error("ILLEGAL USE OF KM_TOKENIZER", "Illegal use of km_tokenizer. Make sure " +
                       "KSMapping is used to fire Tokenizer Extensions. Exception will be thrown.",
                       SuggestedCategory.KMS, null);
        }
        // The cast runs before the category check, so any non-Text first element throws
        // ClassCastException.
        Text text = (Text)params[0];
        // 33 is the tokenizer event category. For any other category, params is returned unchanged
        // and still holds the Text.
        if (category != 33) {
            Object[] logArgs = new Object[] { new Integer(category).toString(), 
                                              new Integer(33).toString() };
            _log.error("ILLEGAL USE OF KM_TOKENIZER. INCORRECT EVENT CATEGORY",
                       "Illegal use of km_tokenizer. Event Category supplied is {0}, while the Event Category for the Tokenizer is {1}. No Tokenizing will happen",
                       SuggestedCategory.KMS, logArgs);
            return 0;
        }
        KMSTokenIterator kmsIterator = getKMSTokenIterator(text);
        //put the returned object as the first arg of the input object array
        params[0] = kmsIterator;
        return 0;
    }

    /**
     * Returns a KMSTokenIterator for the tokenizer
     * Tokens are returned on the basis of the encodings, language etc. 
     * of the text object containing the text
     * @param text Text object containing the text to tokenize
     * @return KMSTokenIterator
     */
    public abstract KMSTokenIterator getKMSTokenIterator(Text text) throws EpiException;

}
