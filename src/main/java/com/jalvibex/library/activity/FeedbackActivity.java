/*
 * Declares an activity with no behavior beyond the platform Activity defaults.
 */
package com.jalvibex.library.activity;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
