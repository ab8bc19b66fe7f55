/*
 * Declares an empty public class with no fields or methods.
 */
package org.daltenia.fxclient.controls;

public class CCFocusTraversalPolicyGridAlgorithm {

}
