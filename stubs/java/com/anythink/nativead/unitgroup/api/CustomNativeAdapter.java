package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

/** Stand-in for the TopOn ad SDK's base of a custom network's native ads (not served by any registry). */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
