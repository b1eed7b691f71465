package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.kms.search.util.StringTokenizer;

import java.util.Iterator;

public class OrQuery implements KSQuery {

    KSQuery left;
    KSQuery right;

    OrQuery() {
    }

    public OrQuery(KSQuery left, KSQuery right) {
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
        left = QueryUtils.activateQuery((String) it.next());
        right = QueryUtils.activateQuery((String) it.next());
    }

    public boolean hasKeywords() {
        return left.hasKeywords() || right.hasKeywords();
    }
}
