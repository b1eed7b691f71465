/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaretec.shr.workflow.xml;

public class ComputedBioClassId {

}
