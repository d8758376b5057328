/*
 * Room data-access interface for locally stored user records: queued user actions, user updates,
 * the current user and per-alias user data. Reads return RxJava Singles. Inserts, deletes and the
 * raw update are plain methods that run synchronously on the calling thread.
 */
package com.obvora.internal.data.room.user;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateUserDao {

    @Query("SELECT * FROM pulsate_user_actions")
    Single<List<PulsateUserActionDBO>> getUserActions();

    @Insert
    void insertUserAction(PulsateUserActionDBO pulsateUserActionDBO);

    @Query("DELETE FROM pulsate_user_actions")
    void deleteAllUserActions();

    @Query("SELECT * FROM pulsate_user_updates")
    Single<List<PulsateUserUpdateDBO>> getUserUpdates();

    @Insert
    void insertUserUpdate(PulsateUserUpdateDBO pulsateUserUpdateDBO);

    @Query("DELETE FROM pulsate_user_updates")
    void deleteAllUserUpdates();

    /**
     * Reads only the row whose cuid is 1. insertCurrentUser uses REPLACE, so a row that conflicts
     * with an existing one overwrites it instead of being rejected.
     */
    @Query("SELECT * FROM pulsate_current_user WHERE cuid ='1'")
    Single<PulsateCurrentUserDBO> getCurrentUser();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCurrentUser(PulsateCurrentUserDBO pulsateCurrentUserDBO);

    /**
     * The Java constant true is joined into the SQL text, so the filter compares isUserAction with
     * the literal 'true'. alias and actionName are bound parameters, and actionName is matched
     * against the data column.
     */
    @Query("SELECT * FROM pulsate_user_actions WHERE isUserAction = '" + true + "' AND alias = :alias AND data= :actionName")
    Single<List<PulsateUserActionDBO>> getUserAction(String alias, String actionName);

    @Query("SELECT * FROM pulsate_user_data WHERE alias = :alias")
    Single<PulsateUserDataDBO> getUserDataForAlias(String alias);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserData(List<PulsateUserDataDBO> asList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserData(PulsateUserDataDBO pulsateUserDataDBO);

    @Query("DELETE FROM pulsate_user_data")
    void deleteAllUserData();

    @Query("DELETE FROM pulsate_user_data WHERE alias =:alias")
    void deleteUserDataForAlias(String alias);

    /**
     * The caller supplies the complete statement and its bound arguments.
     */
    @RawQuery
    int updateUserData(SupportSQLiteQuery query);

}
