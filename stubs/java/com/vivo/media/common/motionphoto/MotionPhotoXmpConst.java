/*
 * Stand-in for the vivo media SDK's motion photo XMP names (no registry serves the SDK): it
 * registers the prefixes of the namespaces that a motion photo's XMP uses with XMPCore.
 */
package com.vivo.media.common.motionphoto;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.adobe.internal.xmp.XMPSchemaRegistry;

public final class MotionPhotoXmpConst {
    public static final String NS_GOOGLE_CAMERA = "http://ns.google.com/photos/1.0/camera/";
    public static final String NS_GOOGLE_CONTAINER = "http://ns.google.com/photos/1.0/container/";
    public static final String NS_GOOGLE_CONTAINER_ITEM = "http://ns.google.com/photos/1.0/container/item/";
    public static final String NS_VIVO_CAMERA = "http://ns.vivo.com/photos/1.0/camera/";

    private MotionPhotoXmpConst() {
    }

    /** Registers GCamera, Container, Item and vcamera (when register is true). */
    public static void registerNamespace(boolean register) {
        if (!register) return;
        XMPSchemaRegistry registry = XMPMetaFactory.getSchemaRegistry();
        try {
            registry.registerNamespace(NS_GOOGLE_CAMERA, "GCamera");
            registry.registerNamespace(NS_GOOGLE_CONTAINER, "Container");
            registry.registerNamespace(NS_GOOGLE_CONTAINER_ITEM, "Item");
            registry.registerNamespace(NS_VIVO_CAMERA, "vcamera");
        } catch (XMPException e) {
            throw new IllegalStateException(e);
        }
    }
}
