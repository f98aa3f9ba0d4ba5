/*
 * Locates WebView and ViewGroup internals through reflection: the hierarchy-change listener field,
 * the WebView provider field and ensureProviderCreated method, and per-provider fields that reach
 * the WebViewClient. The provider class name is checked for "WebViewChromium" or "WebViewClassic"
 * to choose between the contents-client-adapter path and the callback-proxy path. The three static
 * lookups are cached after first success; the others reflect again on each call.
 */
package com.jalvibex.library.webview;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvibex.library.util.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Session {
    /**
     * The caches are filled lazily under the class lock. A failed lookup leaves its cache null, so
     * the next call retries.
     */
    private static Field hierarchyListenerField;
    private static Field providerField;
    private static Method ensureProviderMethod;

    private Session() {
    }

    public static synchronized Field getHierarchyListenerField() throws NoSuchFieldException {
        if (hierarchyListenerField == null) {
            // getField makes the field accessible, and a Field declared on ViewGroup works on any
            // subclass instance.
            hierarchyListenerField = ReflectionUtils.getField(ViewGroup.class, "mOnHierarchyChangeListener");
        }
        return hierarchyListenerField;
    }

    public static Class<?> getTargetWebViewClass() {
        return WebView.class;
    }

    public static synchronized Field getProviderField() throws NoSuchFieldException {
        if (providerField == null) {
            providerField = ReflectionUtils.getField(WebView.class, "mProvider");
        }
        return providerField;
    }

    public static boolean isClientAdapterProvider(String providerClassName) {
        // Returns false for a null name instead of throwing.
        return providerClassName != null && providerClassName.contains("WebViewChromium");
    }

    public static Field getClientAdapterField(Class<?> providerClass) throws NoSuchFieldException {
        return ReflectionUtils.getField(providerClass, "mContentsClientAdapter");
    }

    public static Field getWebViewClientField(Class<?> ownerClass) throws NoSuchFieldException {
        return ReflectionUtils.getField(ownerClass, "mWebViewClient");
    }

    public static boolean isCallbackProxyProvider(String providerClassName) {
        return providerClassName != null && providerClassName.contains("WebViewClassic");
    }

    public static Field getCallbackProxyField(Class<?> providerClass) throws NoSuchFieldException {
        return ReflectionUtils.getField(providerClass, "mCallbackProxy");
    }

    public static synchronized Method getEnsureProviderMethod() throws NoSuchMethodException {
        if (ensureProviderMethod == null) {
            // Unlike the field lookups, getDeclaredMethod looks only on WebView itself and not on
            // its superclasses.
            ensureProviderMethod = WebView.class.getDeclaredMethod("ensureProviderCreated");
            ensureProviderMethod.setAccessible(true);
        }
        return ensureProviderMethod;
    }

    public static Method getSetWebViewClientMethod(Class<?> providerClass) throws NoSuchMethodException {
        // getMethod finds only public methods, including inherited ones, and the parameter type
        // must be exactly WebViewClient.
        Method method = providerClass.getMethod("setWebViewClient", WebViewClient.class);
        method.setAccessible(true);
        return method;
    }
}
