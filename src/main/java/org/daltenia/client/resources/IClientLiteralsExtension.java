/*
 * First source ClientLiterals asks; a null result hands the key to later sources.
 */
package org.daltenia.client.resources;

public interface IClientLiteralsExtension
{
    public String getLit (String literal);
}
