/*
 * Builds a Text from three appended sentences, gets a token iterator for it from KSMapping, and
 * prints each token's text to standard output. Any exception raised while getting or walking the
 * iterator is printed, and the test goes on.
 */
package com.quaretec.shr.kms.tokenizers.test;

import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class KMSTestTokenizerTestCase extends ServerSideEpnyTestCase {
    public KMSTestTokenizerTestCase(String name) {
        super(name);
    }

    public static Test suite() {
        return new TestSuite(KMSTestTokenizerTestCase.class);
    }

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    public void testLuceneTokenizer() throws Exception {
        Text text = new Text();
        text.appendMoreText("hello everybody, who's ready to laugh !");
        text.appendMoreText("what's the deal with homework");
        text.appendMoreText("you're not working on your home, haha");
        try {
            // KSMapping chooses the tokenizer behind this iterator, and the loop relies only on
            // hasNext and next.
            KMSTokenIterator iterator = KSMapping.getKMSIterator(text);
            while (iterator.hasNext()) {
                System.out.println(iterator.next().getToken());
            }
        } catch (Exception e) {
            // The test has no assertions and catches every Exception here, so it passes unless
            // setUp or tearDown fails.
            System.out.println("Error occured in testLuceneTokenizer");
            e.printStackTrace();
        }
    }

}
