/*
 * Room entity whose only column is the refused token itself, so each token is stored once.
 */
package com.obvora.internal.data.room.settings.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An api access token the server refused.
 */
@Entity(tableName = "pulsate_blacklist")
public class PulsateBlacklistDBO {
    @PrimaryKey
    @NonNull
    public String apiAccessToken;

    public PulsateBlacklistDBO(@NonNull String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }
}
