/*
 * Declares the Room access points for the settings and blacklist tables: replacing inserts,
 * deletion of one blacklist entry, Rx reads of the stored settings and blacklist, and a
 * caller-built raw statement for settings updates.
 */
package com.obvora.internal.data.room.settings;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSettings(PulsateSettingsDBO settingsDBO);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBlacklist(PulsateBlacklistDBO blacklistDBO);

    @Delete
    void deleteBlacklist(PulsateBlacklistDBO blacklistDBO);

    /**
     * The Single fails with EmptyResultSetException when the settings table has no row.
     */
    @Query("select * from pulsate_settings")
    Single<PulsateSettingsDBO> getSettings();

    @Query("select * from pulsate_blacklist")
    Single<List<PulsateBlacklistDBO>> getBlacklist();

    @RawQuery
    int updateSettings(SupportSQLiteQuery query);

}
