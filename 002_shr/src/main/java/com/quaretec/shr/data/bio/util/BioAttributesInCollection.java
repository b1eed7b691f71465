/*
 * Describes which attribute paths to read from the bios in a collection reached through a path. It
 * can also carry nested descriptions for collections inside those bios, an extra Query filter and
 * a limit on how many bios to take. Descriptions nest recursively through collectionAttrs. Every
 * constructor ends up in the five-argument one, and all fields stay mutable through setters.
 */
package com.quaretec.shr.data.bio.util;

import com.quaretec.shr.data.bio.Query;

import java.io.Serializable;

public class BioAttributesInCollection implements Serializable, Cloneable {

  private String attrPathToCollection;
  private String[] attrPaths;
  private BioAttributesInCollection[] collectionAttrs;
  private Query additionalFilter;
  private int numBios;

  /**
   * Marks numBios as unlimited. The two- and three-argument constructors use it.
   */
  public static final int NUM_BIOS_ALL = -1;

  /**
   * Delegates to the three-argument form with no nested descriptions, so there is no filter and
   * the limit is NUM_BIOS_ALL.
   */
  public BioAttributesInCollection(String attrPathToCollection, String[] attrPaths) {
    this(attrPathToCollection, attrPaths, null);
  }

  /**
   * Builds a description with no nested collection descriptions; the caller chooses the filter and
   * the count.
   */
  public BioAttributesInCollection(String attrPathToCollection,
                                   String[] attrPaths,
                                   Query additionalFilter,
                                   int numBios) {
    this(attrPathToCollection,
         attrPaths,
         null,
         additionalFilter,
         numBios);
  }

  public BioAttributesInCollection(String attrPathToCollection,
                                   String[] attrPaths,
                                   BioAttributesInCollection[] collectionAttrs) {
    this(attrPathToCollection,
         attrPaths,
         collectionAttrs,
         null,
         NUM_BIOS_ALL);
  }

  public BioAttributesInCollection(String attrPathToCollection,
                                   String[] attrPaths,
                                   BioAttributesInCollection[] collectionAttrs,
                                   Query additionalFilter,
                                   int numBios) {
    this.additionalFilter = additionalFilter;
    this.attrPaths = attrPaths;
    this.attrPathToCollection = attrPathToCollection;
    this.collectionAttrs = collectionAttrs;
    this.numBios = numBios;
  }

  /**
   * Object.clone gives a shallow copy. The clone shares the attrPaths and collectionAttrs arrays
   * and the Query with the original, so changing an element through one object shows in the other.
   * Replacing a whole field with a setter affects only that object.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String[] getAttrPaths() {
    return attrPaths;
  }

  public void setAttrPaths(String[] attrPaths) {
    this.attrPaths = attrPaths;
  }

  public String getAttrPathToCollection() {
    return attrPathToCollection;
  }

  public void setAttrPathToCollection(String attrPathToCollection) {
    this.attrPathToCollection = attrPathToCollection;
  }

  public BioAttributesInCollection[] getCollectionAttrs() {
    return collectionAttrs;
  }

  public void setCollectionAttrs(BioAttributesInCollection[] collectionAttrs) {
    this.collectionAttrs = collectionAttrs;
  }

  public Query getAdditionalFilter() {
    return additionalFilter;
  }

  public void setAdditionalFilter(Query additionalFilter) {
    this.additionalFilter = additionalFilter;
  }

  public int getNumBios() {
    return numBios;
  }

  public void setNumBios(int numBios) {
    this.numBios = numBios;
  }
}
