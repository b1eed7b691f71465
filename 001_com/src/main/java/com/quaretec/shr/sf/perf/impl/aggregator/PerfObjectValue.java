/*
 * Holds one performance object's counters as an ordered list of normal and averaging aggregator
 * values. Each add call builds a value from the given name, appends it and returns it, so its
 * position is its add order; the getters read a value back by that position.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.impl.PerfArrayList;

/**
 * Class PerfObjectValue.
 *
 */
class PerfObjectValue {
   private PerfArrayList counterList = new PerfArrayList();

   PerfObjectValue() {
   }

   AggregatorNormalValue getNormalValue(int pos) {
      AggregatorNormalValue valueObject = null;
      // A position past the end is caught and gives null. Each getter casts to its own type, so
      // read a position with the getter that matches the add call that filled it: for example,
      // addNormalValue("x") then addAveragingValue("y") puts "y" at position 1.
      try {
         valueObject = (AggregatorNormalValue) counterList.get(pos);
      }catch (IndexOutOfBoundsException ex) {
      }
      return valueObject;
   }
   
   AggregatorNormalValue addNormalValue(String name) {
      AggregatorNormalValue valueObject = new AggregatorNormalValue(name);
      counterList.add(valueObject);
      return valueObject;
   }
   
   AggregatorAvgValue getAveragingValue(int pos) {
      AggregatorAvgValue valueObject = null;
      try {
         valueObject = (AggregatorAvgValue) counterList.get(pos);
      }catch (IndexOutOfBoundsException ex) {
      }
      return valueObject;
   }
   
   AggregatorAvgValue addAveragingValue(String name) {
      AggregatorAvgValue valueObject = new AggregatorAvgValue(name);
      counterList.add(valueObject);
      return valueObject;
   }
   
   PerfArrayList getValueList() {
      return counterList;
   }

}
