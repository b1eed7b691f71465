/*
 * Appends each source item not already in target, so a list target keeps its order without
 * duplicates.
 */
package com.quaretec.shr.metadata.codegen;

import java.util.Collection;
import java.util.Iterator;

public class Util
{

    public static void addAllUnique(Collection target, Collection source)
    {
        Iterator sourceIter = source.iterator();
        while(sourceIter.hasNext())
        {
            Object item=sourceIter.next();
            if(!target.contains(item))
            {
                target.add(item);
            }
        }
    }

}
