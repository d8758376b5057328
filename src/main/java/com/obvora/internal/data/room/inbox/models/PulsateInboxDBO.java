package com.obvora.internal.data.room.inbox.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The last inbox received for an alias, as the server's JSON.
 */
@Entity(tableName = "pulsate_inbox")
public class PulsateInboxDBO {
    @PrimaryKey
    @NonNull
    public String alias;
    @NonNull
    public String inboxJSON;

    public PulsateInboxDBO(@NonNull String alias, @NonNull String inboxJSON) {
        this.alias = alias;
        this.inboxJSON = inboxJSON;
    }
}
