/*
 * Converts queued H.265 recordings into H.264 MP4 files in a background service. On creation it
 * subscribes to the event bus, queues the MP4 files found in the H.265 directory and picks an
 * output resolution. onStartCommand starts a worker thread that takes one queued item at a time,
 * hands it to the native decoder with a fresh TransCodingCallback, and blocks until that callback
 * sets transCodingDone and notifies the thread object. The callback feeds decoded frames through
 * AvcEncoder into a P2pRecorder; the worker then deletes the source and its thumbnail, renames the
 * result into the media directory and reports it to the bound listener. New clips arrive as
 * TransCodingEvent posts that append to the same shared queue.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.syvolin.P2pRecorder;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.NewTransCodingEvent;
import com.syvolin.car.camera.event.TransCodingEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.TransCodingQueue;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.AvcEncoder;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.utils.TranscodeJni;

import java.io.File;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TransCodingService extends Service {

    static final String TAG = "TransCodingService";

    /**
     * Returned from every onBind; gives the client this instance so it can call
     * setTransCodingListener.
     */
    private final IBinder mBinder = new TransCodingBinder();

    private TransCodingCallback transCodingCallback;
    private TranscodeJni transcodeJni;
    private FileInfo currentTransCodingFileInfo;
    private TransCodingThread transCodingThread;
    /**
     * Monitor the worker thread idles on while the queue is empty; onTransCodingEvent notifies it
     * to cut the 3-second wait short.
     */
    private Object lockQueueObj = new Object();
    /**
     * Set false by the worker before each job and true by the callback on finish or encoder
     * failure; volatile because the callback writes it and the worker reads it in its wait loop.
     */
    private volatile boolean transCodingDone;
    /**
     * Output frame size chosen once in onCreate and used for the decoder request, the buffer sizes
     * and the encoder.
     */
    private int mWidth;
    private int mHeight;

    private TransCodingListener listener;

    public interface TransCodingListener {
        void notifyTransCodingSuccess(String filePath);
        void notifyTransCodingProgress(float percent);
    }

    /**
     * A new instance is made for every queued file, so buffers, encoder and recorder state start
     * fresh for each transcode.
     */
    public class TransCodingCallback implements TranscodeJni.ProgressCallback {

        private byte[] h264 = null;
        private byte[] I420 = null;
        private AvcEncoder avcCodec = null;

        private int frameIndex;
        private float frameRate = 30;
        /**
         * Default only; replaced with width*height*5 when the encoder is built.
         */
        private int bitrate = 20000000;

        /**
         * Becomes true once the recorder has been started with SPS and PPS; audio and video frames
         * arriving before that are dropped.
         */
        private boolean isRecord = false;

        private float length;  //总时长
        private int sample;
        private P2pRecorder recorder = new P2pRecorder();
        private LinkedList list = new LinkedList();
        private String fileNameAfterTranscode;

        @Override
        public void onReceiveFrame(byte[] h265Data) {
            int ret = -1;
            // Both buffers hold one 4:2:0 frame of width*height*3/2 bytes; for 1920x1080 that is
            // 3,110,400 bytes.
            if(h264 == null) {
                h264 = new byte[mWidth*mHeight*3/2];
            }
            if (I420 == null) {
                I420 = new byte[mWidth * mHeight * 3 / 2];
            }

            if(avcCodec == null) {
                try {
                    // For 1920x1080 this gives 10,368,000 bits per second, for 1280x720 4,608,000.
                    bitrate = mWidth*mHeight*5;
                    avcCodec= new AvcEncoder(mWidth, mHeight,frameRate, bitrate);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (transCodingThread != null) {
                        synchronized (transCodingThread) {
                            transCodingDone = true;
                            transCodingThread.notify();
                        }
                    }
                    TransCodingQueue.getTransCodingQueueInstance().queueClear();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("model", Build.MODEL);
                    map.put("version", Build.VERSION.SDK_INT + "");
                    UmengStatistic.onUMengEvent(TransCodingService.this, "codec_not_support", map);
                    return;
                }
            }
            // Only for this encoder name is the decoded frame repacked by
            // swapYV12toYUV420SemiPlanar before encoding; any other encoder receives the decoder's
            // bytes unchanged.
            if (avcCodec.getCodecName().equals("OMX.qcom.video.encoder.avc")) {
                swapYV12toYUV420SemiPlanar(h265Data, I420, mWidth, mHeight);
                ret = avcCodec.offerEncoder(I420, h264);
            }  else {
                ret = avcCodec.offerEncoder(h265Data, h264);
            }

            // The recorder can only start after the encoder has produced both parameter sets; it
            // is started once per job with the output path, frame size, and the frame rate and
            // sample rate the decoder reported earlier.
            if((avcCodec.getPps() != null )&& (avcCodec.getSps() != null)){
                if(!isRecord){
                    recorder.setPpsInfo(avcCodec.getPps(),avcCodec.getPps().length);
                    recorder.setSpsInfo(avcCodec.getSps(),avcCodec.getSps().length);
                    recorder.startRecord(true,fileNameAfterTranscode,mWidth,mHeight,frameRate,sample);
                    isRecord = true;
                }

            }

            frameIndex++;
            // A negative ret means no encoded output for this frame; otherwise ret is the number
            // of bytes in h264 handed to the recorder.
            if (ret >= 0) {
                if (isRecord){
                    recorder.addVideoFrame(h264,ret);
                }
            }
        }

        /**
         * Each byte becomes two lowercase hex digits, so {0x0a, 0xff} gives "0aff".
         */
        public String byteToHex(byte[] data) {
            Formatter formatter = new Formatter();
            for (byte b : data) {
                formatter.format("%02x", b);
            }
            String result = formatter.toString();
            formatter.close();
            return result;
        }

        @Override
        public void onReceiveAudio(byte[] data, int length) {
            if (length > 0) {
                if (isRecord){
                    recorder.addAudioFrame(data,length);
                }
            }
        }

        @Override
        public void onFinish() {
            // The file is finalised only if recording started; afterwards the encoder is released
            // and the worker is woken under the thread object's monitor, the same monitor it waits
            // on.
            if (isRecord){
                recorder.stopRecord();
            }
            isRecord = false;
            resourceRelease();
            avcCodec = null;
            synchronized (transCodingThread) {
                transCodingDone = true;
                transCodingThread.notify();
            }
        }

        @Override
        public void setProcessTime(int time) {
            // Divides time by length*1000, so for a 60-second clip a time of 15000 gives 25
            // percent.
            float process = time * 100 / (length * 1000);
            if (listener != null) {
                listener.notifyTransCodingProgress(process);
            }
        }
        @Override
        public void setFrameRate(float fps) {
            frameRate = fps;
        }
        @Override
        public void setSampleRate(int sample) {
            this.sample = sample;
        }
        @Override
        public void setTotalLength(float second) {
            length = second;
        }

        public void setFileNameAfterTranscode(String fileNameAfterTranscode){
            this.fileNameAfterTranscode = fileNameAfterTranscode;
        }

        public void resourceRelease(){
            if (avcCodec != null) {
                avcCodec.close();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);
        createH264TempDir();
        // Rebuilds the queue from disk, discarding anything it held, so files left untranscoded by
        // an earlier run are picked up again.
        scanTransCodingMediasAll();

        transCodingThread = new TransCodingThread();
        transcodeJni = new TranscodeJni();
        // Uses 1920x1080 when the device reports H.264 encoding support at that size, otherwise
        // 1280x720.
        if(DeviceUtil.checkSupportH264EncResolution(1920, 1080)) {
            mWidth = 1920;
            mHeight = 1080;
        } else {
            mWidth = 1280;
            mHeight = 720;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileUtils.initMediaDir();
        // A Thread object cannot be started twice, so a terminated worker is replaced; the isAlive
        // check keeps repeated start commands from starting a running one again.
        if (transCodingThread.getState() == Thread.State.TERMINATED) {
            transCodingThread = new TransCodingThread();
        }
        if (!transCodingThread.isAlive()) {
            transCodingThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the listener here stops progress and success callbacks to a client that has
        // unbound.
        listener = null;
        return super.onUnbind(intent);
    }
    @Override
    public void onDestroy() {
        stopTransCode();
        BusUtil.unregister(this);
        super.onDestroy();
    }

    private void stopTransCode() {

        if(transCodingThread != null) {
            // Interrupting makes the worker's wait throw, which ends its loop through the outer
            // catch; mediaStop then halts any decoding in progress.
            transCodingThread.interrupt();
        }

        transcodeJni.mediaStop();
    }

    public void setTransCodingListener(TransCodingListener listener) {
        this.listener = listener;
    }

    public class TransCodingBinder extends Binder {
        public TransCodingService getService() {
            return TransCodingService.this;
        }

    }


    private class TransCodingThread extends Thread {
        @Override
        public void run() {
            TransCodingQueue queue = TransCodingQueue.getTransCodingQueueInstance();
            try {
                while (true) {
                    if (!queue.isEmptyQueue()) {
                        // peek rather than poll: the item stays at the head while it is transcoded
                        // and is removed only after the job, so onTransCodingEvent's length check
                        // still counts it.
                        currentTransCodingFileInfo = queue.peek();

                        File mediaDir = new File(Constants.H264_MEDIA_DIR);
                        if (!mediaDir.exists()) {
                            mediaDir.mkdirs();
                        }
                        transCodingCallback = new TransCodingCallback();
                        // Intermediate output goes into the H.264 directory under the source's
                        // file name and is renamed into the media directory afterwards.
                        String dstFilePath = Constants.H264_MEDIA_DIR + "/" + currentTransCodingFileInfo.fileName;
                        transCodingCallback.setFileNameAfterTranscode(dstFilePath);
                        transCodingDone = false;
                        // Completion is signalled by the callback, not by this call returning; the
                        // loop below waits for that signal.
                        transcodeJni.mediaPlay(currentTransCodingFileInfo.filePath, transCodingCallback, mWidth, mHeight, 30);

                        // Woken up by the callback when transcoding finishes or the encoder fails
                        synchronized (this) {
                            // The loop covers spurious wakeups and the case where the callback
                            // finished before this thread reached wait.
                            while (!transCodingDone) {
                                wait();
                            }
                        }
                        transcodeJni.mediaStop();

                        // The source clip and its thumbnail are deleted only when a
                        // transcoded file was produced.
                        if (new File(dstFilePath).exists()) {
                            File oldFile = new File(currentTransCodingFileInfo.filePath);
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }

                            File oldPhoto = new File(currentTransCodingFileInfo.h265ThumbPath);
                            if (oldPhoto.exists()) {
                                oldPhoto.delete();
                            }
                        }

                        // The item leaves the queue whether or not output was produced, so a
                        // failed file is not retried until the next scan.
                        queue.poll();

                        File transCodedFile = new File(dstFilePath);
                        if (transCodedFile.exists()) {
                            // Builds a unique name in the media directory: for "clip.mp4" it tries
                            // clip_1.mp4, clip_2.mp4 and so on and takes the first that does not
                            // exist; a name without a dot keeps the whole name as prefix.
                            String preName = transCodedFile.getName() + "_";
                            String name = transCodedFile.getName();
                            int extensionPos = name.lastIndexOf(".");
                            if (extensionPos != -1) {
                                preName = name.substring(0, extensionPos) + "_";
                            }
                            String newName = "";
                            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                                File file = new File(Constants.MEDIA_PATH, preName + i + ".mp4");
                                if (!file.exists()) {
                                    newName = preName + i;
                                    break;
                                }
                            }

                            // Used only when the loop found no free index, giving prefix_0.mp4.
                            if (TextUtils.isEmpty(newName)) {
                                newName = preName + "0";
                            }

                            newName = Constants.MEDIA_PATH + "/" + newName + ".mp4";
                            File newFile = new File(newName);
                            // The file is added to the gallery and reported only after a
                            // successful rename.
                            if (transCodedFile.renameTo(newFile)) {
                                MediaHelper.galleryAddMedia(newFile);


                                if (listener != null) {
                                    //newName即为转码成功的文件名
                                    listener.notifyTransCodingSuccess(newFile.getAbsolutePath());
                                }
                            }
                        }
                    } else {
                        synchronized (lockQueueObj) {
                            // Polls every 3 seconds while idle, so new work is found even without
                            // a notify.
                            lockQueueObj.wait(3000);
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception, including the InterruptedException from stopTransCode, ends the
                // worker; onStartCommand creates a new one once it has terminated.
                L.d(e.toString());
            }
        }
    }

    /**
     * Scans the H.265 directory on the file system; used when AppUtil.isSupportQ() is false.
     */
    private void scanTransCodingMedias() {
        TransCodingQueue.getTransCodingQueueInstance().queueClear();
        File h265Dir = new File(Constants.H265_MEDIA_DIR);

        if (!h265Dir.exists() || !h265Dir.isDirectory() ||(h265Dir.listFiles() == null)){
            return;
        }

        File[] files = h265Dir.listFiles();
        if (files == null){
            return;
        }

        for (File file : files) {
            String filename = file.getName();
            // The extension is taken from the first dot, so "a.mp4" is queued but "a.b.mp4" is
            // skipped; case is ignored.
            int firstDotPos = filename.indexOf(".");
            if (firstDotPos == -1) {
                continue;
            }

            String postfix = filename.substring(firstDotPos);
            if (".mp4".equalsIgnoreCase(postfix)) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.filePath = file.getAbsolutePath();
                fileInfo.fileName = filename;
                fileInfo.isH265 = true;
                fileInfo.type = "video";
                // Everything from the first dot of the full path is replaced with ".jpg", so
                // /dir/clip.mp4 gives /dir/clip.jpg, the thumbnail deleted after a successful
                // transcode.
                int dotIndex = fileInfo.filePath.indexOf(".");
                fileInfo.h265ThumbPath = fileInfo.filePath.substring(0, dotIndex) + ".jpg";
                TransCodingQueue.getTransCodingQueueInstance().putTail(fileInfo);
            }
        }
    }

    /**
     * Scans the H.265 directory through MediaInfoUtil; used when AppUtil.isSupportQ() is true.
     */
    private void scanTransCodingMediasSupportQ() {
        TransCodingQueue.getTransCodingQueueInstance().queueClear();
        File h265Dir = new File(Constants.H265_MEDIA_DIR);
        if (!h265Dir.exists() || !h265Dir.isDirectory()) {
            return;
        }

        // Only entries that report as video and whose name contains a dot are queued, each copied
        // into a new FileInfo with the H.265 flags set.
        List<FileInfo> fileInfos = MediaInfoUtil.getAllMediaInfo(getApplicationContext(),Constants.H265_MEDIA_DIR);

        for(FileInfo fileInfo : fileInfos) {
            if(!fileInfo.isVideo()) {
                continue;
            }
            String filename = fileInfo.fileName;
            int firstDotPos = filename.indexOf(".");
            if (firstDotPos == -1) {
                continue;
            }

            FileInfo tempInfo = new FileInfo();

            tempInfo.filePath = fileInfo.filePath;
            tempInfo.fileName = filename;
            tempInfo.isH265 = true;
            tempInfo.type = "video";
            int dotIndex = tempInfo.filePath.indexOf(".");
            tempInfo.h265ThumbPath = tempInfo.filePath.substring(0, dotIndex) + ".jpg";
            TransCodingQueue.getTransCodingQueueInstance().putTail(tempInfo);
        }
    }

    private void scanTransCodingMediasAll(){
        if(AppUtil.isSupportQ()) {
            scanTransCodingMediasSupportQ();
        } else {
            scanTransCodingMedias();
        }
    }

    private void createH264TempDir() {
        File temp264File = new File(Constants.H264_MEDIA_DIR);
        if (!temp264File.exists()) {
            temp264File.mkdirs();
        }
    }

    @Subscribe
    public void onTransCodingEvent(TransCodingEvent event) {
        // Builds the same FileInfo shape as the directory scans, with the thumbnail path cut at
        // the first dot.
        FileInfo fileInfo = new FileInfo();
        fileInfo.isH265 = true;
        fileInfo.filePath = event.filePath;
        fileInfo.fileName = event.fileName;
        fileInfo.type = "video";
        int dotIndex = event.filePath.indexOf(".");
        fileInfo.h265ThumbPath = event.filePath.substring(0, dotIndex) + ".jpg";

        TransCodingQueue.getTransCodingQueueInstance().putTail(fileInfo);
        // A length of 1 means the queue was empty before this item, the only time the worker may
        // be idle on lockQueueObj; otherwise it reaches the item after its current job.
        if (TransCodingQueue.getTransCodingQueueInstance().queueLength() == 1) {
            if (transCodingThread.getState()== Thread.State.WAITING) {
                synchronized (lockQueueObj) {
                    lockQueueObj.notify();
                }
            }
        }

        // Announces the newly queued file to other bus subscribers.
        BusUtil.postEvent(new NewTransCodingEvent(fileInfo));
    }

    /**
     * The Y plane of width*height bytes is copied as is, then the next two quarter-size planes are
     * interleaved, the first plane's bytes at even offsets and the second's at odd; for 1920x1080,
     * iSize is 2,073,600, ilen 518,400 and the second plane starts at 2,592,000.
     */
    private void swapYV12toYUV420SemiPlanar(byte[] yv12bytes, byte[] i420bytes, int Width, int Height) {
        final int iSize = Height * Width;

        //Copy Y value.
        System.arraycopy(yv12bytes, 0, i420bytes, 0, iSize);

        int ilen = iSize / 4;
        int vindex = iSize + ilen;
        for (int i = 0; i < ilen; i++) {
            i420bytes[iSize + 2 * i + 0] = yv12bytes[iSize + i];
            i420bytes[iSize + 2 * i + 1] = yv12bytes[vindex + i];
        }
    }
}
