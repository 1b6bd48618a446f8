// Stand-in for the live RTSP player (no decoder): play() only checks the stream's host and port are reachable.
package com.greenbamboo.prescholleducation.MediaFramework;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Reports buffering complete (status playing) or an error through IPlayerListener; nothing is drawn or recorded. */
public class CameraMediaPlayer {
    public interface IPlayerListener {
        void onBufferingComplete();

        void onError(String error);
    }

    private static final int STATUS_IDLE = 0, STATUS_CONNECTING = 1, STATUS_PLAYING = 2;
    private static CameraMediaPlayer sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Read by callers through reflection: 2 means playing. */
    private volatile int mStatus = STATUS_IDLE;
    private volatile IPlayerListener mListener;
    private String mUrl;

    public static synchronized CameraMediaPlayer getInstance(Context context) {
        if (sInstance == null) sInstance = new CameraMediaPlayer();
        return sInstance;
    }

    /** Nothing is drawn on the surface. */
    public void setGLSurface(GLSurfaceView view) {
    }

    public void setPlayerListener(IPlayerListener listener) {
        mListener = listener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSurfaceSize(int width, int height) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void play() {
        final String url = mUrl;
        mStatus = STATUS_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 554), 3000);
                    report(STATUS_PLAYING, null);
                } catch (Exception e) {
                    report(STATUS_IDLE, "rtsp connect failed: " + e.getMessage());
                }
            }
        }, "CameraMediaPlayer").start();
    }

    private void report(final int status, final String error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus != STATUS_CONNECTING) return; // stopped meanwhile
                mStatus = status;
                IPlayerListener l = mListener;
                if (l == null) return;
                if (error == null) l.onBufferingComplete();
                else l.onError(error);
            }
        });
    }

    public void stop() {
        mStatus = STATUS_IDLE;
    }

    public void startRecord(String mp4Path) {
    }

    public void stopRecord() {
    }

    public void destroy() {
        stop();
        mListener = null;
        synchronized (CameraMediaPlayer.class) {
            if (sInstance == this) sInstance = null;
        }
    }
}
