package com.quaretec.shr.util.algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Contains methods used to compute different combinatorical sets from elements
 */
public class SetAlgorithms {
    /**
     * Returns the power set of a set (i.e., all combinations of subsets containing the elements)
     * @param set set of elements
     * @param results output results as ArrayLists
     */
    public static void computeSublists(ArrayList set, ArrayList results) {
        // A null set leaves results untouched. An empty set yields just the empty list.
        if (set != null) {
            // Add the empty set
            results.add(new ArrayList());
            computeSublistsHelper(set, results, 0);
            // The comparator orders by size only, and Collections.sort is stable, so equal-sized
            // subsets keep their generation order. Any entries already in results are sorted too.
            Collections.sort(results, 
                             new Comparator() {
                                 public int compare(Object obj1, Object obj2) {
                                     return ((List)obj1).size() - ((List)obj2).size();
                                 }
                             }
                             );
        }
    }

    /**
     * Recursive helper method
     *
     * @param set set to modify
     * @param results output results
     * @param start place to start enumeration
     */
    private static void computeSublistsHelper(ArrayList set, ArrayList results, int start) {
        // The empty subset is added by the caller, so it is not added again here.
        if (set.isEmpty()) return;
        // Cloned because the same list is mutated below, and each result must be a snapshot.
        results.add(set.clone());
        // Removing only at indexes >= start yields each subset once. For [a,b,c] the order is abc,
        // bc, c, b, ac, a, ab.
        for (int i=start; i<set.size(); ++i) {
            Object elementToRemove = set.get(i);
            set.remove(i);
            computeSublistsHelper(set, results, i);
            // Reinserted at the same index so later iterations and the caller see the original
            // order.
            set.add(i, elementToRemove);
        }
    }

    public static void main(String args[]) {
        ArrayList list = new ArrayList();
        list.add("a");
        list.add("b");
        list.add("c");
        ArrayList powerset = new ArrayList();
        computeSublists(list, powerset);
        for (int i=0; i<powerset.size(); ++i) {
            ArrayList subset = (ArrayList)powerset.get(i);
            for (int j=0; j<subset.size(); ++j) 
                System.out.print(subset.get(j) + " ");
            System.out.println("");
        }
    }
}
