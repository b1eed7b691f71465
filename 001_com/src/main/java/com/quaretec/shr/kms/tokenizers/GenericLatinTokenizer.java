package com.quaretec.shr.kms.tokenizers;

import com.quaretec.shr.kms.mapping.LimitedLuceneFilteredIteratorImpl;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This tokenizer uses a limited Lucene filtered iterator.
 * 
 */
public class GenericLatinTokenizer extends KMTokenizerBase {
    public GenericLatinTokenizer(){
    }
    
    /**
     * KMS Token Iterator
     * @param text Text object containing the text to extract tokens from 
     * @return KMSTokenIterator
     */
    @Override
    public KMSTokenIterator getKMSTokenIterator(Text text) throws EpiException{
        // Same contract as the other tokenizers; only the iterator class differs, and a new one is
        // made on each call.
        return new LimitedLuceneFilteredIteratorImpl(text); 
    }
}
