/*
 * Declares an empty public class with no fields or methods.
 */
package org.daltenia.client.comm.http;

public class CCPlainSocketImpl {

}
