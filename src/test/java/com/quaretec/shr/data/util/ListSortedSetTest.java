package com.quaretec.shr.data.util;

import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

/** The set that keeps its elements in the order they were added. */
public class ListSortedSetTest extends TestCase
{
   /** Adding an element again changes nothing: no duplicate, and the order stays the same. */
   public void testAddingAPresentElementKeepsTheSet() throws Exception
   {
      ListSortedSet set = new ListSortedSet();
      set.addAll(Arrays.asList(new String[] { "a", "b", "c" }));
      assertFalse(set.add("a"));
      assertEquals(Arrays.asList(new String[] { "a", "b", "c" }), new ArrayList(set));
      assertTrue(set.contains("b"));
   }
}
