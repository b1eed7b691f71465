/*
 * Wraps one rank string, and two Rank objects are equal when their strings are equal.
 */
package com.quaretec.shr.mi.test.ecsservice;

import java.io.Serializable;

public class Rank implements Serializable {

    public Rank() {
        _rank = null;
    }

    public Rank (String rank) {
        _rank = rank;
    }
   
    public void setRank (String rank) {
        _rank = rank;
    }
   
    public String getRank() {
        return _rank;
    }
   
    //MI needs the equals
    public boolean equals (Object obj) {
   
        // The argument is cast to Rank, and this object's rank is the receiver of equals.
        Rank rank = (Rank) obj;
        return (_rank.equals(rank._rank));
           
    }

    private String _rank;
    
}
