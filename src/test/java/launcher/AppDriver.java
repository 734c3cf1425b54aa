/*
 * Keeps its own back stack of Robolectric activity controllers, the top one last, in step with the
 * app. follow() drains the intents the app started and pushes, marks or sets each aside; it also
 * removes finishing activities and resumes whatever becomes the top. A single busy counter is
 * shared by the AsyncTask executor installed in the constructor and by the Volley queue listener.
 * settle() loops until that counter is zero, the main looper is idle and nothing moved, so every
 * public action ends by calling it. The driver has to be built before the app starts any task or
 * request, or those are not counted.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.rallatia.activities.SplashActivity;
import com.rallatia.appController.AppController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the host and the user of the app under Robolectric: starts SplashActivity, follows every
 * activity the app starts or finishes, waits for the server's answers and background tasks, taps,
 * types and goes back, and tells what the screen shows.
 */
public final class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the last controller may be started and resumed; topShown tells whether it is.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Implicit intents, which have no component; screen() prints and then clears them.
     */
    private final List<Intent> outside = new ArrayList<>();
    /** Requests in flight plus background tasks running. */
    private final AtomicInteger busy = new AtomicInteger();
    /**
     * A cached pool gives each AsyncTask its own real thread, so several tasks may run at once.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();
    /**
     * The toast screen() already reported, so the same one is not printed twice.
     */
    private Toast lastToast;
    /** While the system's permission dialog is open, the activity that asked; its request is its last. */
    private Activity asking;
    /** Whether the top activity is started and resumed (the others are stopped). */
    private boolean topShown;

    public AppDriver() {
        // AsyncTasks leave the paused main looper and run on real threads; the finally block makes
        // sure a task that throws still lowers busy.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            busy.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    busy.decrementAndGet();
                }
            });
        });
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                busy.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                busy.decrementAndGet();
            }
        });
    }

    /** Starts the launcher activity as the home screen does and lets its animation end. */
    public AppDriver start() {
        // pass() runs every main-thread message due within three seconds on the app's clock, such
        // as the splash screen's delayed step, then settles again.
        return launch(new Intent(app, SplashActivity.class)).pass(Duration.ofSeconds(3));
    }

    /** Starts the given activity on its own, as a test's starting point. */
    public AppDriver launch(Intent intent) {
        // push() creates and resumes the activity; settle() then follows whatever it starts in
        // turn.
        push(intent);
        settle();
        return this;
    }

    public Activity top() {
        // Throws IndexOutOfBoundsException once every activity has finished and the stack is
        // empty.
        return stack.get(stack.size() - 1).get();
    }

    /** Intents the app sent outside itself (browser, maps, store), oldest first. */
    public List<Intent> outside() {
        // The live list, not a copy; screen() empties it.
        return outside;
    }

    /** Lets time pass on the app's clock (timers, animations), then waits for what it started. */
    public AppDriver pass(Duration time) {
        // Advances the paused looper's clock by the whole duration and runs the messages that fall
        // due inside it.
        ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        return this;
    }

    /** Runs the main thread until no request, task or message is left, and follows activities. */
    public AppDriver settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A 20-second wall-clock cap; when it runs out the method returns with no error, even if
        // something is still busy.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            main.idle();
            boolean moved = follow();
            // Four quiet rounds in a row are needed, about 100 ms of real time. Any round where an
            // activity moved, work was pending or the looper still held messages resets the count.
            // Example: a request is answered in round 3, so busy drops to 0 but its response
            // message is still queued; round 4 runs it and the count begins again from there.
            quiet = !moved && busy.get() == 0 && main.isIdle() ? quiet + 1 : 0;
            SystemClock.sleep(0);
            try {
                // Real time lets the background threads and the server's sockets make progress
                // between rounds.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early, leaving the app unsettled.
                Thread.currentThread().interrupt();
                return this;
            }
        }
        return this;
    }

    /** Puts on the device a maps app that takes the navigation links sent to its package. */
    public AppDriver installMaps() {
        // Registers an activity under this package with an ACTION_VIEW filter for the
        // google.navigation scheme, so package-manager queries for such an intent resolve to it.
        // An intent that is actually started without a component still lands in outside.
        String maps = "com.google.android.apps.maps";
        ComponentName navigation = new ComponentName(maps, maps + ".Navigation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(navigation);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(navigation, filter);
        return this;
    }

    /**
     * Taps the link (a clickable span) or else the shown view whose id name or text is the target,
     * a dialog's before the screen's.
     */
    public AppDriver tap(String target) {
        // Links are searched in every window before any view is. A link on the screen therefore
        // wins over a plain view of the same text in a dialog, while a dialog's link wins over the
        // screen's.
        for (View root : windows()) {
            if (tapLink(root, target)) {
                return settle();
            }
        }
        // find() throws IllegalArgumentException when nothing matches; the launcher prints its
        // message.
        click(find(target));
        return settle();
    }

    public AppDriver type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        return settle();
    }

    /** Back goes to an open dialog first, as on a device. */
    public AppDriver back() {
        List<Dialog> dialogs = dialogs();
        if (dialogs.isEmpty()) {
            // With no dialog open, the top activity handles back itself, and it may finish;
            // settle() then ends it and resumes the one below.
            top().onBackPressed();
        } else {
            // The last dialog in the list is the topmost one.
            dialogs.get(dialogs.size() - 1).onBackPressed();
        }
        return settle();
    }

    /** Grants what the system's permission dialog asks, as the user does there. */
    public AppDriver allow() {
        return answerPermissions(true);
    }

    /** Refuses what the system's permission dialog asks. */
    public AppDriver deny() {
        return answerPermissions(false);
    }

    /** Hands the answer with its request code to the activity that asked, as the system does. */
    private AppDriver answerPermissions(boolean allow) {
        if (asking == null) {
            throw new IllegalStateException("no permission is asked");
        }
        // Only the activity's latest request is answered; an earlier one left unanswered is lost.
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        String[] permissions = asked.requestedPermissions;
        int[] results = new int[permissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Recording the answer on the application lets later permission checks agree with what
            // was just answered.
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        Activity activity = asking;
        asking = null;
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Activity routes a result whose who string starts with "@android:requestPermissions:" to
        // onRequestPermissionsResult, together with the request code the activity asked with.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode,
                Activity.RESULT_OK, answer);
        return settle();
    }

    /** Chooses an item of the screen's options menu (the toolbar's). */
    public AppDriver menu(String idName) {
        // id() throws when the name is not an id resource; clickMenuItem goes through the shadow's
        // options menu.
        shadowOf(top()).clickMenuItem(id(idName));
        return settle();
    }

    /** The dialogs shown now, the topmost last. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // Robolectric keeps every dialog it has ever shown, so those that were dismissed are
        // filtered out here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The visible texts of the screen, of each open dialog and the toast shown since last asked. */
    public String screen() {
        // Calling this clears the reported toast and the outside intents, so a second call right
        // after omits both.
        StringBuilder out = new StringBuilder("== ").append(top().getClass().getSimpleName()).append('\n');
        texts(top().getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs()) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (asking != null) {
            out.append("-- permission asked: ")
                    .append(String.join(", ", shadowOf(asking).getLastRequestedPermission().requestedPermissions))
                    .append(" (allow / deny)\n");
        }
        Toast toast = ShadowToast.getLatestToast();
        // Compared by identity: a new toast with the same text is still reported.
        if (toast != null && toast != lastToast) {
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        lastToast = toast;
        for (Intent intent : outside) {
            out.append("-- opened outside the app: ").append(intent.getAction()).append(' ')
                    .append(intent.getData()).append('\n');
        }
        outside.clear();
        return out.toString();
    }

    /** Draws the screen with its open dialogs into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        // Each side is at least 1, because Bitmap.createBitmap rejects a width or height of zero
        // before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill gives a transparent window background something to show against.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            // A half-transparent black scrim goes under each dialog, and the dialog is then
            // centred. Example: on a 1080×1920 screen a 900×600 dialog is drawn at (90, 660).
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // Creates the folders missing along the path, for example target/ on the first run.
        file.getParentFile().mkdirs();
        try (OutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /** The shown view whose id name or text is the target, in the topmost window that has one. */
    public View find(String target) {
        // Dialogs are searched topmost first and the screen last; inside a window the search goes
        // depth-first in child order, and the first match wins.
        for (View root : windows()) {
            View found = find(root, target);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing shown is called " + target);
    }

    /** The shown windows' views, the topmost first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** Clicks the shown text's link whose text is the target, as a touch on it does; false if none. */
    private boolean tapLink(View view, String target) {
        // isShown() also checks the ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // The span's text is trimmed and then compared exactly. Example: a link over "
                // Call us " matches "Call us".
                if (target.equals(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim())) {
                    // onClick is called directly, so the link works even with no movement method
                    // set on the view.
                    link.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapLink(group.getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        // A match on the id's resource entry name comes before a match on the text.
        if (view.getId() != View.NO_ID && view.getId() > 0 && target.equals(name(view))) {
            return view;
        }
        // Buttons are TextViews, so their labels match; the contents of a field never do, so typed
        // text cannot be mistaken for a tap target.
        if (view instanceof TextView && !(view instanceof EditText)
                && target.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A click where the view (or a check box or radio button itself) or a parent listens for one, a
     * list item click, or else a touch.
     */
    private void click(View view) {
        for (View at = view; at != null; ) {
            // A CompoundButton toggles on performClick even with no listener, but only the tapped
            // view itself gets that case, not its parents.
            if (at.hasOnClickListeners() || at == view && view instanceof CompoundButton) {
                at.performClick();
                return;
            }
            ViewParent parent = at.getParent();
            // Reaching an AdapterView first turns the tap into an item click at the row's
            // position. Example: tapping a row's text where nothing listens for a click calls
            // performItemClick(row, position, id).
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            // The walk stops at the decor view, whose parent is not a View.
            at = parent instanceof View ? (View) parent : null;
        }
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The fallback is a touch of zero length at the view's centre, for views that react only
        // to touches.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            // Fields appear as [id name: text] even when they are empty; other texts are trimmed,
            // and empty ones are left out.
            out.append('[').append(name(view)).append(": ").append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private String name(View view) {
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // The id has no resource entry, for example one generated at run time.
            return "";
        }
    }

    private int id(String idName) {
        // getIdentifier returns 0 when no such id exists in the app's package.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        return id;
    }

    /** Starts what the app asked for and ends what it finished; true when anything changed. */
    private boolean follow() {
        boolean moved = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            moved = true;
            // A permission request does not become an activity here; the top activity is noted as
            // asking, and allow() or deny() answers it.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                asking = top();
            } else if (next.getComponent() == null) {
                outside.add(next);
            } else {
                push(next);
            }
        }
        // Going downwards keeps the indices that are still to be checked valid after a removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                moved = true;
                end(i);
            }
        }
        // The top is not shown once the previous top has ended. The one now uncovered was stopped,
        // so restart() comes before start and resume, as when returning to it on a device.
        if (!stack.isEmpty() && !topShown) {
            stack.get(stack.size() - 1).restart().start().resume().visible();
            topShown = true;
        }
        return moved;
    }

    private void push(Intent intent) {
        Class<? extends Activity> type;
        try {
            // Only intents with a component reach this point; the activity class is loaded by its
            // name.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // FLAG_ACTIVITY_CLEAR_TOP finishes the lowest activity of the same class and everything
        // above it, then a fresh instance is pushed. Example: with Splash, Main, Detail on the
        // stack, clearing to Main leaves Splash with a new Main on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        stack.get(stack.size() - 1).get().finish();
                        end(stack.size() - 1);
                    }
                    break;
                }
            }
        }
        // The covered activity is paused and stopped before the new one is created. After a
        // clear-top, end() has already stopped it and lowered topShown.
        if (!stack.isEmpty() && topShown) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup() takes the new activity through create, start, resume and making it visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        topShown = true;
    }

    /** Ends the activity at the index; only the top one is shown and has to be stopped first. */
    private void end(int index) {
        ActivityController<? extends Activity> ended = stack.remove(index);
        // After the removal, index == stack.size() means the activity was the top, the only one
        // still started.
        if (index == stack.size() && topShown) {
            ended.pause().stop();
            topShown = false;
        }
        ended.destroy();
    }
}
