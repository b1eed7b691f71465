/*
 * Keeps elements sorted by the order they were first added. Each new element gets the next number
 * in the comparator's map, and the TreeSet compares elements by those numbers.
 */
package com.quaretec.shr.data.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A sorted set that keeps its elements in the order they were added.
 */
public class ListSortedSet extends TreeSet
{
    private int _nextListOrder = 0;
    private ListOrderComparator _comparator;

    public ListSortedSet()
    {
        super(new ListOrderComparator());
        _comparator = (ListOrderComparator)comparator();
    }
    public boolean add(Object o)
    {
        // An element already present keeps its position, so the tree still finds its node.
        if ( _comparator.getOrderList().containsKey(o) && contains(o) )
            return false;
        updateListOrder(o);
        return super.add(o);
    }

    private void updateListOrder(Object o)
    {
        // Before the counter reaches Integer.MAX_VALUE, all numbers are packed down from 0 in
        // their current order, so the tree stays valid and compare's subtraction of two
        // non-negative numbers can't overflow.
        if ( _nextListOrder == Integer.MAX_VALUE )
            renumberOrderList();
        _comparator.getOrderList().put(o, new Integer(_nextListOrder++));
    }

    private void renumberOrderList()
    {
        List entries = new ArrayList(_comparator.getOrderList().entrySet());
        // Sorting the entries by number and rewriting them through the map's own entries turns
        // numbers 5, 9 and 12 into 0, 1 and 2, with 3 next.
        Collections.sort(entries, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                return ((Integer)((Map.Entry)a).getValue()).compareTo((Integer)((Map.Entry)b).getValue());
            }

            public boolean equals(Object obj)
            {
                return this == obj;
            }
        });
        _nextListOrder = 0;
        for (Iterator iter = entries.iterator(); iter.hasNext(); /**/) {
            Map.Entry entry = (Map.Entry)iter.next();
            entry.setValue(new Integer(_nextListOrder++));
        }

    }

    private static class ListOrderComparator implements Comparator
    {
        private Map _orderList = new HashMap();
        public int compare(Object a, Object b)
        {
            // Both elements must already have a number; an element never added gets null, and
            // unboxing it throws NullPointerException.
            int aListOrder = ((Integer)_orderList.get(a)).intValue();
            int bListOrder = ((Integer)_orderList.get(b)).intValue();
            return aListOrder - bListOrder;
        }

        private Map getOrderList()
        {
            return _orderList;
        }

        public boolean equals(Object obj)
        {
            return this == obj;
        }
    }

}
