// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// A local notification as the game schedules it.
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
    public String small_icon, packageName, icon_res, title, content, date, hour, min, activity, url, intent, ring_raw, packageDownloadUrl;
    public int icon_type, lights, ring, vibrate, type, action_type, style_id;
    public long builderId;
    public HashMap<String, Object> customContent;

    public void setSmall_icon(String v) { small_icon = v; }
    public void setIcon_type(int v) { icon_type = v; }
    public void setLights(int v) { lights = v; }
    public void setRing(int v) { ring = v; }
    public void setVibrate(int v) { vibrate = v; }
    public void setPackageName(String v) { packageName = v; }
    public void setIcon_res(String v) { icon_res = v; }
    public void setType(int v) { type = v; }
    public void setTitle(String v) { title = v; }
    public void setContent(String v) { content = v; }
    public void setDate(String v) { date = v; }
    public void setHour(String v) { hour = v; }
    public void setMin(String v) { min = v; }
    public void setBuilderId(long v) { builderId = v; }
    public void setAction_type(int v) { action_type = v; }
    public void setActivity(String v) { activity = v; }
    public void setUrl(String v) { url = v; }
    public void setIntent(String v) { intent = v; }
    public void setStyle_id(int v) { style_id = v; }
    public void setRing_raw(String v) { ring_raw = v; }
    public void setCustomContent(HashMap<String, Object> v) { customContent = v; }
    public void setPackageDownloadUrl(String v) { packageDownloadUrl = v; }
}
