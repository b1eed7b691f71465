/*
 * Combines two queries; hasKeywords is true when either side has keywords, and the state string
 * holds each side tagged with its class so activate rebuilds both.
 */
package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.kms.search.util.StringTokenizer;

import java.util.Iterator;

public class AndQuery implements KSQuery {

    KSQuery left;
    KSQuery right;

    AndQuery() {
    }

    public AndQuery(KSQuery left, KSQuery right) {
        this.left = left;
        this.right = right;
    }

    public String passivate() {
        return StringTokenizer.concatenate(new String[]{
            QueryUtils.passivateQuery(left),
            QueryUtils.passivateQuery(right)
        });
    }

    public void activate(String state) {

        Iterator it = StringTokenizer.tokenize(state);
        // Tokens are read in the order passivate writes them: left first, then right.
        left = QueryUtils.activateQuery((String) it.next());
        right = QueryUtils.activateQuery((String) it.next());
    }

    public boolean hasKeywords() {
        return left.hasKeywords() || right.hasKeywords();
    }
}
