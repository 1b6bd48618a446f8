/*
 * Bridges the decoder to RxJava: each bitmap reaching onFrame is pushed to the observer given at
 * construction through onNext.
 */
package dalvorio.tv.libffmpeg;

import android.graphics.Bitmap;

import rx.Observer;

public class ObservableDecoder extends AbstractSWDecoder {
    private final Observer<? super Bitmap> observer;

    public ObservableDecoder(Observer<? super Bitmap> observer) {
        this.observer = observer;
    }

    @Override
    public void onFrame(Bitmap bm) {
        observer.onNext(bm);
    }
}
