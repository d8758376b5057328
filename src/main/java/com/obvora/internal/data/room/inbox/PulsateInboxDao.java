/*
 * Room DAO that caches inbox JSON per alias and message-thread JSON, replacing on a primary-key
 * clash.
 */
package com.obvora.internal.data.room.inbox;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Single;

@Dao
public interface PulsateInboxDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInbox(PulsateInboxDBO messagesDBO);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessages(PulsateMessagesDBO messagesDBO);

    @Query("SELECT * FROM pulsate_inbox WHERE alias = :alias")
    Single<PulsateInboxDBO> getInboxForAlias(String alias);

    /**
     * The table is keyed by guid alone, so saving a guid under another alias replaces the row, and
     * this lookup then fails.
     */
    @Query("SELECT * FROM pulsate_messages WHERE guid = :guid AND alias = :alias")
    Single<PulsateMessagesDBO> getMessages(String guid, String alias);
}
