package com.quaretec.shr.kms.tokenizers;

import com.quaretec.shr.kms.mapping.LuceneFilteredIteratorImpl;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.util.exceptions.EpiException;

public class LuceneTokenizer extends KMTokenizerBase {
    
    /**
     * A new LuceneFilteredIteratorImpl is built on each call, the same iterator class
     * EpnyEnglishTokenizer uses.
     */
    public LuceneTokenizer(){
    }
    
    /**
     * Returns a KMSTokenIterator for the tokenizer
     * Tokens are returned on the basis of the encodings, language etc. 
     * of the text object containing the text
     * @param text Text object containing the text to tokenize
     * @return KMSTokenIterator
     */
    @Override
    public KMSTokenIterator getKMSTokenIterator(Text text) throws EpiException{
        return new LuceneFilteredIteratorImpl(text);
    }
}
