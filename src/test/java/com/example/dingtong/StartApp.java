/*
 * Starts the server, resolves the app's launcher activity from the package manager, then follows
 * the chain of started activities, up to ten screens. Each screen is set up, given time for its
 * HTTP replies, drawn to a 720×1280 PNG under target/screens, and has its visible texts printed; a
 * dialog showing over it gets its own picture and text list. A screen that finished during setup
 * is only reported. The next intent is taken from the activity just shown, and the walk ends when
 * none was started.
 */
package com.example.dingtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): the stand-in server comes up, the manifest's Application and
 * launcher activity run as Android would start them, and every screen that opens is saved as a
 * picture under target/screens with its visible texts printed. Not part of `mvn test`.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher match is used; the intent keeps the launcher action and category, as
        // Android would start it.
        Intent next = new Intent(launcher).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The ten-screen cap ends the walk even if screens keep starting one another.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // The class is loaded by the component name in the intent, so any activity in the
            // chain can be built without knowing its type ahead of time.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            TestSupport.awaitHttp();
            Activity activity = controller.get();
            String name = screen + "-" + type.getSimpleName();
            if (!activity.isFinishing()) {
                save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
                StringBuilder texts = new StringBuilder();
                collectTexts(activity.getWindow().getDecorView(), texts);
                System.out.println("screen " + name + " (target/screens/" + name + ".png):" + texts);
                // Only the latest dialog is checked, and only while it shows.
                android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    StringBuilder dialogTexts = new StringBuilder();
                    collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
                    save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
                    System.out.println("dialog over " + name + " (target/screens/" + name + "-dialog.png):" + dialogTexts);
                }
            } else {
                System.out.println("screen " + name + ": closed at once");
            }
            // This hands over the intent the activity started; null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View root, File file) throws Exception {
        // An exact 720×1280 measure and layout give the views a size, because a view that has
        // never been laid out draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children, so hidden subtrees
        // add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
