package com.lanrovan.android.aappcoin.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.lanrovan.backend.BackendStandIn;
import com.lanrovan.lib.common.sdk.SDKManager;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run in Robolectric as its host (README: "Start"). Not a test: the default test
 * run does not pick it. It lets Robolectric create the Application from the manifest, launches
 * the LAUNCHER activity (or, for -Dstart.uri, sends that link as ACTION_VIEW to the activity whose
 * intent filter matches, as Android does), follows each activity the app starts, prints each
 * screen's activity and visible texts and writes a PNG of it to target/screens/. It then launches
 * the app a second time, as a later run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    private static final int MAX_SCREENS = 12;

    private final File screens = new File("target/screens");
    private int shot;
    private String typed;
    private String lastToast;
    private BackendStandIn backend;
    /**
     * What the person does, in order, when a screen waits: view id names to tap, or "id=text" to
     * type into a field ("id=$sms" types the last SMS code the stand-in sent to the number typed).
     */
    private final List<String> taps = new ArrayList<>();

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        // the backend stand-in on loopback; the debug-URL setting points the app's servers at it
        backend = BackendStandIn.start();
        SDKManager.getInstance().getDebugUrls().putAll(backend.debugUrls());
        System.out.println("backend stand-in: " + backend.base());
        // the device is on Wi-Fi (Robolectric's default network is a mobile one with no subtype)
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String uri = System.getProperty("start.uri", "");
        System.out.println("== first run");
        launch(uri, System.getProperty("start.taps", "ivSkipBtn,tv_agree"));
        System.out.println("== later run");
        launch(uri, System.getProperty("start.later.taps", ""));
    }

    private void launch(String uri, String script) throws Exception {
        taps.clear();
        for (String tap : script.split(",")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (!uri.isEmpty()) {
            // a link: Android delivers ACTION_VIEW with it to the activity whose intent filter matches
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            intent.setClassName(target.packageName, target.name);
        }
        List<ActivityController<?>> open = new ArrayList<>();
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            ActivityController<?> controller = start(intent);
            open.add(controller);
            Activity activity = controller.get();
            idle();
            show(activity);
            intent = nextStarted(activity);
            // the screen waits for the person, who acts on the screen in front
            while (intent == null && !taps.isEmpty() && tap(front(open), taps.get(0))) {
                Activity tapped = front(open);
                taps.remove(0);
                intent = nextStarted(tapped);
                if (intent == null && tapped.isFinishing()) {
                    show(front(open));
                }
            }
        }
        for (ActivityController<?> controller : open) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    private static Activity front(List<ActivityController<?>> open) {
        for (int i = open.size() - 1; i > 0; i--) {
            if (!open.get(i).get().isFinishing()) {
                return open.get(i).get();
            }
        }
        return open.get(0).get();
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the view with this id name on the dialog in front, else on the activity; shows what
     * follows. False when neither has it.
     */
    private boolean tap(Activity activity, String tap) throws Exception {
        String idName = tap.contains("=") ? tap.substring(0, tap.indexOf('=')) : tap;
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            return false;
        }
        if (tap.contains("=")) {
            String text = tap.substring(tap.indexOf('=') + 1);
            if (text.equals("$sms")) {
                text = backend.routes(com.lanrovan.backend.UserRoutes.class).smsCode(typed);
            }
            System.out.println("type: " + idName + " " + text);
            ((TextView) view).setText(text);
            typed = text;
        } else {
            System.out.println("tap: " + idName);
            view.performClick();
        }
        idle();
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getClass().getName(), dialog.getWindow().getDecorView());
        } else {
            show(activity);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private ActivityController<?> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Four seconds pass on the main looper and on the clock, so that background requests answer.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void show(Activity activity) throws Exception {
        show(activity.getClass().getName(), activity.getWindow().getDecorView().getRootView());
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + name + " " + texts);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        lastToast = toast;
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, String.format("%02d-%s.png", ++shot, name.substring(name.lastIndexOf('.') + 1)));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
