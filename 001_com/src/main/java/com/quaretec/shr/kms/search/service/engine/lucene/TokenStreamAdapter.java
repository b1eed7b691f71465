package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.kms.search.IKMSToken;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * Presents a KMSTokenIterator as a TokenStream. <p>
 * 
 * A TokenStream is used when indexing or tokenizing document text. 
 */
final class TokenStreamAdapter extends TokenStream  {

    /**
     * Source of the tokens. The adapter reads it forward only and never resets it.
     */
    final KMSTokenIterator tokenIter;

    TokenStreamAdapter(KMSTokenIterator tokenIter)
    {
        super();
        this.tokenIter = tokenIter;
    }

    /**
     * Returns the next token as a Lucene Token. <p>
     * Returns null when there are no more tokens.<p>
     * Wraps an EpiException of the iterator in an EpiRuntimeException. <p>
     * @return token 
     */ 
    public Token next() {
        try {
            if (!tokenIter.hasNext()) {
                return null;
            }

            IKMSToken token = tokenIter.next();
            // Copies the KMS token text and its begin and end offsets into the Lucene token, so
            // offsets into the source text are kept.
            return new Token(
                token.getToken(),
                token.getOffsetBegin(),
                token.getOffsetEnd());

        } catch (EpiException ee) {
            // next() cannot declare EpiException, so it is rethrown unchecked with the same error
            // name and message and the original as cause.
            throw new EpiRuntimeException(ee.getErrorName(),
                                          ee.getErrorMessage(), ee);
        }
    }
}
