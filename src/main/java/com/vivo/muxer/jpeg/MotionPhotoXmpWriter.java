/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.vivo.muxer.jpeg;

class MotionPhotoXmpWriter {

}
