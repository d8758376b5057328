package com.obvora.internal.data.room.user.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A queued attribute change: key, the change type ("update", "increment", "decrement"), the value
 * as text, the value's type and when it happened (epoch seconds). A newer change of a key replaces
 * the queued one.
 */
@Entity(tableName = "pulsate_user_update")
public class PulsateUserUpdateDBO {
    @PrimaryKey
    @NonNull
    public String key;
    public String type;
    public String value;
    public String valueType;
    public Long occuredAt;

    public PulsateUserUpdateDBO(@NonNull String key, String type, String value, String valueType, Long occuredAt) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.valueType = valueType;
        this.occuredAt = occuredAt;
    }
}
