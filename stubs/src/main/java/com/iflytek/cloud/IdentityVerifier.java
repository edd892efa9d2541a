/*
 * Stand-in for the biometric cloud SDK's IdentityVerifier (com.iflytek.cloud), which no registry
 * serves. The cloud's model store is kept in the process: per scene ("ifr" face, "ivp" voice) and
 * auth_id. A session (startWorking, writeData, stopWrite) enrolls or verifies from the data
 * written; execute answers "query", "delete" and, for voice, "download" (new number passwords).
 * Answers reach the listener on the main thread, as JSON with "ret" 0, or as a SpeechError.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IdentityVerifier {
    /** Session id event; the Bundle holds "session_id". */
    public static final int EVENT_SESSION_ID = 20001;
    /** Volume event; arg1 is the volume, 0-30. */
    public static final int EVENT_VOLUME = 10012;

    /** Enrolled models by scene and auth_id: the count of accepted enroll writes. */
    private static final Map<String, Model> MODELS = new HashMap<>();

    /**
     * These models live only in this process and are gone once it ends, whereas the service keeps
     * them in the cloud.
     */
    private static final class Model {
        int enrolled;
        int required;

        boolean complete() {
            return enrolled >= required;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private IdentityListener sessionListener;
    private Map<String, String> sessionParameters;
    private Map<String, String> writeParameters = new HashMap<>();
    private ByteArrayOutputStream sessionData;

    private IdentityVerifier() {
    }

    public static IdentityVerifier createVerifier(Context context, InitListener listener) {
        IdentityVerifier verifier = new IdentityVerifier();
        if (listener != null) {
            listener.onInit(0);
        }
        return verifier;
    }

    /** A null value removes the key; the key "params" with null clears every parameter. */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    public void startWorking(IdentityListener listener) {
        cancel();
        sessionListener = listener;
        sessionParameters = new HashMap<>(parameters);
        sessionData = new ByteArrayOutputStream();
        writeParameters = new HashMap<>();
        if (sessionParameters.get("scenes") == null || sessionParameters.get("auth_id") == null
                || sessionParameters.get("sst") == null) {
            error(listener, SpeechError.ERROR_INVALID_PARAM);
            sessionListener = null;
            return;
        }
        // An enrollment left unfinished by an earlier session starts over.
        String key = sessionParameters.get("scenes") + "/" + sessionParameters.get("auth_id");
        Model model = MODELS.get(key);
        if ("enroll".equals(sessionParameters.get("sst")) && model != null && !model.complete()) {
            MODELS.remove(key);
        }
        Bundle bundle = new Bundle();
        bundle.putString("session_id", UUID.randomUUID().toString());
        event(listener, EVENT_SESSION_ID, 0, bundle);
    }

    public void writeData(String scene, String params, byte[] data, int offset, int length) {
        // The recording thread writes while the main thread may end the session.
        IdentityListener listener = sessionListener;
        if (listener == null) {
            return;
        }
        writeParameters.putAll(parse(params));
        sessionData.write(data, offset, length);
        if ("ivp".equals(scene)) {
            event(listener, EVENT_VOLUME, volume(data, offset, length), null);
        }
    }

    public void stopWrite(String scene) {
        IdentityListener listener = sessionListener;
        if (listener == null) {
            return;
        }
        if (sessionData.size() == 0) {
            sessionListener = null;
            error(listener, SpeechError.ERROR_NO_DATA);
            return;
        }
        // Only whether any data arrived matters here; its content is dropped unread. So every
        // enroll stop counts as one accepted recording, and every verify is accepted once the
        // model is complete, whereas the service judges the recorded face or voice.
        sessionData.reset();
        String key = scene + "/" + sessionParameters.get("auth_id");
        Model model = MODELS.get(key);
        try {
            if ("enroll".equals(sessionParameters.get("sst"))) {
                if (model != null && model.complete()) {
                    sessionListener = null;
                    error(listener, SpeechError.ERROR_MODEL_EXISTS);
                    return;
                }
                if (model == null) {
                    model = new Model();
                    model.required = "ivp".equals(scene) ? intOf(writeParameters.get("rgn"), 1) : 1;
                    MODELS.put(key, model);
                }
                // A voice enrollment takes "rgn" recordings in one session; each stopWrite ends one.
                model.enrolled++;
                if (model.complete()) {
                    sessionListener = null;
                }
                JSONObject result = new JSONObject().put("ret", 0).put("sst", "enroll").put("ssub", scene);
                if ("ivp".equals(scene)) {
                    result.put("suc", String.valueOf(model.enrolled)).put("rgn", String.valueOf(model.required));
                }
                result(listener, result);
            } else {
                sessionListener = null;
                if (model == null || !model.complete()) {
                    error(listener, SpeechError.ERROR_NO_MODEL);
                    return;
                }
                JSONObject decision = new JSONObject().put("decision", "accepted");
                result(listener, new JSONObject().put("ret", 0).put("sst", "verify").put("ssub", scene)
                        .put("task_result", new JSONObject().put("result", new JSONArray().put(decision))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void execute(String scene, String command, String params, IdentityListener listener) {
        String key = scene + "/" + parameters.get("auth_id");
        Model model = MODELS.get(key);
        try {
            if ("query".equals(command)) {
                boolean exists = model != null && model.complete();
                result(listener, new JSONObject().put("ret", 0).put("result", exists));
            } else if ("delete".equals(command)) {
                if (model == null) {
                    error(listener, SpeechError.ERROR_NO_MODEL);
                    return;
                }
                MODELS.remove(key);
                result(listener, new JSONObject().put("ret", 0).put("result", true));
            } else if ("download".equals(command) && "ivp".equals(scene)) {
                int count = intOf(parse(params).get("rgn"), 1);
                JSONArray passwords = new JSONArray();
                for (int i = 0; i < count; i++) {
                    // These digits are random and never checked later. A verify session here
                    // accepts whatever was spoken, unlike the service, which expects the
                    // downloaded password to be read aloud.
                    StringBuilder digits = new StringBuilder();
                    for (int d = 0; d < 8; d++) {
                        digits.append(random.nextInt(10));
                    }
                    passwords.put(digits.toString());
                }
                result(listener, new JSONObject().put("ret", 0).put("num_pwd", passwords));
            } else {
                error(listener, SpeechError.ERROR_INVALID_PARAM);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the running session with no answer. */
    public void cancel() {
        sessionListener = null;
    }

    public void destroy() {
        cancel();
        parameters.clear();
    }

    /** "k=v,k=v" into a map; blanks around keys and values are dropped. */
    private static Map<String, String> parse(String params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    private static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 16-bit PCM loudness mapped onto 0-30. */
    private static int volume(byte[] pcm, int offset, int length) {
        double sum = 0;
        int samples = 0;
        for (int i = offset; i + 1 < offset + length; i += 2) {
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
            samples++;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double db = 10 * Math.log10(sum / samples);
        return (int) Math.max(0, Math.min(30, db * 30 / 90));
    }

    private void result(final IdentityListener listener, final JSONObject json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new IdentityResult(json.toString()), true);
            }
        });
    }

    private void error(final IdentityListener listener, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(code));
            }
        });
    }

    private void event(final IdentityListener listener, final int type, final int arg1, final Bundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(type, arg1, 0, bundle);
            }
        });
    }
}
