/*
 * A tokenizer extension that returns a fresh SimpleIterator for each Text, so its tokens come from
 * Lucene's standard tokenizer and filter.
 */
package com.quaretec.shr.kms.tokenizers.test;

import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.kms.tokenizers.KMTokenizerBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class SimpleWhiteSpaceTokenizer extends KMTokenizerBase{
    public KMSTokenIterator getKMSTokenIterator(Text text) throws EpiException {
        return new SimpleIterator(text);
    }

}
