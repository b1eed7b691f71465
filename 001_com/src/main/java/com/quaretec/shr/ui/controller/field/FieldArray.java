package com.quaretec.shr.ui.controller.field;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * This acts as a wrapper for an array of fields. It also creates
 * separate arrays for specific field types (like bucket fields) so
 * they can be easily accessed
 */
public class FieldArray {
	/**
	 * fieldList holds every added object in order. The other members hold extra references to some
	 * of the same objects.
	 */
	private ArrayList fieldList = null;
	private ArrayList bucketFields = null;
	private ArrayList bucketRefFields = null;
	private ArrayList attribBucketFields = null;
	private BeansField beansField = null;
	private StateServerField ssField = null;

	/**
	 * Initializes the field array
	 */
	public FieldArray() {
		fieldList = new ArrayList();
		bucketFields = new ArrayList();
		bucketRefFields = new ArrayList();
		attribBucketFields = new ArrayList();
	}

	/**
	 * Gets the iterator for the fields
	 * @return the iterator
	 */
	public Iterator iterator() {
		// This iterates the live list, so adding fields during iteration throws
		// ConcurrentModificationException.
		return fieldList.iterator();
	}

	/**
	 * Gets a ListIterator object
	 * @return the list iterator
	 */
	public ListIterator listIterator() {
		return fieldList.listIterator();
	}

	/**
	 * Adds an object (field) to the field array. If the field
	 * is of a specific type, it will add them to future specific Lists
	 * for easy access
	 *
	 * @param f the object to add (should be a Field)
	 */
	public void add(Object f) {
		// An object goes to the first matching branch only. Keep the more specific types ahead of
		// BucketField so a type that matches both tests is filed by the earlier check.
		if (f instanceof BucketRefField) {
			bucketRefFields.add(f);
		} else if (f instanceof AttribBucketField) {
			attribBucketFields.add(f);
		} else if (f instanceof BucketField) {
			bucketFields.add(f);
		} else if (f instanceof BeansField) {
			// Only the last BeansField or StateServerField added is kept here. Earlier ones remain
			// only in fieldList.
			beansField = (BeansField) f;
		} else if (f instanceof StateServerField) {
			ssField = (StateServerField) f;
		}

		// Every object is appended whatever its type. A non-Field at some index makes getField
		// throw ClassCastException there.
		fieldList.add(f);
	}

	/**
	 * Gets the field based on the position i
	 * @param i the index
	 *
	 * @return the Field
	 */
	public Field getField(int i) {
		return (Field) fieldList.get(i);
	}

	/**
	 * Gets the single value input field
	 * @param i the index
	 * @return the SingleValueInputField
	 */
	public SingleValueInputField getSingleValueInputField(int i) {
		// This throws ClassCastException if the field at i is another type, and
		// IndexOutOfBoundsException if i is out of range.
		return (SingleValueInputField) fieldList.get(i);
	}

	/**
	 * Gets the multi value input field
	 * @param i the index
	 * @return the MultiValueInputField
	 */
	public MultiValueInputField getMultiValueInputField(int i) {
		return (MultiValueInputField) fieldList.get(i);
	}

	/**
	 * Gets the state field
	 * @param i the index
	 * @return the StateField
	 */
	public StateField getStateField(int i) {
		return (StateField) fieldList.get(i);
	}

	/**
	 * Gets the beans field
	 * @return the beans field
	 */
	public BeansField getBeansField() {
		return beansField;
	}

	/**
	 * Gets the State Server Field
	 * @return the StateServerField
	 */
	public StateServerField getStateServerField() {
		return ssField;
	}

	/**
	 * Gets the list of bucket fields
	 * @return An ArrayList
	 */
	public ArrayList getBucketFields() {
		// This returns the live list, so caller changes affect this array.
		return bucketFields;
	}

	/**
	 * Gets the bucket ref list
	 * @return an ArrayList
	 */
	public ArrayList getBucketRefFields() {
		return bucketRefFields;
	}

	public ArrayList getAttribBucketFields() {
		return attribBucketFields;
	}

}
