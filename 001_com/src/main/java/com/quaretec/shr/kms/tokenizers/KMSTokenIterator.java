package com.quaretec.shr.kms.tokenizers;

import com.quaretec.shr.kms.search.IKMSToken;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * KMSTokenIterator class
 * Iterates over the tokens extracted from a text
 * 
 */
public abstract class KMSTokenIterator {
    Text text;

    /**
     * text is set only here; getText returns this same object. Subclasses provide the tokens
     * through hasNext and next.
     */
    public KMSTokenIterator(Text text) {
        this.text = text;
    }

    public Text getText() {
        return text;
    }

    /**
     * if iterator has more elements
     * @return true if next token present
     */
    public abstract boolean hasNext() throws EpiException;

    /**
     * Returns next IKMSToken
     * @return IKMSToken
     * @throws EpiException
     */
    public abstract IKMSToken next() throws EpiException;
}
