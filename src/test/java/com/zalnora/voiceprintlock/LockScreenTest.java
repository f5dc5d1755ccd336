/*
 * Drives LockView with synthetic touches and frames drawn by hand, with voice A registered. With
 * security on, dragging to an item opens the verification dialog. With security off, the dial,
 * messaging and camera items open at once and end the lock. The clock text follows time ticks, and
 * back is swallowed. MediaProvider is registered under the media store authority so the camera
 * path can hand it its output file.
 */
package com.zalnora.voiceprintlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnora.voiceprintlock.lockscreen.LockView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LockScreenTest extends Host {
    private VerificationActivity lock;
    private LockView view;

    @Before
    public void openLockScreen() throws Exception {
        register();
        lock = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        view = lock.findViewById(R.id.vs_verification_view);
    }

    /** Drags the lock from the centre to the item's place, the render thread drawing between. */
    static void drag(LockView view, int item) {
        // drawFrame is called by hand on a bitmap canvas of the view's size, because no render
        // thread draws during the test.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // The lock circle is half a width above the view's bottom edge. For a 480 x 800 view, the
        // centre is (240, 560) and item 0 is at (80, 560).
        float x = view.getWidth() / 2f, y = view.getHeight() - view.getWidth() / 2f, reach = 160;
        // Items sit 160 px away in index order: left, right, up, down.
        float[][] items = {{x - reach, y}, {x + reach, y}, {x, y - reach}, {x, y + reach}};
        // A frame between events lets the view act on each touch state as it would between real
        // frames.
        view.drawFrame(canvas);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        view.drawFrame(canvas);
        touch(view, MotionEvent.ACTION_MOVE, items[item][0], items[item][1]);
        view.drawFrame(canvas);
        touch(view, MotionEvent.ACTION_UP, items[item][0], items[item][1]);
        // Extra frames after the release let any response driven by drawing run before the caller
        // checks the result.
        for (int frame = 0; frame < 4; frame++) {
            view.drawFrame(canvas);
        }
    }

    private static void touch(LockView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggingToAnItemAsksForVerificationOnceTheDelayHasPassed() {
        // Building VerificationActivity has already turned the lock flag on.
        assertTrue(LockPrefs.isLockActivityOn());
        // placed below a header: the circle keeps to the view's own bottom
        view.layout(0, 100, view.getWidth(), 100 + view.getHeight());
        // Item 0 still works after the layout shift because the centre is computed from the view's
        // own size, not its place on screen.
        drag(view, 0);
        assertTrue(lock.verifyDialog.isShowing());
        assertFalse(lock.isFinishing());
        // Dismissed so no dialog is left showing when the test ends.
        lock.verifyDialog.dismiss();
    }

    @Test
    public void withoutSecurityTheItemOpensStraightAway() {
        // commit writes synchronously, so the drag below already sees security off.
        app.getSharedPreferences("security", 0).edit().putBoolean("enable_security", false).commit();
        drag(view, 0);
        // Item 0 opens the dialler.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(lock.isFinishing());
        // Opening an item ends the lock: the activity finishes and the flag clears.
        assertFalse(LockPrefs.isLockActivityOn());
        // A fresh activity is built because the first one has finished.
        VerificationActivity again = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        drag((LockView) again.findViewById(R.id.vs_verification_view), 1);
        // Item 1 opens messaging through the mms-sms content URI.
        assertEquals("content://mms-sms/", shadowOf(app).getNextStartedActivity().getDataString());
        // The provider is registered only before the camera drag, so the first two drags run
        // without it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        again = Robolectric.buildActivity(VerificationActivity.class).setup().get();
        drag((LockView) again.findViewById(R.id.vs_verification_view), 2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
        // The path given to call must name an existing file in a folder named Camera.
        assertTrue(MediaProvider.scanned.isFile());
        assertEquals("Camera", MediaProvider.scanned.getParentFile().getName());
    }

    /** The system's media store, which the host lacks: the camera's output file is scanned into it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can read the path after the activity's call returns.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The path argument is kept as the scanned file, and the reply gives a content URI
            // under EXTRA_STREAM.
            scanned = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Reports a successful start; the other methods return empty results.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void showsTheClockUpdatesItOnTimeTickAndIgnoresBack() {
        TextView time = lock.findViewById(R.id.vs_lock_time);
        TextView date = lock.findViewById(R.id.vs_lock_date);
        // The expected strings come from the same DateTimeText calls the screen uses.
        assertEquals(DateTimeText.buildTimeText(true).toString(), time.getText().toString());
        assertEquals(DateTimeText.buildDateText(app), date.getText().toString());
        // Clearing the text shows that the tick broadcast, not the first layout, fills it again.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // idle runs the tick receiver queued on the main looper.
        shadowOf(lock.getMainLooper()).idle();
        assertEquals(DateTimeText.buildTimeText(true).toString(), time.getText().toString());
        // true means the back key was consumed, and the activity stays open.
        assertTrue(lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(lock.isFinishing());
    }
}
