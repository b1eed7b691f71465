/*
 * Works on Info structures through their entries and references: a static comparison of two sets
 * by the identity of the Info each entry resolves to, deep copying or referencing of a sibling's
 * entries into this Info with optional recording in an InfoModificationLog, and an inclusive
 * integer range check that can report a trace line. Indexed sets are filled by appending in order;
 * other sets are filled by link.
 */
package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.process.Processor;

/**
 * InfoOperator - contains operations using references
 *  
 */
public class InfoOperator extends InfoResolver {
	
	/**
	 * Evaluate set operator for two info structures representing sets
	 * 
	 * @param setOperator set operator (one of _disjoint, _intersect or _identical)
	 */
	public static boolean evaluate(String setOperator, Info set1, Info set2) {
		// Two null sets count as identical and disjoint but not intersecting.
		if (set1 == null && set2 == null) {
			if ("_identical".equals(setOperator) || "_disjoint".equals(setOperator))
			   return true;
			return false;
		}
		// Exactly one null set is only disjoint.
		if (set1 == null || set2 == null) {
			if ("_disjoint".equals(setOperator))
			   return true;
			return false;
		
		}
		
		// Entries are compared by identity after resolving references, in an n1 by n2 nested loop.
		// isMatched2 records which entries of set2 were hit, so _identical can also check the
		// reverse direction. An operator other than the three named always ends with false.
		int n1 = set1.size();
		int n2 = set2.size();
		boolean isFound1 = true;
		boolean[] isMatched2 = new boolean[n2];
		for (int i1 = 0; i1 < n1; i1++) {
			Info entry1 = Info.byReference(set1.find(i1));
			boolean isFound2 = false;
			for (int i2 = 0; i2 < n2; i2++) {
				Info entry2 = Info.byReference(set2.find(i2));
			    if (entry1 == entry2) {
			    	if ("_disjoint".equals(setOperator)) {
			    	   return false;
			    	}
			    	else if ("_intersect".equals(setOperator)) {
			    		return true; //find one
			    	}
			    	else {
			    		isFound2 = true;
			    		isMatched2[i2] = true;
			    	}
			     }
			}
			// Duplicates are not counted: set1 {A,A} and set2 {A} are identical, because both A
			// entries find the same match.
			if (!isFound2) {
				if ("_identical".equals(setOperator)) {
					return false;
				}
				isFound1 = false;
			}
		}
		
		// Reaching this point means no match was found for _disjoint and no entry of set1 missing
		// from set2 for _identical, which also needs every entry of set2 in set1.
		// For _intersect it means nothing was shared.
		if ("_identical".equals(setOperator)) {
			// For example, set1 {A,B} and set2 {B,A,C} pass the first loop, but C stays unmatched,
			// so the result is false.
			for (int i2 = 0; i2 < n2; i2++) {
				if (!isMatched2[i2]) {
					return false;
				}
			}
		}
		if ("_identical".equals(setOperator) || "_disjoint".equals(setOperator))
			return true;
		
		return false;
	}

	/**
	 * Copy from sibling
	 */
	public boolean copyFrom(Info sibling, String entryLink, InfoModificationLog logRef) {
		// Returns false when the sibling is null or has no entry at entryLink. Otherwise this
		// Info's entry at that link, obtained through get with the same log, receives a deep copy.
		if (sibling != null) {
			Info entry = sibling.findLink(entryLink);
			if (entry != null) {
				Info childEntry = ((Info) this).get(entryLink,logRef);
				return childEntry.copyFrom(entry, logRef);
			}
		}
		return false;
	}
	
	public boolean copyFrom(Info sibling, InfoModificationLog logRef) {
		// A null or empty sibling copies nothing and still returns true.
		if (sibling != null && !sibling.isEmpty()) {
			
			//compare sibling with this value
			if (sibling._value != null || this._value != null || 
				sibling._resolved != null || this._resolved != null) {
				// The value is copied whenever either side has a value or a resolved reference, so
				// a value on this Info can also be overwritten by a sibling without one.
				copyValueFrom(sibling,logRef);
			}
			
			if (sibling.isIndexedSet() &&
				 (this.isIndexedSet() || this.isEmpty())) {
				// Indexed entries are appended in sibling order, and each copy then takes the
				// sibling entry's link through resetLink.
				int n = sibling.size();
				for (int i = 0; i < n; i++) {
					Info siblingEntry = sibling.find(i);
					Info entry = new Info();
					append(entry, logRef).copyFrom(siblingEntry,logRef);
					entry.resetLink(siblingEntry.getLink());
				}
				
			}
			else if (!this.isIndexedSet() && !this.isValue()) { //copy to set
				//put at link
			   for (int i = 0, n = sibling.size(); i < n; i++) {
				   Info siblingEntry = sibling.find(i);
				   Info entry = new Info();
				   entry = ((Info) this).add(siblingEntry.getLink(),entry,logRef);
				   entry.copyFrom(siblingEntry,logRef);
			   }
			   
			}
			else
				return false;
		}
		// false is returned only when this Info is a value, or an indexed set receiving from a
		// sibling that is not indexed.
		return true;
	}
	
	public boolean addReferenceTo(Info sibling, InfoModificationLog logRef) {
		
		// When neither side has entries, this Info is resolved straight to the sibling instead of
		// referencing individual entries.
		if (sibling != null && !sibling.isEmpty()) {
			
			//both without entries: reference the sibling itself
			if (sibling.size() == 0 && this.size() == 0) {
				this.setResolved(sibling);
				return true;
			}
			
			
			if (sibling.isIndexedSet() &&
				 (this.isIndexedSet() || this.isEmpty())) {
				int n = sibling.size();
				for (int i = 0; i < n; i++) {

					Info siblingEntry = sibling.find(i);
					appendReference(siblingEntry, logRef);
				}
				
			}
			else if (!this.isIndexedSet() && (this.isEmpty() ||  (this.size() > 0))) {
				//reference each entry at its link
			   for (int i = 0, n = sibling.size(); i < n; i++) {
				   Info siblingEntry = sibling.find(i);
				   
				   ((Info) this).addReference(siblingEntry.getLink(),siblingEntry,logRef);
			   }
			   
			}
			else
				return false;
		}
		return true;
	}
	
	
	
	/**
	 * A missing _from defaults to 0 and a missing _to to Integer.MAX_VALUE. A non-numeric bound
	 * makes parseInt throw NumberFormatException.
	 */
	public static boolean checkRange(Info range, int value, String id, int tfBundle, Processor processor) {
		boolean isTrue = false;
		String sFrom = range.getValue("_from");
		String sTo = range.getValue("_to");
		
		int from = 0;
		int to = Integer.MAX_VALUE;
		
		if (sFrom != null) {
			from = Integer.parseInt(sFrom);
		}
		if (sTo != null) {
			to = Integer.parseInt(sTo);
		}
		// Both bounds are inclusive: with _from "3" and _to "7", the value 7 is in range.
		isTrue = (value >= from && value <= to);
		
		if (processor.isTraceOn()) {
			// The trace text has the form "id 7 in [3,7]".
			processor.reportTrace("TF_LOG_RANGE", new StringBuffer(id).append(" ").append(Integer.toString(value)).append(" ")
			             .append(isTrue? "in" : "not in").append(" [").append(Integer.toString(from)).append(",")
			             .append(Integer.toString(to)).append("]").toString(), tfBundle, _log);
		    
		}
		
   		return isTrue;
	}
	
}
