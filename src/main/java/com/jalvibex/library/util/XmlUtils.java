/*
 * Reads boolean attributes from, and skips element subtrees in, an Android XmlResourceParser.
 */
package com.jalvibex.library.util;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class XmlUtils {
    private XmlUtils() {
    }

    /**
     * Finds the attribute by name. A resource reference is resolved through the Activity's
     * resources; otherwise the literal value is parsed. defaultValue is returned when no attribute
     * has that name.
     */
    public static boolean getBooleanAttribute(Activity activity, XmlResourceParser parser, String name, boolean defaultValue) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (!name.equals(parser.getAttributeName(i))) {
                continue;
            }
            int resourceId = parser.getAttributeResourceValue(i, 0);
            if (resourceId != 0) {
                return activity.getResources().getBoolean(resourceId);
            }
            return parser.getAttributeBooleanValue(i, defaultValue);
        }
        return defaultValue;
    }

    public static void skipTag(XmlResourceParser parser) throws XmlPullParserException, IOException {
        // Acts only when positioned on a START_TAG. depth counts nesting: starting at <a> in
        // <a><b/></a>, it goes 1, 2, 1, 0 and stops on </a>. Reaching END_DOCUMENT ends the loop
        // early.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            return;
        }
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
