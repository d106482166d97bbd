/*
 * Runs at application start. It copies each key of the GDSDKConfig.json asset onto the
 * GDServerInfo public static field of the same name, then builds the plug-in components named in
 * the manifest meta-data and hands them to GDGameService. The two phases fail independently: a
 * settings error stops the remaining keys but components still load, and a component error keeps
 * the components already created.
 */
package com.lanralor.base.utils;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanralor.base.lib.GDGameService;
import com.lanralor.base.lib.IGDComponentLifeCircle;
import com.lanralor.server.GDServerInfo;
import com.lanralor.tool.GDToolUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the SDK settings into GDServerInfo and registers the plug-in components with
 * GDGameService.
 */
public class GDPluginService {
    private static final String TAG = "GOOD_PluginService";
    /** Asset whose keys are GDServerInfo's field names. */
    public static final String SETTINGS_FILE = "GDSDKConfig.json";
    /** Application meta-data: the component class names, comma-separated. */
    public static final String COMPONENTS_KEY = "GDPluginComponents";

    public static void init(Application application) {
        try {
            JSONObject settings = new JSONObject(new String(GDToolUtils.LoadFromAssets(SETTINGS_FILE), StandardCharsets.UTF_8));
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getField finds only public fields; a key with no such field throws and stops the
                // remaining keys, while fields set earlier keep their values.
                Field field = GDServerInfo.class.getField(key);
                // The null target requires static fields. Only int and boolean fields get typed
                // values, and any other field is assigned getString's result; for example
                // {"gameEdition":2} sets an int and {"isDebugMode":true} a boolean.
                field.set(null, field.getType() == int.class ? settings.getInt(key)
                        : field.getType() == boolean.class ? settings.getBoolean(key) : settings.getString(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "init: settings " + SETTINGS_FILE + " not loaded: " + e);
        }
        List<IGDComponentLifeCircle> components = new ArrayList<>();
        try {
            // getString with "" as default yields an empty string when the key is absent; with no
            // meta-data at all, metaData is null and the catch leaves the list empty.
            String names = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(COMPONENTS_KEY, "");
            // Splitting on commas and trimming skips spaces and empty entries, so "a.B, ,c.D"
            // yields a.B and c.D. Each class needs an accessible no-argument constructor and must
            // implement IGDComponentLifeCircle, or the cast fails.
            for (String name : names.split(",")) {
                if (!name.trim().isEmpty()) {
                    components.add((IGDComponentLifeCircle) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "init: components not created: " + e);
        }
        // Reached even after failures, so GDGameService always gets a list, possibly an empty one.
        GDGameService.setComponents(components);
    }
}
