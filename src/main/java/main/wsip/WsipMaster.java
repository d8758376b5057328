package main.wsip;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import main.wsip.models.WsipAccountCallback;
import main.wsip.models.WsipCallOnCallState;
import main.wsip.models.WsipLogWriter;

/**
 * The app's SIP layer over pjsua2: one endpoint with a TLS transport, one account registered at the
 * registrar, and at most one call. The stack calls back on its own thread, and so do the account
 * callback and the call-state listener.
 */
public class WsipMaster {

    private static final String TAG = "WsipMaster";
    private static WsipMaster instance;

    private Context context;
    private Endpoint endpoint;
    // pjsua2 does not keep the log writer alive by itself, so it is held while the endpoint lives.
    private WsipLogWriter logWriter;
    private volatile WsipAccount account;
    private volatile WsipCall call;
    private volatile WsipCallOnCallState onCallState;

    public static synchronized WsipMaster getInstance(Context context) {
        if (instance == null) {
            instance = new WsipMaster();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Starts the stack, logging up to logLevel to logWriter and taking SIP over TLS on port. A stack
     * that already runs is kept as it is.
     */
    public synchronized WsipMaster init(long logLevel, int port, WsipLogWriter logWriter) {
        if (endpoint != null) {
            return this;
        }
        Endpoint ep = null;
        try {
            ep = new Endpoint();
            ep.libCreate();
            EpConfig config = new EpConfig();
            config.getLogConfig().setLevel(logLevel);
            config.getLogConfig().setWriter(logWriter);
            ep.libInit(config);
            TransportConfig transport = new TransportConfig();
            transport.setPort(port);
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TLS, transport);
            ep.libStart();
            endpoint = ep;
            this.logWriter = logWriter;
        } catch (Exception e) {
            Log.e(TAG, "Could not start the SIP stack", e);
            if (ep != null) {
                ep.delete();
            }
        }
        return this;
    }

    public WsipMaster setOnCallState(WsipCallOnCallState onCallState) {
        this.onCallState = onCallState;
        return this;
    }

    /**
     * Registers idUri at the registrar through the proxy with the given credentials, in place of any
     * account before. callback.onRegister() runs each time the registrar accepts it.
     */
    public synchronized void setAccount(String idUri, String registrarUri, String proxyUri, String user,
                                        String password, WsipAccountCallback callback) {
        if (endpoint == null) {
            Log.e(TAG, "No SIP stack to register " + idUri);
            return;
        }
        unregister();
        AccountConfig config = new AccountConfig();
        config.setIdUri(idUri);
        config.getRegConfig().setRegistrarUri(registrarUri);
        config.getSipConfig().getProxies().add(proxyUri);
        config.getSipConfig().getAuthCreds().add(new AuthCredInfo("digest", "*", user, 0, password));
        WsipAccount acc = new WsipAccount(callback);
        // Held before create(): the registrar's answer may come on the stack's thread before it returns.
        account = acc;
        try {
            acc.create(config);
        } catch (Exception e) {
            account = null;
            Log.e(TAG, "Could not add the SIP account " + idUri, e);
        }
    }

    public boolean isRegisteredAcc() {
        WsipAccount acc = account;
        return acc != null && acc.registered;
    }

    /**
     * True from makeCall() until endCall(), also after the far end has ended the call.
     */
    public boolean isInCall() {
        return call != null;
    }

    public synchronized void makeCall(String uri) {
        if (account == null) {
            return;
        }
        WsipCall c = new WsipCall(account);
        call = c;
        try {
            c.makeCall(uri, new CallOpParam(true));
        } catch (Exception e) {
            Log.e(TAG, "Could not call " + uri, e);
            call = null;
            c.delete();
        }
    }

    public CallInfo getCallInfo() {
        WsipCall c = call;
        return c == null ? null : c.info();
    }

    /**
     * Hangs up the current call unless it has ended already, and forgets it.
     */
    public void endCall() {
        WsipCall c;
        synchronized (this) {
            c = call;
            call = null;
        }
        if (c == null) {
            return;
        }
        CallInfo ci = c.info();
        if (ci == null || ci.getState() != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            try {
                c.hangup(new CallOpParam(true));
            } catch (Exception e) {
                Log.e(TAG, "Could not hang up", e);
            }
        }
        c.delete();
    }

    public void mute(boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(on);
    }

    public void speaker(boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    public void sendDTMF(String digits) {
        WsipCall c = call;
        if (c == null) {
            return;
        }
        try {
            c.dialDtmf(digits);
        } catch (Exception e) {
            Log.w(TAG, "DTMF " + digits + " not sent", e);
        }
    }

    public synchronized void unregister() {
        if (account != null) {
            account.delete();
            account = null;
        }
    }

    /**
     * Ends the call, removes the account and stops the stack; microphone and speaker go back to
     * normal. The next init() starts the stack again.
     */
    public void onDestroy(Context context) {
        endCall();
        synchronized (this) {
            unregister();
            onCallState = null;
            if (endpoint != null) {
                try {
                    endpoint.libDestroy();
                } catch (Exception e) {
                    Log.e(TAG, "Could not stop the SIP stack", e);
                }
                endpoint.delete();
                endpoint = null;
                logWriter = null;
            }
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(false);
    }

    private static class WsipAccount extends Account {
        private final WsipAccountCallback callback;
        volatile boolean registered;

        WsipAccount(WsipAccountCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRegState(OnRegStateParam prm) {
            registered = prm.getCode().swigValue() / 100 == 2 && prm.getExpiration() > 0;
            Log.i(TAG, "Registration answer " + prm.getCode().swigValue() + ", registered: " + registered);
            if (registered && callback != null) {
                callback.onRegister();
            }
        }
    }

    private class WsipCall extends Call {
        // pjsua2 no longer reports a call once it has ended, so its last state stays readable.
        private volatile CallInfo lastInfo;

        WsipCall(Account account) {
            super(account);
        }

        CallInfo info() {
            try {
                lastInfo = getInfo();
            } catch (Exception ignored) {
            }
            return lastInfo;
        }

        @Override
        public void onCallState(OnCallStateParam prm) {
            CallInfo ci = info();
            Log.i(TAG, "Call state " + (ci != null ? ci.getState() : null));
            WsipCallOnCallState listener = onCallState;
            if (this == call && listener != null) {
                listener.onCallState();
            }
        }
    }
}
