/*
 * Tokenizer extension whose iterator factory, called from the base class's event handler, wraps
 * the given text in a Lucene filtered iterator.
 */
package com.quaretec.shr.kms.tokenizers;

import com.quaretec.shr.kms.mapping.LuceneFilteredIteratorImpl;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.exceptions.EpiException;

public class EpnyEnglishTokenizer extends KMTokenizerBase {
    
    public EpnyEnglishTokenizer(){
    }
    
    /**
     * The implementation tokenizes using a Lucene filtered iterator
     */
    @Override
    public KMSTokenIterator getKMSTokenIterator(Text text) throws EpiException{
        // Each call builds a fresh iterator.
        return new LuceneFilteredIteratorImpl(text);
    }
}
