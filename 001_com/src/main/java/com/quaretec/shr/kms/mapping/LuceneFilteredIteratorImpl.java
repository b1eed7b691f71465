package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.kms.search.IKMSToken;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Class LuceneFilteredIteratorImpl iterates over the tokens of a text as a
 * Lucene standard tokenizer with the standard, lower-case and English stop word
 * filters splits it. Subclasses build another token stream in createTokenizer.
 * One token is read ahead; the stream is built on first use.
 */
public class LuceneFilteredIteratorImpl extends KMSTokenIterator {

    protected TokenStream tokenStream = null;
    protected Token nextToken = null;

    /**
     * @param text com.quaretec.shr.kms.search.Text
     */
    public LuceneFilteredIteratorImpl(Text text) {
        super(text);
    }

    /**
     * Builds the filtered token stream over the text and reads the first token.
     */
    protected void createTokenizer() {
        tokenStream = new StandardTokenizer(getText().getReader());
        tokenStream = new StandardFilter(tokenStream);
        tokenStream = new LowerCaseFilter(tokenStream);
        tokenStream = new StopFilter(tokenStream, StopAnalyzer.ENGLISH_STOP_WORDS);
        try {
            nextToken = tokenStream.next();
        } catch (IOException ioe) {
            nextToken = null;
        }
    }

    public boolean hasNext() throws EpiException {
        if (tokenStream == null)
            createTokenizer();
        return nextToken != null;
    }

    public IKMSToken next() throws EpiException {
        if (tokenStream == null)
            createTokenizer();
        if (nextToken == null)
            return null;
        IKMSToken token = new BioTokenImpl(nextToken.termText(), nextToken.startOffset(), nextToken.endOffset());
        try {
            nextToken = tokenStream.next();
        } catch (IOException ioe) {
            nextToken = null;
        }
        return token;
    }
}
