/*
 * Reads a client id, a secret and the secret's time from the shared key-value base under fixed
 * keys.
 */
package com.braritro.market.entity;

public class ClientEntity extends BaseEntity {

    public int getClientId() {
        return getInt("clientId");
    }

    public String getClientSecret() {
        return getString("clientSecret");
    }

    public Long getClientSecretTime() {
        return getLong("clientSecretTime");
    }

}
