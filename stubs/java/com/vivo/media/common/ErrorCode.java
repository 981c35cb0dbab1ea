/*
 * Stand-in for the vivo media SDK's result codes (com.vivo.media.common), which no registry
 * serves: what a motion photo muxer run answers.
 */
package com.vivo.media.common;

public enum ErrorCode {
    OK, PARAM_INVALID, FILE_IO, META_MODIFY_FAIL
}
