/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.quaretec.shr.workflow;

public class RunJavaScript {
}
