// Stand-in for the IJK player: AndroidMediaPlayer, an IMediaPlayer backed by android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Forwards each call to one platform MediaPlayer and wraps every listener so callbacks receive
 * this wrapper instead of the platform player; a null listener clears the platform one, and video
 * size changes always report a sample aspect ratio of 1:1.
 */
public class AndroidMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mp = new MediaPlayer();

    public MediaPlayer getInternalMediaPlayer() {
        return mp;
    }

    public void setDisplay(SurfaceHolder sh) { mp.setDisplay(sh); }

    public void setSurface(Surface surface) { mp.setSurface(surface); }

    public void setDataSource(Context context, Uri uri) throws IOException { mp.setDataSource(context, uri); }

    public void setDataSource(String path) throws IOException { mp.setDataSource(path); }

    public void prepareAsync() { mp.prepareAsync(); }

    public void start() { mp.start(); }

    public void pause() { mp.pause(); }

    public void stop() { mp.stop(); }

    public void seekTo(long msec) { mp.seekTo((int) msec); }

    public boolean isPlaying() { return mp.isPlaying(); }

    public long getCurrentPosition() { return mp.getCurrentPosition(); }

    public long getDuration() { return mp.getDuration(); }

    public int getVideoWidth() { return mp.getVideoWidth(); }

    public int getVideoHeight() { return mp.getVideoHeight(); }

    public void setVolume(float left, float right) { mp.setVolume(left, right); }

    public void setLooping(boolean looping) { mp.setLooping(looping); }

    public void setScreenOnWhilePlaying(boolean screenOn) { mp.setScreenOnWhilePlaying(screenOn); }

    public void reset() { mp.reset(); }

    public void release() { mp.release(); }

    public void setOnPreparedListener(final OnPreparedListener l) {
        mp.setOnPreparedListener(l == null ? null : m -> l.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        mp.setOnCompletionListener(l == null ? null : m -> l.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        mp.setOnBufferingUpdateListener(l == null ? null : (m, p) -> l.onBufferingUpdate(this, p));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        mp.setOnSeekCompleteListener(l == null ? null : m -> l.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        mp.setOnVideoSizeChangedListener(l == null ? null : (m, w, h) -> l.onVideoSizeChanged(this, w, h, 1, 1));
    }

    public void setOnErrorListener(final OnErrorListener l) {
        mp.setOnErrorListener(l == null ? null : (m, w, e) -> l.onError(this, w, e));
    }

    public void setOnInfoListener(final OnInfoListener l) {
        mp.setOnInfoListener(l == null ? null : (m, w, e) -> l.onInfo(this, w, e));
    }
}
