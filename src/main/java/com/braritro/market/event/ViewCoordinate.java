/*
 * Declares an empty class with no fields or methods.
 */
package com.braritro.market.event;

public class ViewCoordinate {
}
