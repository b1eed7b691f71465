/*
 * Holds the scores a category scoring function produced, one Score per category BioRef. An ordered
 * list of BioRefs fixes the ranking order, and a map from BioRef to Score holds the values. Both
 * add methods write to both structures. sort() reorders the list in place through the inner
 * CategorySort, and sortAndTrim() then rebuilds the list and map from the leading entries. Callers
 * read results by position through getCategoryBioRefAt() and look up the Score by BioRef.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.sorting.ISortable;
import com.quaretec.shr.util.sorting.QSort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Encapsulation class of a collection of Score instances
 * that are the result of a category scoring function
 */

public class Scores implements Serializable {
	/**
	 * Maps each category BioRef to its Score; every BioRef in _categories has an entry here
	 * because both add methods write to both structures.
	 */
	protected HashMap _categoryToScore = new HashMap();
	/**
	 * Ranking order of the category BioRefs; only sort() and sortAndTrim() change it after adding.
	 */
	protected ArrayList _categories = new ArrayList();
	
	public void addScore(Category category, double score) {
		BioRef categoryBioRef = category.getCategoryBioRef();
		_categories.add(categoryBioRef);
		_categoryToScore.put(categoryBioRef, new Score(categoryBioRef, score));
	}
	
	public void addScore(Score score) {
		if (score != null) {
			_categories.add(score.getCategoryBioRef());
			_categoryToScore.put(score.getCategoryBioRef(), score);
		}
	}
	
	/**
	 * Sorts first, then trims the "tail" of the score results.
	 * @param trimSize The size of the set after slicing the result.
	 */
	public void sortAndTrim(int trimSize) {
	 	// Sorting comes first so the entries kept below are the leading ones in sorted order.
	 	sort();
	 	// When the size is at most trimSize only the sort takes effect; for example 5 categories
	 	// with trimSize 3 keep positions 0 to 2 and drop the other two scores from the map as
	 	// well.
	 	if (_categories.size() > trimSize) {		
			// Keep only the first trimSize categories.
			ArrayList categories = new ArrayList();		
			HashMap categoryToScore = new HashMap();
			for (int i = 0; i < trimSize; i++) {
				BioRef categoryBioRef = getCategoryBioRefAt(i);
				Score score = getScoreForCategoryBioRef(categoryBioRef);		
				categories.add(categoryBioRef);
				categoryToScore.put(categoryBioRef, score);
			}
			_categories = categories;
			_categoryToScore = categoryToScore;
		}
	}
	
	/**
	 * Sorts the categories by their scores.
	 */
	 public void sort() {
	 	// The CategorySort constructor runs the sort itself and swaps entries of this object's own
	 	// list, so nothing needs to be kept from it.
	 	new CategorySort(this);
	 }
	 
	
	public BioRef getCategoryBioRefAt(int i) {
		// Indexes at or past the end raise the exception below with a readable message; a negative
		// index falls through to ArrayList.get, which throws its own index exception.
		if (_categories.size() <= i) {
			throw new ArrayIndexOutOfBoundsException(
				"Category with index " + i + " doesn't exist.");
		} else {
			return (BioRef)_categories.get(i);
		}
	}
	
	public Score getScoreForCategory(Category category) {
		BioRef categoryBioRef = category.getCategoryBioRef();
		return getScoreForCategoryBioRef(categoryBioRef);
	}
	
	public Score getScoreForCategoryBioRef(BioRef categoryBioRef) {
		// Returns null for a null BioRef or for a category that was never added, so callers must
		// check the result.
		if ((categoryBioRef != null) &&
			(_categoryToScore != null) &&
			(_categoryToScore.containsKey(categoryBioRef))) {
			return (Score)_categoryToScore.get(categoryBioRef);
		} else {
			return null;
		}
	}
	
	protected int getPositionForCategory(Category category) {
		BioRef categoryBioRef = category.getCategoryBioRef();
		return getPositionForCategoryBioRef(categoryBioRef);
	}
	
	protected int getPositionForCategoryBioRef(BioRef categoryBioRef) {
		// indexOf gives -1 when the category is absent, and that value is returned unchanged.
		int index = _categories.indexOf(categoryBioRef);
		return index;
	}
	
	/**
	 * Inner class for sorting logic
	 */
	public class CategorySort implements ISortable {
		/**
		 * Aliases of the enclosing Scores' list and map, not copies, so swap() reorders the
		 * caller's ranking directly.
		 */
		protected ArrayList _categories;
		protected HashMap _categoryToScore;
		
		public CategorySort(Scores scores) {
			_categories = scores._categories;
			_categoryToScore = scores._categoryToScore;
			// QSort drives the ordering only through the ISortable callbacks below, which compare
			// indexes by their mapped score values.
			QSort sort = new QSort(this);
			sort.sort(true);
		}
		/**
		 * Only the list changes; the map is keyed by BioRef and stays valid after any swap.
		 */
		public void swap(int index1, int index2) {
			Object temp = _categories.get(index2);
			_categories.set(index2, _categories.get(index1));
			_categories.set(index1, temp);
		}
		public boolean lessThan(int index1, int index2) {
			// Relies on each listed BioRef having a Score in the map, which the add methods
			// guarantee.
			Score score1 = (Score)_categoryToScore.get(_categories.get(index1));
			Score score2 = (Score)_categoryToScore.get(_categories.get(index2));
			return score1.getScore() < score2.getScore();
		}
		public boolean greaterThan(int index1, int index2) {
			Score score1 = (Score)_categoryToScore.get(_categories.get(index1));
			Score score2 = (Score)_categoryToScore.get(_categories.get(index2));
			return score1.getScore() > score2.getScore();
		}
		public int getSize() {
			return _categories.size();
		}
	}
	
	public int getNumCategories() {
		return _categories.size();
	}
}
