// The start command: the stand-in server, then the app from its manifest under Robolectric, driven by -Dsteps.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CardGateway;
import stubs.server.StandInServer;

/**
 * This class is itself a test, so the runner and config apply to the start command: SDK 35, a 360
 * × 740 dp screen, and native graphics so the screenshots hold real pixels.
 */
@RunWith(Start.Runner.class)
@Config(sdk = 35, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Starts the stand-in server and sets app.baseUrl before Robolectric creates the Application; it lives as long as the JVM. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Static, so the server starts once per JVM when the runner class loads; start.port picks
         * its port, 0 when unset.
         */
        public static final StandInServer SERVER = StandInServer.start(Integer.getInteger("start.port", 0));

        public static final CardGateway GATEWAY = new CardGateway("/gateway");

        static {
            SERVER.mount(GATEWAY.contextPath(), GATEWAY);
            // Set in the static block, before any sandbox exists, so the app reads these addresses
            // from its first start.
            System.setProperty("app.baseUrl", SERVER.baseUrl());
            System.setProperty("app.gatewayUrl", SERVER.baseUrl() + "/gateway/");
            // start.preferences holds NAME=VALUE pairs separated by ';', blank entries skipped.
            // The split is at the first '=', so "a=1;b=x=y" sets a to 1 and b to x=y; the name is
            // trimmed, the value not, and an entry without '=' throws.
            for (String setting : System.getProperty("start.preferences", "").split(";")) {
                if (!setting.isBlank()) {
                    SERVER.setPreference(setting.substring(0, setting.indexOf('=')).trim(), setting.substring(setting.indexOf('=') + 1));
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /** The sandbox shares this runner and the stand-ins with the JVM, so tests and steps reach the server the app calls. */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Without these exclusions the sandbox loader would load its own copies of Runner and
            // the server classes, with separate statics, and tests would reach a server the app
            // does not call. Lottie is instrumented so Robolectric's shadows apply to it.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(Runner.class).doNotAcquirePackage("stubs.server.")
                    .addInstrumentedPackage("com.airbnb.lottie.").build();
        }

        @Override
        protected Class<? extends TestLifecycle> getTestLifecycleClass() {
            return Lifecycle.class;
        }
    }

    /** Android starts the Application once a process, Robolectric once a test: its process-wide singletons are let go after each. */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            // Picasso keeps its instance in a private static; cleared so the next test's
            // Application builds a fresh one. A renamed field fails the run here.
            try {
                Field picasso = Picasso.class.getDeclaredField("singleton");
                picasso.setAccessible(true);
                picasso.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            FirebaseApp.clearInstancesForTest();
        }
    }

    // The Play services host stand-in gives the map's gesture and what the map holds.
    private static final String MAP_HOST = "stubs.gms.MapHost";
    /**
     * WORKERS names the threads that count as app work, OkHttp's TaskRunner excluded; IDLE lists
     * stack frames that mean a worker is waiting, not working.
     */
    private static final Pattern WORKERS = Pattern.compile("pool-.*|AsyncTask.*|OkHttp (?!TaskRunner).*|DefaultDispatcher.*|stand-in-server.*|Picasso.*");
    private static final Pattern IDLE = Pattern.compile("java.util.concurrent.ThreadPoolExecutor.getTask|android.os.MessageQueue.nativePollOnce"
            + "|kotlinx.coroutines.scheduling.CoroutineScheduler\\$Worker.(park|tryPark)|java.lang.ref.ReferenceQueue.remove");
    /**
     * Workers must stay idle this long, 1 s, before the app counts as settled.
     */
    private static final long QUIET_MS = 1000;

    /**
     * The top of stack is the foreground activity. requests holds the start request of each
     * activity above the launched one, in the same order, so a result returns to the caller that
     * asked for it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
    private Application app;
    private int shot;

    @Test
    public void run() throws Exception {
        // Added as a qualifier, e.g. start.locale=fr gives +fr, before the app is fetched and
        // launched.
        if (System.getProperty("start.locale") != null) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("start.locale"));
        }
        app = ApplicationProvider.getApplicationContext();
        // Play services host and location permissions are in place before launch, so the first
        // screen finds them.
        stubs.gms.PlayHost.install(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        System.out.println("[start] stand-in server " + System.getProperty("app.baseUrl") + ", application " + app.getClass().getName());
        launch();
        screen("launch");
        // Screens so far: the launch, then after the app goes idle, with the time it took.
        settle();
        screen("wait " + waitIdle());
        // -Dsteps is ';'-separated; each step prints a screen named after the step, plus any note
        // it returns.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                screen(step.trim() + perform(step.trim()));
            }
        }
    }

    private void launch() {
        // Resolved as a launcher would, first match taken; NEW_TASK because no activity is
        // starting it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        open(launch.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private String perform(String step) throws Exception {
        // A step is KIND or KIND:ARG, split at the first colon, so "type:email=a:b" gives kind
        // type and argument "email=a:b".
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(kind.length()).replaceFirst("^:", "");
        switch (kind) {
            case "tap":
                View v = find(arg);
                // A disabled view takes no click. Otherwise the click climbs to the first ancestor
                // that handles it, as a touch would.
                View clicked = v.isEnabled() ? v : null;
                boolean checked = v instanceof Checkable && ((Checkable) v).isChecked();
                while (clicked != null && !clicked.performClick()) {
                    clicked = clicked.getParent() instanceof View ? (View) clicked.getParent() : null;
                }
                // Only if nothing handled it is a real touch dispatched at the centre; a Checkable
                // whose state already changed is not toggled back by it.
                if (clicked == null && !(v instanceof Checkable && ((Checkable) v).isChecked() != checked)) {
                    touch(v);
                }
                break;
            case "swipe":
                swipe(find(arg.replaceFirst("=.*", "")), arg.substring(arg.indexOf('=') + 1));
                break;
            case "web":
                // Robolectric's WebView loads nothing, so the page is fetched over HTTP, the link
                // found by its id attribute (id must come right before href), resolved against the
                // page URL, and the client told of start and finish. E.g. href="/a?x=1&amp;y=2"
                // becomes /a?x=1&y=2 on the page's host.
                android.webkit.WebView web = (android.webkit.WebView) find(arg.substring(0, arg.indexOf('=')));
                String linkId = arg.substring(arg.indexOf('=') + 1);
                String page = shadowOf(web).getLastLoadedUrl();
                java.util.regex.Matcher link = Pattern.compile("id=\"" + Pattern.quote(linkId) + "\" href=\"([^\"]+)\"")
                        .matcher(new String(new java.net.URL(page).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                if (!link.find()) {
                    throw new IllegalArgumentException("no link with id " + linkId + " on " + page);
                }
                String next = new java.net.URL(new java.net.URL(page), link.group(1).replace("&amp;", "&")).toString();
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                client.onPageStarted(web, next, null);
                web.loadUrl(next);
                // The new page is fetched so the server sees the request a WebView would make.
                new java.net.URL(next).openStream().readAllBytes();
                client.onPageFinished(web, next);
                break;
            case "ime":
                View holder = find(arg.replaceFirst("=.*", ""));
                TextView editor = holder instanceof TextView ? (TextView) holder : firstEditText(holder);
                // Names in EditorInfo action order, index 0 unspecified to 7 previous, the
                // IME_ACTION constants' values. An unknown name gives -1 and, like 0, falls back
                // to NEXT; without a name the view's own action is used.
                List<String> actions = List.of("unspecified", "none", "go", "search", "send", "next", "done", "previous");
                int action = arg.contains("=") ? actions.indexOf(arg.substring(arg.indexOf('=') + 1)) : editor.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                editor.requestFocus();
                editor.onEditorAction(action <= 0 ? EditorInfo.IME_ACTION_NEXT : action);
                break;
            case "restart":
                // Every activity is destroyed top down and pending requests dropped before
                // relaunching; the server keeps its state.
                while (!stack.isEmpty()) {
                    stack.pop().pause().stop().destroy();
                }
                requests.clear();
                launch();
                break;
            case "pref":
                Runner.SERVER.setPreference(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "type":
                View field = find(arg.substring(0, arg.indexOf('=')));
                TextView text = field instanceof TextView ? (TextView) field : firstEditText(field);
                if (text == null) {
                    throw new IllegalArgumentException("no EditText in " + field);
                }
                text.requestFocus();
                // Any {code:...} placeholder is filled in before typing.
                text.setText(code(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "back":
                // Back goes to the topmost window, a dialog before its activity; & sends the up
                // event even when down was handled. If neither was handled and the top window is
                // the activity's own, onBackPressed runs.
                View top = windows().get(windows().size() - 1);
                boolean handled = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                        & top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                if (!handled && top == stack.peek().get().getWindow().peekDecorView()) {
                    stack.peek().get().onBackPressed();
                }
                break;
            case "wait":
                // wait:N runs N s of main-looper time in 100 ms steps with 10 ms real sleeps, e.g.
                // wait:3 is 30 steps; plain wait goes straight to waitIdle, which settles itself.
                for (long ms = 0; !arg.isEmpty() && ms < Long.parseLong(arg) * 1000; ms += 100) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                return " " + waitIdle();
            case "clock":
                Runner.SERVER.advanceClock(Long.parseLong(arg));
                break;
            case "sms":
                // A note rather than an error, so the remaining steps still run.
                if (!stubs.gms.PlayHost.receiveSms(code(arg))) {
                    return " (no SMS consent request is waiting)";
                }
                break;
            case "drag":
                String[] at = arg.split(",");
                try {
                    // The map host is looked up by name so the command runs without it, skipping
                    // the drag with a note.
                    Class.forName(MAP_HOST).getMethod("drag", double.class, double.class)
                            .invoke(null, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    return " (skipped: no Play services map host stand-in " + MAP_HOST + ".drag)";
                }
                break;
            default:
                throw new IllegalArgumentException("step '" + step + "': use tap:ID[#N], tap:text=TEXT[#N], type:ID=TEXT, ime:ID, swipe:ID[#N]=left|right|up|down, web:ID=LINKID, back, wait[:SECONDS], restart, "
                        + "drag:LAT,LNG, sms:TEXT, clock:SECONDS, pref:NAME=VALUE");
        }
        // Every step but wait ends here, so activities started or finished by it are handled
        // before the screen is taken.
        settle();
        return "";
    }

    /** TEXT with each {code:TELEPHONE-OR-EMAIL} replaced by the validation code the stand-in issued last for it. */
    private static String code(String text) {
        java.util.regex.Matcher m = Pattern.compile("\\{code:([^}]*)}").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf(Runner.SERVER.validationCode(m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            // The intent must name its component; launch and settle both set it.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("activity " + intent.getComponent() + " is not in the build", e);
        }
        // The covered activity is paused and stopped, not destroyed, so it can be resumed when the
        // new one finishes.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs what is due on the main looper, then lets started activities of this app open and finished ones close. */
    private void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 200 ms of virtual time lets posted work and short delays run.
        main.idleFor(Duration.ofMillis(200));
        ShadowActivity.IntentForResult started;
        // Each activity the top one started is opened when it resolves in this app; others go to
        // PlayHost, whose answer returns as RESULT_OK, or are logged and dropped. Plain starts
        // come with requestCode -1.
        while (!stack.isEmpty() && (started = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(started.intent, 0);
            if (found.isEmpty() || !found.get(0).activityInfo.packageName.equals(app.getPackageName())) {
                Intent answer = stubs.gms.PlayHost.answer(started.intent);
                if (answer != null) {
                    shadowOf(stack.peek().get()).receiveResult(started.intent, Activity.RESULT_OK, answer);
                } else {
                    System.out.println("[start] started outside the app: " + started.intent);
                }
                continue;
            }
            // Made explicit so Robolectric builds the resolved activity class.
            Intent intent = new Intent(started.intent).setClassName(app, found.get(0).activityInfo.name);
            requests.push(started);
            open(intent);
            main.idleFor(Duration.ofMillis(200));
        }
        // Finished activities close top down; the caller gets the result only for a requestCode of
        // 0 or more, then is restarted and resumed. requests pops in step with stack.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult request = requests.pop();
                if (request.requestCode >= 0) {
                    shadowOf(stack.peek().get()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.peek().restart().resume();
            }
            main.idleFor(Duration.ofMillis(200));
        }
    }

    /** Lets virtual time run with real time until the app's worker threads have been idle for QUIET_MS, with a bound. */
    private String waitIdle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long start = System.nanoTime();
        long last = start;
        long quietSince = start;
        // start.timeout is in seconds, 30 when unset.
        long timeout = Long.getLong("start.timeout", 30) * 1_000_000_000L;
        while (true) {
            Thread.sleep(20);
            long now = System.nanoTime();
            // Virtual time follows real elapsed time, so scheduled delays fire as they would on a
            // device.
            main.idleFor(Duration.ofNanos(now - last));
            last = now;
            List<String> busy = busyThreads();
            // Any busy worker restarts the quiet window.
            if (!busy.isEmpty()) {
                quietSince = now;
            }
            if (now - quietSince >= QUIET_MS * 1_000_000L) {
                settle();
                return String.format("(idle after %.1f s)", (now - start) / 1e9);
            }
            // A timeout still settles and reports the busy threads instead of throwing, so the
            // steps go on.
            if (now - start > timeout) {
                settle();
                return "(still busy after " + timeout / 1_000_000_000L + " s: " + busy + ")";
            }
        }
    }

    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Busy means a worker's name with no idle frame anywhere in its stack; the calling
            // thread is left out.
            if (t != Thread.currentThread() && t.isAlive() && WORKERS.matcher(t.getName()).matches()
                    && Arrays.stream(t.getStackTrace()).noneMatch(f -> IDLE.matcher(f.getClassName() + "." + f.getMethodName()).matches())) {
                busy.add(t.getName());
            }
        }
        return busy;
    }

    /** The visible windows, bottom first: the top activity's and those above it (dialogs, popups). */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // Stopped activities keep their windows; those below the top are left out, so lower
        // activities are never described, searched or drawn.
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            boolean below = false;
            for (ActivityController<? extends Activity> c : stack) {
                below |= c != stack.peek() && c.get().getWindow().peekDecorView() == root;
            }
            if (root != null && root.getVisibility() == View.VISIBLE && !below) {
                roots.add(root);
            }
        }
        return roots;
    }

    private View find(String idName) {
        // ID#N picks the Nth match, counted from 1; "pkg:name" looks the id up in that package,
        // e.g. android:text1. text=TEXT matches a TextView whose whole text equals TEXT. '#'
        // cannot occur in the text, as it is cut off first.
        int nth = idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 1;
        idName = idName.replaceFirst("#.*", "");
        int id = app.getResources().getIdentifier(idName.replaceFirst("^.*:", ""), "id",
                idName.contains(":") ? idName.replaceFirst(":.*", "") : app.getPackageName());
        String text = idName.startsWith("text=") ? idName.substring(5) : null;
        java.util.function.Predicate<View> wanted = text != null
                ? v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) : v -> v.getId() == id;
        List<View> roots = windows();
        // Topmost window first; N counts matches within one window only.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            find(roots.get(i), wanted, found);
            if (found.size() >= nth) {
                return found.get(nth - 1);
            }
        }
        throw new IllegalArgumentException("no visible view " + (text != null ? "with text '" + text + "'" : "with id '" + idName + "'" + (id == 0 ? " (no such id)" : "")));
    }

    private static void find(View v, java.util.function.Predicate<View> wanted, List<View> found) {
        // A gone or invisible view hides its subtree, so nothing inside it matches.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (wanted.test(v)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), wanted, found);
        }
    }

    private static EditText firstEditText(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Through the root view, so parents that intercept touches get the event as on a device.
     */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger put down at the view's edge, clear of the window's edges where the drawer takes edge swipes, and dragged across the view to the
     *  window's far edge in steps, through the window as touch() goes. The window draws first, as a device draws frames between steps. */
    public static void swipe(View v, String direction) {
        int dx = direction.equals("right") ? 1 : direction.equals("left") ? -1 : 0;
        int dy = direction.equals("down") ? 1 : direction.equals("up") ? -1 : 0;
        if (dx == 0 && dy == 0) {
            throw new IllegalArgumentException("swipe direction '" + direction + "': use left, right, up or down");
        }
        View root = v.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // A 24 dp margin: a swipe right starts at least that far from the left window edge, where
        // the drawer would take it.
        float edge = 24 * v.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = dx == 0 ? at[0] + v.getWidth() / 2f : dx > 0 ? Math.max(at[0] + 1, edge) : Math.min(at[0] + v.getWidth() - 1, root.getWidth() - edge);
        float y = dy == 0 ? at[1] + v.getHeight() / 2f : dy > 0 ? Math.max(at[1] + 1, edge) : Math.min(at[1] + v.getHeight() - 1, root.getHeight() - edge);
        float toX = dx == 0 ? x : dx > 0 ? root.getWidth() - 1 : 0;
        float toY = dy == 0 ? y : dy > 0 ? root.getHeight() - 1 : 0;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // 40 moves 8 ms apart, then the up at 328 ms, 8 ms after the last move at 320 ms.
        for (int i = 1; i <= 40; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 8 * i, android.view.MotionEvent.ACTION_MOVE,
                    Math.round(x + (toX - x) * i / 40), Math.round(y + (toY - y) * i / 40), 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 328, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void screen(String step) throws Exception {
        // shot is only incremented when the file name is formed, so the text and the PNG share the
        // number.
        StringBuilder out = new StringBuilder(String.format("%n== %02d %s ==%n", shot, step));
        if (stack.isEmpty()) {
            out.append("(no activity: the app has finished)\n");
        } else {
            out.append(stack.peek().get().getClass().getName()).append('\n');
            for (View root : windows()) {
                describe(root, 1, out);
            }
        }
        // Only text toasts are printed; the reset makes each toast reported once.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() == null) {
            out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        try {
            out.append(Class.forName(MAP_HOST).getMethod("describe").invoke(null).toString().stripTrailing()).append('\n');
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
        }
        ShadowToast.reset();
        System.out.print(out);
        File png = new File(System.getProperty("start.screens", "target/screens"),
                String.format("%02d-%s.png", shot++, step.replaceAll(" \\(.*", "").replaceAll("[^A-Za-z0-9.,=@_-]+", "-")));
        png.getParentFile().mkdirs();
        try (OutputStream file = new FileOutputStream(png)) {
            picture(file);
        }
    }

    private void describe(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v.getId());
        String text = "";
        // TextViews are listed with an id, text or hint; password fields print one bullet per
        // character, keeping the text out of the log.
        if (v instanceof TextView && (id != null || ((TextView) v).length() > 0 || ((TextView) v).getHint() != null)) {
            TextView t = (TextView) v;
            text = t.getTransformationMethod() instanceof PasswordTransformationMethod ? "•".repeat(t.length()) : t.getText().toString();
            text = "\"" + text.replace("\n", "\\n") + "\"" + (t.length() == 0 && t.getHint() != null ? " hint=\"" + t.getHint() + "\"" : "");
        }
        // Views without id or text are not printed and add no indent, so their children appear at
        // the same depth.
        if (id != null || !text.isEmpty()) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            out.append(id != null ? " #" + id : "").append(text.isEmpty() ? "" : " " + text).append('\n');
            depth++;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            describe(((ViewGroup) v).getChildAt(i), depth, out);
        }
    }

    private String idName(int id) {
        // Ids with a zero top byte carry no package and so have no resource name.
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            Resources res = app.getResources();
            String pkg = res.getResourcePackageName(id);
            return (pkg.equals("android") ? "android:" : "") + res.getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The visible windows as the views draw them (NATIVE graphics), each placed as the window manager would. */
    private void picture(OutputStream file) {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        for (View root : stack.isEmpty() ? List.<View>of() : windows()) {
            Rect at = place(root, width, height);
            // A dimming window darkens all drawn beneath it; alpha 0x99 is 153/255, 60% black.
            if (dims(root)) {
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
    }

    /** Where the window manager would put the window: by its gravity, as Robolectric lays every window out at 0,0. */
    private static Rect place(View root, int width, int height) {
        Rect at = new Rect();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        // Gravity 0 means top-start; lp.x and lp.y then offset. E.g. a 300 px wide centred window
        // on a 1080 px screen lands at left 390.
        Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                new Rect(0, 0, width, height), lp.x, lp.y, at, root.getLayoutDirection());
        return at;
    }

    private static boolean dims(View root) {
        return (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0;
    }
}
