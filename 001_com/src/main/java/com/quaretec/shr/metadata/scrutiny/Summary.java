/*
 * Logs the keys of _occurrencesMap with their Integer counts, highest first, limited to the top
 * _summaryThreshold entries and framed by banner messages. OccurrencesComparator orders keys by
 * their count in that map; printSummary sorts the keys with it and walks the sorted array
 * backwards.
 */
package com.quaretec.shr.metadata.scrutiny;

import com.quaretec.shr.util.logging.EpnyCriticalMessage;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Summary   {

	
	/**
	 * Maps each key to an Integer count, which printSummary casts without checking.
	 */
	protected HashMap _occurrencesMap = new HashMap();
	
	
	
	
	//threshold of how many of the top differences to print
	protected int _summaryThreshold = 10;
	
	
	
	
	
	
	
	public static class OccurrencesComparator implements Comparator {
		
		
        Map _data = null;

        public OccurrencesComparator(Map data) {
          _data=data;
        }

        /**
         * Keys with no count sort below all others, so they print last or are cut off; the rest
         * sort ascending by count.
         */
        public int compare(Object a, Object b) {
          Integer aValue = (Integer)_data.get(a);
          Integer bValue = (Integer)_data.get(b);
          if (aValue == null && bValue == null) {
            return 0;
          }
          if (aValue == null) {
            return -1;
          }
          if (bValue == null) {
            return 1;
          }

          return aValue.compareTo(bValue);
          
         
        }
		
    }
	
	
	
	
	
	public void printSummary(){
		
		int end;
		// An empty map logs nothing, not even the banners.
		if (_occurrencesMap.size() > 0){
			
			EpnyCriticalMessage.log("SCRUTINY_SUMMARY_000", "*********************************");
			EpnyCriticalMessage.log("SCRUTINY_SUMMARY_001", "Summary Count");
			
			//print the top types of changes
		    
			
		    Object[] keyset = _occurrencesMap.keySet().toArray();
			Arrays.sort(keyset, new OccurrencesComparator(_occurrencesMap));
		  
			//find the end index to sliced the topmost categories
			end = keyset.length > _summaryThreshold ? keyset.length - 1 - _summaryThreshold  : -1;
			
		    for (int i = keyset.length - 1; i>end; i-- ) {
		    	Object key = keyset[i];
		    	Integer count = (Integer)_occurrencesMap.get(key);
		    	EpnyCriticalMessage.log("SCRUTINY_SUMMARY_002", "{0}: {1}", new Object[]{key, count});
		    }
		    
		    EpnyCriticalMessage.log("SCRUTINY_SUMMARY_003", "End Summary Count");
		    EpnyCriticalMessage.log("SCRUTINY_SUMMARY_000", "*********************************");
		}
		
	}
}
