/*
 * Finds WebViews in an app's view trees and attaches monitoring to them. When an activity starts,
 * its decor view is walked. Each WebView and each view whose class sits under one of two fixed
 * package prefixes is registered with the ViewTracker, and other view groups are walked in turn.
 * On API level 28 and below, each walked group also gets a HierarchyChangeGuard, read and written
 * through reflection, so children added later are registered the same way and removed subtrees
 * lose their guards. attachJalvibexListeners enables JavaScript, adds the JavaScript interfaces
 * and wraps the WebView's current client in a JalvibexWebViewClient. It finds that client with the
 * public getter from API level 26, and through provider fields on older levels.
 */
package com.jalvibex.library.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.events.BaseEventSource;
import com.jalvibex.library.masking.ListenerBundle;
import com.jalvibex.library.masking.ViewTracker;
import com.jalvibex.library.network.ajax.NetworkJsListener;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.ReflectionUtils;

import java.lang.reflect.Method;

public class WebViewHooks {
    private static final String TAG = "h";
    /**
     * Static and never reset. Once reflection is found to be restricted, no later call reads the
     * listener field or installs guards.
     */
    private static boolean reflectionBlocked;

    private final BaseEventSource activityCallbacks = new BaseEventSource() {
        @Override
        public void onActivityStarted(Activity activity) {
            View decor = activity.getWindow().getDecorView();
            if (decor instanceof ViewGroup) {
                hookHierarchy((ViewGroup)decor);
            }
        }
    };

    public static void hookHierarchy(ViewGroup viewGroup) {
        installHierarchyListener(viewGroup);
    }

    private static ViewGroup.OnHierarchyChangeListener getHierarchyListener(ViewGroup viewGroup) {
        // Above API level 28, no reflective read is made, so installHierarchyListener installs no
        // guard there.
        if (Build.VERSION.SDK_INT > 28) {
            return null;
        }

        if (reflectionBlocked) {
            return null;
        }

        try {
            Object resultValue = Session.getHierarchyListenerField().get(viewGroup);
            if (resultValue instanceof ViewGroup.OnHierarchyChangeListener) {
                return (ViewGroup.OnHierarchyChangeListener)resultValue;
            } else if (resultValue != null) {
                Logger.warn(TAG, "resultValue has type: " + resultValue.getClass().getName());
            }
        } catch (Exception e) {
            Logger.error(TAG, "getOnHierarchyChangeListener() method failed.", e);
            // Only restriction failures set the flag. Other failures return null and are retried
            // on the next call.
            if (ReflectionUtils.isReflectionRestricted(e)) {
                reflectionBlocked = true;
            }
        }
        return null;
    }

    private static void installHierarchyListener(ViewGroup viewGroup) {
        ViewGroup.OnHierarchyChangeListener listener = getHierarchyListener(viewGroup);
        if (Build.VERSION.SDK_INT <= 28) {
            // The instanceof check stops a group from being wrapped twice when the same tree is
            // hooked again, for example on a later onActivityStarted.
            if (!reflectionBlocked && !(listener instanceof HierarchyChangeGuard)) {
                viewGroup.setOnHierarchyChangeListener(new HierarchyChangeGuard(listener) {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        try {
                            // The wrapped listener sees the event before tracking runs.
                            super.onChildViewAdded(parent, child);
                            ViewTracker pageListener = JalvibexCore.getInstance().getViewTracker();
                            Package childPackage = child.getClass().getPackage();
                            // The order matters. A WebView is registered and not walked. A view
                            // from a matching package is registered as a whole. Any other group is
                            // hooked, and that walk also registers children it already holds.
                            if (child instanceof WebView) {
                                pageListener.addWebView((WebView)child);
                            } else if (isWebViewPackage(childPackage)) {
                                pageListener.addView(child, true);
                            } else if (child instanceof ViewGroup) {
                                hookHierarchy((ViewGroup) child);
                            }
                        } catch (Exception | OutOfMemoryError ex) {
                            Logger.error(TAG, "Failed to handle ChildViewAdded event", ex);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                        try {
                            super.onChildViewRemoved(parent, child);
                            if (child instanceof ViewGroup) {
                                unhookHierarchy((ViewGroup) child);
                            }
                        } catch (Exception | OutOfMemoryError ex) {
                            Logger.error(TAG, "Failed to handle ChildViewRemoved event", ex);
                        }
                    }
                });
            }
        }

        // The walk of the existing children runs on every API level, so WebViews already on screen
        // are registered even when no guard could be installed.
        ViewTracker pageListener = JalvibexCore.getInstance().getViewTracker();
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);

