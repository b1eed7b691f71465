package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.BioRef;

import java.io.Serializable;

/**
 * Defines an interface between the models and the rest of the system.
 * A score has a category and a numerical value representing the score.
 * By agreement, should have a value between 0 and 1.
 * <p>
 * This class is used when classifying documents or when testing the models.
 * <p/>
 *
 */
public class Score implements Serializable {

	protected BioRef _categoryBioRef;

	protected double _score;

	/**
	 * The score is left at 0.
	 */
	public Score(BioRef categoryBioRef) {
		_categoryBioRef = categoryBioRef;
	}

	/**
	 * Only the category's bio ref is kept, not the category itself.
	 */
	public Score(Category category, double score) {
		_categoryBioRef = category.getCategoryBioRef();
		_score = score;
	}

	public Score(BioRef categoryBioRef, double score) {
		_categoryBioRef = categoryBioRef;
		_score = score;
	}

	public BioRef getCategoryBioRef() {
		return _categoryBioRef;
	}

	public double getScore() {
		return _score;
	}
}
