/*
 * Deprecated callback contract that hands a single new string through one method.
 */
package com.braritro.market.app;

@Deprecated
public interface TitleChangeable
{

    void newTitle(String newTitle);
}
