// Stand-in for the game SDK's YMQuickApplication (not the real thing): a plain Application.
package com.dalterio.msdk.platform;

import android.app.Application;

public class YMQuickApplication extends Application {
}
