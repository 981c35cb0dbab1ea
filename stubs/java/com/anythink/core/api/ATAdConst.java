package com.anythink.core.api;

/** Stand-in for the TopOn ad SDK's constants (not served by any registry). */
public class ATAdConst {

    public enum CURRENCY {
        USD,
        RMB,
        RMB_CENT
    }
}
