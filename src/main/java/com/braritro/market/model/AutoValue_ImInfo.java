package com.braritro.market.model;

/**
 * The final value class of ImInfo.
 */
final class AutoValue_ImInfo extends $AutoValue_ImInfo {
    AutoValue_ImInfo(String userId, String userSig) {
        super(userId, userSig);
    }
}