            if (view == null) {
                continue;
            }

            Package viewPackage = view.getClass().getPackage();
            if (view instanceof WebView) {
                pageListener.addWebView((WebView) view);
            } else if (isWebViewPackage(viewPackage)) {
                pageListener.addView(view, true);
            } else if (view instanceof ViewGroup) {
                installHierarchyListener((ViewGroup) view);
            }
        }
    }

    private static void removeHierarchyListener(ViewGroup viewGroup) {
        ViewGroup.OnHierarchyChangeListener listener = getHierarchyListener(viewGroup);
        // Only a guard is replaced, by the listener it wrapped. Any other listener is left as it
        // is. Child groups are always visited.
        if (listener instanceof HierarchyChangeGuard) {
            viewGroup.setOnHierarchyChangeListener(((HierarchyChangeGuard) listener).getDelegate());
        }

        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                removeHierarchyListener((ViewGroup) view);
            }
        }
    }

    public static void unhookHierarchy(ViewGroup viewGroup) {
        removeHierarchyListener(viewGroup);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void attachJalvibexListeners(WebView webView, ListenerBundle listenerBundle) {
        // JavaScript must be on for the injected script and the interfaces below to work.
        webView.getSettings().setJavaScriptEnabled(true);
        ClientHolder clientHolder = getClientHolder(webView);

        // Gives up only when the client lookup failed. A finished lookup that found no client goes
        // ahead and wraps null.
        if (!clientHolder.success) {
            return;
        }

        // Each name is removed before it is added, so a repeated attach replaces the object bound
        // to it.
        webView.removeJavascriptInterface("JalvibexJsListener");
        webView.addJavascriptInterface(listenerBundle.getJsListener(), "JalvibexJsListener");

        webView.removeJavascriptInterface("JalvibexNetworkJsListener");
        webView.addJavascriptInterface(new NetworkJsListener(), "JalvibexNetworkJsListener");

        JalvibexWebViewClient client;
        // The view is already wrapped, so only the listeners are refreshed below. The exist
        // listener and client are installed only on the first wrap.
        if (clientHolder.client instanceof JalvibexWebViewClient) {
            client = (JalvibexWebViewClient) clientHolder.client;
        } else {
            client = new JalvibexWebViewClient(clientHolder.client);

            // The page script can report back through this interface into the client's
            // hiddenViewCallback.
            webView.addJavascriptInterface(new ExistListener(client.getHiddenViewCallback()), "JalvibexExistListener");
            setClientSafely(webView, client);

            // A page that has already loaded will not call onPageCommitVisible or onPageFinished
            // again, so the check runs now.
            if (webView.getProgress() == 100 && webView.getUrl() != null) {
                client.injectExistCheck(webView);
            }
        }

        // Set on every call, so the listeners from the latest bundle replace earlier ones.
        client.setScaleListener(listenerBundle.getScaleListener());
        client.setPageListener(listenerBundle.getPageListener());
    }

    /**
     * False also when the lookup below API level 26 failed, because the holder's client is then
     * null.
     */
    public static boolean isJalvibexClient(WebView webView) {
        ClientHolder clientHolder = getClientHolder(webView);
        return clientHolder.client instanceof JalvibexWebViewClient;
    }

    private static void setClientSafely(WebView webView, WebViewClient client) {
        // WebView subclasses get the client through the provider first
        if (!WebView.class.equals(webView.getClass())) {
            try {
                boolean success = false;
                // The first reflective attempt is made only for instances of Session's target
                // class. Its exceptions fall through to a general reflective attempt and then to
                // the public setter.
                if (Session.getTargetWebViewClass().isInstance(webView)) {
                    success = reflectSetClient(webView, client);
                }

                if (success) {
                    return;
                }
            } catch (Exception ex) {
                // fall through to the next attempt
            }

            if (reflectSetClient(webView, client)) {
                return;
            }
        }

        webView.setWebViewClient(client);
    }

    private static ClientHolder getClientHolder(WebView webView) {
        // From API level 26, the public getter replaces the reflective lookup below, and the
        // lookup always counts as successful.
        if (Build.VERSION.SDK_INT >= 26) {
            return new ClientHolder(webView.getWebViewClient(), true);
        }

        boolean success = false;
        try {
            boolean valid = true;
            // Two provider layouts are recognized by class name. In one, the provider holds an
            // adapter that holds the client. In the other, it holds a callback proxy that holds
            // the client.
            Object resultValue = Session.getProviderField().get(webView);
            String resultValueClassName = resultValue.getClass().getName();
            Object resultValueParam1 = null;
            if (Session.isClientAdapterProvider(resultValueClassName)) {
                try {
                    resultValueParam1 = Session.getClientAdapterField(resultValue.getClass()).get(resultValue);
                    resultValue = Session.getWebViewClientField(resultValueParam1.getClass()).get(resultValueParam1);
                } catch (NoSuchFieldException e) {
                    Logger.error(TAG, "Failed to get WebClient field from WebView provider.", e);
                    // If the adapter's fields are not found, resultValue is still the provider
                    // object, and its getWebViewClient method is called instead.
                    resultValue = resultValue.getClass().getMethod("getWebViewClient").invoke(resultValue);
                }

                if (resultValue instanceof WebViewClient) {
                    return new ClientHolder((WebViewClient) resultValue, true);
                } else if (resultValue != null) {
                    Logger.warn(TAG, "resultValue has type: " + resultValue.getClass().getName());
                    valid = false;
                }
            } else if (Session.isCallbackProxyProvider(resultValueClassName)) {
                resultValueParam1 = Session.getCallbackProxyField(resultValue.getClass()).get(resultValue);
                if (resultValueParam1 == null) {
                    Logger.warn(TAG, "callbackProxyValue is null.");
                    valid = false;
                } else {
                    resultValue = Session.getWebViewClientField(resultValueParam1.getClass()).get(resultValueParam1);
                    if (resultValue instanceof WebViewClient) {
                        return new ClientHolder((WebViewClient) resultValue, true);
                    } else if (resultValue != null) {
                        Logger.warn(TAG, "resultValue has type: " + resultValue.getClass().getName());
                        valid = false;
                    }
                }
            } else {
                // An unknown provider leaves valid true. The result is then a finished lookup with
                // a null client, and attach wraps a null delegate.
                Logger.warn(TAG, "Unknown WebView provider type found: " + resultValueClassName);
            }
            // False only when a field held something other than a client, or the proxy was null. A
            // null client field still counts as success.
            success = valid;
        } catch (Exception e) {
            // Any reflection exception marks the lookup as failed, so attachJalvibexListeners does
            // nothing.
            Logger.error(TAG, "getWebViewClient() method failed.", e);
        }

        return new ClientHolder(null, success);
    }

    public BaseEventSource getActivityCallbacks() {
        return activityCallbacks;
    }

    /**
     * Forces the WebView to create its provider before the provider field is read. Any failure
     * along the way returns false, so the caller can try the next approach.
     */
    private static boolean reflectSetClient(WebView webView, WebViewClient client) {
        try {
            Method ensureProvider = Session.getEnsureProviderMethod();
            ensureProvider.invoke(webView);

            Object provider = Session.getProviderField().get(webView);
            Method setClient = Session.getSetWebViewClientMethod(provider.getClass());
            setClient.invoke(provider, client);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Matches two fixed package-name prefixes. A class with no package information gives a null
     * package and does not match.
     */
    public static boolean isWebViewPackage(Package p) {
        if (p == null) {
            return false;
        }

        return p.getName().startsWith("com.stripe.android.view") || p.getName().startsWith("com.braintreepayments");
    }

    /**
     * A null client with success true means the lookup finished but found no client. Success false
     * means the lookup itself failed.
     */
    public static class ClientHolder {
        public WebViewClient client;
        public boolean success;

        public ClientHolder(WebViewClient client, boolean success) {
            this.client = client;
            this.success = success;
        }
    }
}
