package com.braritro.market.animation;

/**
 * The transition listener that does nothing by itself (TransitionListenerAdapter), under the
 * name that the album screen uses.
 */
public class SimpleTransitionListener extends TransitionListenerAdapter {
}
