/*
 * Stand-in for the Imaging library's editing modes (me.minetsh.imaging, served only by JitPack).
 */
package me.minetsh.imaging.core;

/** What a touch on the picture does: nothing, draw (DOODLE), erase drawing (MOSAIC), or frame a crop (CLIP). */
public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
