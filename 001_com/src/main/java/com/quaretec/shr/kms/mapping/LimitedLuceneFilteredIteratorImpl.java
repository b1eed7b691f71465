package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.kms.search.Text;

import java.io.IOException;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * Class LimitedLuceneFilteredIteratorImpl adds filters.
 */
public class LimitedLuceneFilteredIteratorImpl extends LuceneFilteredIteratorImpl {

    /**
     * @param text com.quaretec.shr.kms.search.Text
     */
    public LimitedLuceneFilteredIteratorImpl(Text text) {
        super(text);
    }

    /**
     * Builds a standard tokenizer with standard and lower-case filters and reads the first token.
     */
    protected void createTokenizer() {
        // Filter order is tokenizer, then StandardFilter, then LowerCaseFilter, so lowercasing
        // applies to the standard-filtered tokens.
        tokenStream = new StandardTokenizer(getText().getReader());
        tokenStream = new StandardFilter(tokenStream);
        tokenStream = new LowerCaseFilter(tokenStream);
        try {
            // One token is read ahead; nextToken is null when the text is empty or reading fails.
            nextToken = tokenStream.next();
        } catch (IOException ioe) {
            nextToken = null;
        }

    }
}
