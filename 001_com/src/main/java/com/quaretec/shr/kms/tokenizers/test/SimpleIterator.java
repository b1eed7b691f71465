/*
 * Splits the text of a Text object with Lucene's StandardTokenizer followed by StandardFilter, and
 * hands out each token as a BioTokenImpl carrying its term text and start and end offsets. The
 * stream is created lazily by whichever of hasNext or next is called first. One token is always
 * read ahead into nextToken: next returns the held token and then advances, so hasNext only tests
 * whether a token is held. An IOException while reading ends iteration by leaving nextToken null.
 */
package com.quaretec.shr.kms.tokenizers.test;

import com.quaretec.shr.kms.mapping.BioTokenImpl;
import com.quaretec.shr.kms.search.IKMSToken;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

class SimpleIterator extends KMSTokenIterator {
    TokenStream tokenStream;
    Token nextToken = null;
    public SimpleIterator(Text text) {
        super(text);

    }

    public boolean hasNext() throws EpiException {
        if (tokenStream == null)
            createTokenizer();
        // Once the read-ahead has happened, null means the stream is exhausted or a read failed.
        return nextToken!=null;
    }

    public IKMSToken next() throws EpiException {
        try {
        if (tokenStream == null)
            createTokenizer();
        // The token is built before the finally block runs, so it still carries the current
        // token's values even though nextToken is replaced right afterwards.
        return new BioTokenImpl(nextToken.termText(), nextToken.startOffset(), nextToken.endOffset());
        } finally {
            // advance to the following token after handing out the current one
            try {
                nextToken = tokenStream.next();
            } catch (IOException ioe) {
                nextToken = null;
            }
        }
    }
    /**
     * Reads the first token at once so that hasNext can answer without touching the stream. For
     * empty text, the stream's next returns null and hasNext reports false.
     */
    protected void createTokenizer() {
        tokenStream = new StandardTokenizer(getText().getReader());
        tokenStream = new StandardFilter(tokenStream);
        try {
                nextToken = tokenStream.next();
            } catch (IOException ioe) {
                nextToken = null;
            }
    }
}
