/*
 * Before each test, ProjectionActivity is connected to Stubs.receiver by typing the receiver's
 * nine-key code for the LAN address. The tests then press the RTSP start button and follow it
 * through the overlay-permission dialog, the capture result and DisplayService. Afterwards the
 * phone is disconnected again. capture() plays the system's part: it answers the capture request
 * and builds the service from the intent the app started. The button's label and icon,
 * notification 12345 and the service stop are all checked as the receiver accepts, ends or refuses
 * the session.
 */
package cn.cyronex.aktprojection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import cn.cyronex.aktprojection.databinding.ActivityProjectionBinding;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** Streaming the screen to the connected PC receiver over RTSP. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private ProjectionActivity a;
    private ActivityProjectionBinding b;

    @Before
    public void connected() throws Exception {
        Jobs.stubs();
        Jobs.prefs("account", "13700000002", "pwd", "secret1");
        a = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        b = Jobs.binding(a);
        // The setup blocks until conedLayout is shown, so every test starts with the phone
        // connected.
        b.toolSwitch.performClick();
        Jobs.type(a, Stubs.receiver.nineKeyCode(Stubs.LAN_ADDRESS));
        Jobs.waitFor(() -> Jobs.shown(b.conedLayout));
    }

    @Test
    public void streamsUntilTheReceiverStopsIt() {
        start();
        // Without overlay permission, start first shows the permission AlertDialog. Its positive
        // button opens the overlay settings, and the result is replayed after the permission is
        // granted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent overlay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(overlay, Activity.RESULT_OK, null);
        ServiceController<DisplayService> service = capture(new Intent());
        Notification n = shadowOf(notifications).getNotification(12345);
        assertEquals("Streaming", n.extras.getString(Notification.EXTRA_TITLE));

        // The service reports success with a broadcast whose code extra is succ. The label changes
        // only as main-looper time passes, so each poll advances the clock by 2.5 s before
        // checking.
        Jobs.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "succ".equals(i.getStringExtra("code"))));
        Jobs.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            return "断开投屏".equals(b.rtspTv.getText().toString());
        });
        button("断开投屏", R.drawable.rtsp_close);

        // A push of 801007 from the receiver must restore the start label and stop the service.
        // Destroying that service then removes notification 12345.
        Stubs.receiver.push(801007);
        Jobs.waitFor(() -> "设备投屏".equals(b.rtspTv.getText().toString()));
        assertNotNull(shadowOf(app).getNextStoppedService());
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(12345));
        button("设备投屏", R.drawable.pc_icon);
    }

    @Test
    public void refusedCaptureOrNoReceiverEndsTheStream() throws Exception {
        // With overlay permission already granted, start goes straight to the capture request and
        // no dialog appears.
        ShadowSettings.setCanDrawOverlays(true);
        start();
        // Answering with null data starts no service and shows the not-granted toast.
        assertNull(capture(null));
        assertEquals("未授予投屏权限！", ShadowToast.getTextOfLatestToast());

        // While the receiver refuses RTSP, the session fails and the app toasts a disconnect. The
        // finally restores the receiver so that disconnect() and later tests see it accepting
        // again.
        Stubs.receiver.setRtsp(false);
        try {
            start();
            ServiceController<DisplayService> service = capture(new Intent());
            Jobs.waitForToast("投屏断开！");
            service.destroy();
        } finally {
            Stubs.receiver.setRtsp(true);
        }
        button("设备投屏", R.drawable.pc_icon);
        assertNull(shadowOf(notifications).getNotification(12345));
    }

    @After
    public void disconnect() {
        // The phone count is read before cancel2, so the wait can detect that exactly one phone
        // left.
        int phones = Stubs.receiver.phones();
        b.cancel2.performClick();
        Jobs.waitFor(() -> Stubs.receiver.phones() == phones - 1);
    }

    private void start() {
        b.rtspStart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the capture request; runs the service the app started, as the system would. */
    private ServiceController<DisplayService> capture(Intent data) {
        // The intent the app started for a result is the capture request. Answering it RESULT_OK
        // with data lets the app start DisplayService.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        Intent start = shadowOf(app).getNextStartedService();
        // Null means the app started no service, as happens when capture is refused.
        if (start == null) {
            return null;
        }
        // The endpoint is the receiver's LAN address on port 5000 with path 123.
        assertEquals("rtsp://" + Stubs.LAN_ADDRESS + ":5000/123", start.getStringExtra("endpoint"));
        // create and then startCommand with flags 0 and startId 1 run the service the way the
        // system would.
        return Robolectric.buildService(DisplayService.class, start).create().startCommand(0, 1);
    }

    private void button(String text, int icon) {
        assertEquals(text, b.rtspTv.getText().toString());
        // getCreatedFromResId shows which drawable resource pcIcon currently holds.
        assertEquals(icon, shadowOf(b.pcIcon.getDrawable()).getCreatedFromResId());
    }
}
