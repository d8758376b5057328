package com.obvora.internal.data.room.settings.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.obvora.internal.dagger.module.PulsateNetworkModule;

/**
 * The SDK's settings. There is one row, uid 1, which every update addresses.
 */
@Entity(tableName = "pulsate_settings")
public class PulsateSettingsDBO {
    @PrimaryKey(autoGenerate = true)
    public Long uid = 1L;
    public String guid;
    public String fcmToken;
    public String appId;
    public String apiKey;
    public boolean sessionStart = false;
    public Long lastSessionStartMillis;
    /** Seconds a small in-app notification stays on screen. */
    public int inAppDuration = 5;
    public boolean isNewThreadBtnEnabled = true;
    public boolean useInitialsForUserAvatar = true;
    public boolean isInboxRightBtnEnabled = false;
    public boolean isMicrofencingEnabled = false;
    public String serverUrl = PulsateNetworkModule.DEFAULT_SERVER_URL;
    public boolean isFirstLocationPermissionAsk = true;
}
