// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// Registration gives a new token; accounts, tags and local notifications are kept; each result
// goes to the callback passed in.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    public static XGPushNotifactionCallback notifactionCallback;
    public static Activity startedActivity;
    public static final List<XGLocalMessage> localNotifications = new ArrayList<>();
    public static final Set<String> accounts = new LinkedHashSet<>();
    public static final Set<String> tags = new LinkedHashSet<>();

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) { notifactionCallback = callback; }
    public static void onActivityStarted(Activity activity) { startedActivity = activity; }
    public static void onActivityStoped(Activity activity) { startedActivity = null; }
    public static void clearLocalNotifications(Context context) { localNotifications.clear(); }
    /**
     * This stub only keeps the message in the list, whereas the Tencent SDK schedules it for its
     * date, hour and minute.
     */
    public static void addLocalNotification(Context context, XGLocalMessage message) { localNotifications.add(message); }
    public static void setTag(Context context, String tag) { tags.add(tag); }
    public static void deleteTag(Context context, String tag) { tags.remove(tag); }

    /**
     * This stub answers at once on the calling thread with a random token; the Tencent SDK
     * registers with its server and calls back later.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
        XGPushConfig.accessId = context.getPackageName().hashCode() & 0x7fffffffL;
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void registerPush(Context context, String account, String ticket, int ticketType, String qua, XGIOperateCallback callback) {
        accounts.add(account);
        registerPush(context, callback);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.token = null;
        callback.onSuccess(null, 0);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        accounts.clear();
        appendAccount(context, account, callback);
    }

    public static void appendAccount(Context context, String account, XGIOperateCallback callback) {
        accounts.add(account);
        callback.onSuccess(account, 0);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        accounts.remove(account);
        callback.onSuccess(account, 0);
    }

    public static void delAllAccount(Context context, XGIOperateCallback callback) {
        accounts.clear();
        callback.onSuccess(null, 0);
    }
}
