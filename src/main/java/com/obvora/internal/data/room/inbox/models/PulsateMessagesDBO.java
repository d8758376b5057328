package com.obvora.internal.data.room.inbox.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The last messages of one thread (by guid) for an alias, as the server's JSON.
 */
@Entity(tableName = "pulsate_messages")
public class PulsateMessagesDBO {
    @PrimaryKey
    @NonNull
    public String guid;
    @NonNull
    public String alias;
    @NonNull
    public String messagesJSON;

    public PulsateMessagesDBO(@NonNull String guid, @NonNull String alias, @NonNull String messagesJSON) {
        this.guid = guid;
        this.alias = alias;
        this.messagesJSON = messagesJSON;
    }
}
