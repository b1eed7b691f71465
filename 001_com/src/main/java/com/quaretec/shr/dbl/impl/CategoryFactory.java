/*
 * Builds a fixed static tree of DBL2 categories rooted at DBL, each with an event code that
 * ContextImpl passes on to its base context. Each CategoryImpl adds itself to its parent when it
 * is constructed, so the tree exists once the class has been initialised, and the lookups walk it.
 */
package com.quaretec.shr.dbl.impl;

import com.quaretec.shr.dbl.DBL2Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryFactory {


	public static DBL2Category getTopLevelCategory() {
		return DBL;
	}

	/**
	 * Does a linear search by exact name over the list that getAllCategories builds. It returns
	 * the first match, or null when the name is null or no category has that name.
	 */
	public static DBL2Category findByName(String name) {
		if (name == null) return null;
		Iterator iterCats = getAllCategories().iterator();
		while (iterCats.hasNext()) {
			DBL2Category cat = (DBL2Category) iterCats.next();
			if (cat.getName().equals(name)) {
				return cat;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call, with the categories below the root in depth-first pre-order
	 * first and DBL last.
	 */
	public static List getAllCategories() {
		List all = new ArrayList(DBL.getAllChildren());
		all.add(DBL);
		return all;
	}

	/**
	 * Static fields are initialised in textual order, so each parent must be declared before its
	 * children or the child's constructor would call addToChildren on null.
	 */
	public static final CategoryImpl
		DBL = new CategoryImpl("DBL"),
		EXPRESSIONS = new CategoryImpl("Expression", DBL, 0),
		ALERT_EXPRESSION = new CategoryImpl("Alerts", EXPRESSIONS, 0),
		ALERT_EVENT_EXPRESSION = new CategoryImpl("AlertEvent", ALERT_EXPRESSION, 4),
		ALERT_SUBSCRIPTION_EXPRESSION = new CategoryImpl("AlertSubscritpion", ALERT_EXPRESSION, 4),
		STATEMENT = new CategoryImpl("Statement", DBL, 0),
		BIO_STATEMENT = new CategoryImpl("BioStatement", STATEMENT, 0),
		AFTER_DELETE_BIO_STATEMENT = new CategoryImpl("AfterDeleteBioStatement", BIO_STATEMENT, 5),
		AFTER_INSERT_BIO_STATEMENT = new CategoryImpl("AfterInsertBioStatement", BIO_STATEMENT, 3),
		AFTER_UPDATE_BIO_STATEMENT = new CategoryImpl("AfterUpdateBioStatement", BIO_STATEMENT, 4),
		BEFORE_DELETE_BIO_STATEMENT = new CategoryImpl("BeforeDeleteBioStatement", BIO_STATEMENT, 2),
		BEFORE_INSERT_BIO_STATEMENT = new CategoryImpl("BeforeInsertBioStatement", BIO_STATEMENT, 0),
		BEFORE_UPDATE_BIO_STATEMENT = new CategoryImpl("BeforeUpdateBioStatement", BIO_STATEMENT, 1),
		FINAL_BEFORE_DELETE_BIO_STATEMENT = new CategoryImpl("FinalBeforeDeleteBioStatement", BIO_STATEMENT, 12),
		FINAL_BEFORE_INSERT_BIO_STATEMENT = new CategoryImpl("FinalBeforeInsertBioStatement", BIO_STATEMENT, 10),
		FINAL_BEFORE_UPDATE_BIO_STATEMENT = new CategoryImpl("FinalBeforeUpdateBioStatement", BIO_STATEMENT, 11)
		;

}
