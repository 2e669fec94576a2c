/*
 * Wraps one process-wide RtspDisplay, held by the Companion singleton, in a started service. The
 * setup order is: call init, launch sendIntent's capture intent for a result, then pass that
 * result to setData. Starting the service with an "endpoint" extra then starts the stream when
 * none is running. Destroying the service stops the stream, but the Companion keeps the
 * RtspDisplay for reuse.
 */
package cn.cyronex.aktprojection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import com.stream.rtsp.ConnectCheckerRtsp;
import com.stream.rtsp.RtspDisplay;

/**
 * Publishes the screen to the PC receiver over RTSP at the "endpoint" extra. The session state is
 * reported with the "location.reportsucc" broadcast: "code" = "succ" once it is up, "failed" when
 * it cannot be set up, "disconnect" when the PC ends it.
 */
public class DisplayService extends Service {
    /**
     * A static holder, so activities and the service share one context and one RtspDisplay.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Context context;
        private RtspDisplay rtspDisplay;

        private Companion() {
        }

        /**
         * Stores the application context so no activity is held. The RtspDisplay and its callbacks
         * are built only on the first call. It is synchronized, so two concurrent first calls
         * cannot build two displays.
         */
        public synchronized void init(Context context) {
            this.context = context.getApplicationContext();
            if (rtspDisplay == null) {
                rtspDisplay = new RtspDisplay(this.context, new ConnectCheckerRtsp() {
                    @Override
                    public void onConnectionSuccessRtsp() {
                        report("succ");
                    }

                    @Override
                    public void onConnectionFailedRtsp(String reason) {
                        report("failed");
                    }

                    @Override
                    public void onDisconnectRtsp() {
                        report("disconnect");
                    }
                });
            }
        }

        public boolean isStreaming() {
            return rtspDisplay != null && rtspDisplay.isStreaming();
        }

        /** The screen-capture permission intent, to be started for a result. */
        public Intent sendIntent() {
            // Needs init to have run first, because context is null until then.
            MediaProjectionManager manager =
                    (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            return manager.createScreenCaptureIntent();
        }

        public void setData(int resultCode, Intent data) {
            // init must have run before this, because rtspDisplay is only created there.
            rtspDisplay.setIntentResult(resultCode, data);
        }

        private void report(String code) {
            context.sendBroadcast(new Intent("location.reportsucc").putExtra("code", code));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Companion.init(this);
        // A null intent or a missing extra leaves the stream as it is. The isStreaming check keeps
        // a repeated start command from starting a second stream.
        String endpoint = intent == null ? null : intent.getStringExtra("endpoint");
        if (endpoint != null && !Companion.isStreaming()) {
            Companion.rtspDisplay.startStream(endpoint);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Companion.rtspDisplay != null) {
            Companion.rtspDisplay.stopStream();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
