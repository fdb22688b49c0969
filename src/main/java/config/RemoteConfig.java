/*
 * Resolves every key in two layers: an override string in SharedPreferences wins, and otherwise
 * the parsed asset JSON answers. The typed getters parse that one string. The asset is read once,
 * when the lazily made singleton is built. Overrides are looked up again on every read, so a
 * setValue shows up on the next get without a restart.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import appcontext.AppContextHolder;

/**
 * The app's remote settings. There is no config server: the values are the defaults shipped in
 * assets/remote_config_defaults.json, each of which a local override may replace. Overrides live in
 * the SharedPreferences file "remote_config" (key -> value as text), written by {@link #setValue}
 * or by hand. A missing key reads as "", false or 0.
 */
public class RemoteConfig {
    public static final String DEFAULTS_ASSET = "remote_config_defaults.json";
    public static final String OVERRIDES_FILE = "remote_config";

    private static RemoteConfig instance;

    private final JSONObject defaults;

    private RemoteConfig(Context context) {
        this.defaults = readDefaults(context);
    }

    /**
     * Synchronized so that two first calls on different threads still build only one instance.
     */
    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    public String getString(String key) {
        String override = overrides().getString(key, null);
        if (override != null) {
            return override;
        }
        // fastjson gives null for a missing key and text for a number or boolean, so a JSON 5
        // reads as "5".
        String value = defaults.getString(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case and after trimming, is true. " TRUE " gives true; "1" or ""
        // gives false.
        return Boolean.parseBoolean(getString(key).trim());
    }

    public double getNumber(String key) {
        try {
            // "2.5" gives 2.5, while "" or "abc" throws and falls to 0.
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValue(String key, String value) {
        overrides().edit().putString(key, value).apply();
    }

    private SharedPreferences overrides() {
        return AppContextHolder.getInstance().getContext()
                .getSharedPreferences(OVERRIDES_FILE, Context.MODE_PRIVATE);
    }

    private static JSONObject readDefaults(Context context) {
        try (InputStream in = context.getAssets().open(DEFAULTS_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("RemoteConfig", "cannot read " + DEFAULTS_ASSET, e);
            return new JSONObject();
        }
    }
}
