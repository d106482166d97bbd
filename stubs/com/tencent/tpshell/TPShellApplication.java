// Stand-in for the app shell's Application base class (outside code, not here): a plain
// Application.
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}
