package com.obvora.internal.data.room.user.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The alias the SDK works for. There is one row, uid 1, replaced on every change; "" means no alias.
 */
@Entity(tableName = "pulsate_current_user")
public class PulsateCurrentUserDBO {
    @PrimaryKey(autoGenerate = true)
    public Long uid = 1L;
    public String alias = "";

    public PulsateCurrentUserDBO() {
    }

    @Ignore
    public PulsateCurrentUserDBO(String alias) {
        this.alias = alias;
    }
}
