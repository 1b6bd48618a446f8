/*
 * Reduces the decoder's frame callback to the bitmap alone, dropping the offsets and bypassing the
 * base class's surface drawing.
 */
package dalvorio.tv.libffmpeg;

import android.graphics.Bitmap;

public abstract class AbstractSWDecoder extends SWDecoder {
    @Override
    public final void receiveFrame(Bitmap bm, float mx, float my) {
        onFrame(bm);
    }

    public abstract void onFrame(Bitmap bm);
}
