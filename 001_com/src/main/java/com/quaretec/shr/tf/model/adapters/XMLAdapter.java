/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.quaretec.shr.tf.model.adapters;

public class XMLAdapter {

}
