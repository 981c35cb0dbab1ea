/*
 * Stand-in for the vivo live photo SDK (no registry serves it): where a motion photo's video lies
 * in its file, for a player.
 */
package com.vivo.external_livephoto;

public class VideoPlayerInfo {
}
