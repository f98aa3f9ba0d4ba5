package com.jalvibex.library.send;

import android.app.Activity;

public class SendBundleActivity extends Activity {
}
