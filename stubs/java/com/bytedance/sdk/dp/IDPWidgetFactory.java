package com.bytedance.sdk.dp;

/** Stand-in for the content SDK's widget factory (not served by any registry). */
public class IDPWidgetFactory {

    public IDPWidget createDraw() {
        return new IDPWidget();
    }

    public IDPWidget createDoubleFeed() {
        return new IDPWidget();
    }

    public IDPWidget createGrid() {
        return new IDPWidget();
    }
}
