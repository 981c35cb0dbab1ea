package com.braritro.market.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * The automatic install, once the user turns it on in the system's accessibility settings: in the
 * system's package installer, it presses the install button, then the done button.
 */
public class AutoInstallService extends AccessibilityService {

    private static final String[] BUTTON_TEXTS = {"安装", "继续安装", "完成", "Install", "Done"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null || root.getPackageName() == null
                || !root.getPackageName().toString().contains("packageinstaller")) {
            return;
        }
        for (String text : BUTTON_TEXTS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isClickable() && node.isEnabled() && text.contentEquals(node.getText())) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return;
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
