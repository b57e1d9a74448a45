package com.ads.display;

import android.app.Activity;

public class BrowserActivity extends Activity {
}
