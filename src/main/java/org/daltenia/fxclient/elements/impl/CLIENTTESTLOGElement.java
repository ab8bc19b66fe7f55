/*
 * Reuses DUMMYElement unchanged under its own element class name.
 */
package org.daltenia.fxclient.elements.impl;

public class CLIENTTESTLOGElement extends DUMMYElement {}
