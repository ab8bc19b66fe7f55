/*
 * Declares a public class with no fields, constructors or methods.
 */
package org.daltenia.fxclient.controls;

public class CCSceneManager {
}
