package com.obvora.external.pulsate.factory;

import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.AuthorizationData;

public class PulsateFactory {

    private final static String TAG = "PULSATE_MANAGER";

    /**
     * Returns an instance of [IPulsateManager] that must have had it's [AuthorizationData] previously set
     * in the manager by calling this function with the [AuthorizationData] param.
     */
    public static IPulsateManager getInstance() {
        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_PULSATE_MANAGER,
                PulsateLogTag.PULSATE_MANAGER,
                "IPulsateManager getInstance()"
        );

        // The component is only built by Pulsate.initializeWithDefaults, so this must not be
        // called before that has run.
        return Pulsate.mPulsateDaggerComponent.pulsateManager();
    }

    /**
     * Sets the given [AuthorizationData] in the manager and returns the [IPulsateManager].
     * Returns null if the [AuthorizationData] is null or its APP_ID or APP_KEY is empty or
     * contains spaces.
     */
    public static IPulsateManager getInstance(AuthorizationData authData) {

        PulsateDebugLogs.showLog(
                PulsateDebugLogs.LOG_PULSATE_MANAGER,
                PulsateLogTag.PULSATE_MANAGER,
                "IPulsateManager getInstance(" + authData + ")"
        );

        if (authData == null) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_PULSATE_MANAGER,
                    PulsateLogTag.PULSATE_MANAGER,
                    "authData is null"
            );
            return null;
        }

        // One space anywhere rejects the id, e.g. "app 1". The rejected id is written to the log.
        if (authData.APP_ID.isEmpty() || authData.APP_ID.contains(" ")) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_PULSATE_MANAGER,
                    PulsateLogTag.PULSATE_MANAGER,
                    "APP_ID is invalid - " + authData.APP_ID
            );
            return null;
        }

        // Same rule as APP_ID, but the key value is left out of the log.
        if (authData.APP_KEY.isEmpty() || authData.APP_KEY.contains(" ")) {
            PulsateDebugLogs.showLog(
                    PulsateDebugLogs.LOG_PULSATE_MANAGER,
                    PulsateLogTag.PULSATE_MANAGER,
                    "APP_KEY is invalid"
            );
            return null;
        }

        // The data is set before the manager is returned, so the caller gets a manager that
        // already holds it.
        Pulsate.mPulsateDaggerComponent.pulsateManager().setAuthorizationData(authData);

        return Pulsate.mPulsateDaggerComponent.pulsateManager();
    }
}
