package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's ad source description (not served by any registry). */
public class ATAdInfo {
}
