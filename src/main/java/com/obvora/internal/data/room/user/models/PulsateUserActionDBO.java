package com.obvora.internal.data.room.user.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A user action on a campaign (by guid) with every time it happened, queued until it is sent.
 */
@Entity(tableName = "pulsate_user_action")
public class PulsateUserActionDBO {
    @PrimaryKey(autoGenerate = true)
    public Long uid;
    public String guid;
    public String action;
    public List<String> occurredAtList = new ArrayList<>();

    public PulsateUserActionDBO() {
    }

    @Ignore
    public PulsateUserActionDBO(String guid, String action, List<String> occurredAtList) {
        this.guid = guid;
        this.action = action;
        this.occurredAtList = occurredAtList;
    }
}
