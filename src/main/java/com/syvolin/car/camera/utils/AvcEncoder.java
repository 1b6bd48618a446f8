/*
 * Encodes raw frames to H.264 with a MediaCodec that the constructor configures and starts. Each
 * offerEncoder call queues one input frame, waiting as long as needed for a free input buffer,
 * then drains every output buffer already ready without waiting. The first output chunk is kept as
 * codec config and split into m_sps and m_pps, which getSps and getPps return. Later chunks are
 * copied one after another into the caller's array. close stops and releases the codec, and the
 * object cannot encode after that.
 */
package com.syvolin.car.camera.utils;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcEncoder {
    byte[] m_info = null;
    byte[] m_sps = null;
    byte[] m_pps = null;
    int m_width;
    int m_height;
    int m_count;
    float m_framerate;
    private boolean fistIFrame;
    private MediaCodec mediaCodec;
    private File m_file;
    private FileOutputStream m_output;
    private BufferedOutputStream m_bos;
    private byte[] yuv420 = null;


    public AvcEncoder(int width, int height, float framerate, int bitrate) throws IOException {
        m_width = width;
        m_height = height;
        // Sized for a 4:2:0 frame, full-size luma plus two quarter-size chroma planes; 640x480
        // gives 307200 + 153600 = 460800 bytes.
        yuv420 = new byte[width * height * 3 / 2];
        m_count = 0;
        fistIFrame = false;
        m_framerate = framerate;
        mediaCodec = MediaCodec.createEncoderByType("video/avc");
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // Rounds the frame rate to the nearest whole number, so 29.97 becomes 30.
        mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, (int) (framerate + 0.5));
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

        // Requests a key frame every second.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
    }

    public String getCodecName() {
        // getCodecInfo needs API 18; older devices get an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return mediaCodec.getCodecInfo().getName();
        }
        return "";
    }

    @SuppressLint("NewApi")
    public void close() {
        // Errors while stopping or releasing are printed and not rethrown.
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public int offerEncoder(byte[] input, byte[] output) {
        int pos = 0;

        try {
            int inputBufferId;
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free.
            inputBufferId = mediaCodec.dequeueInputBuffer(-1);

            if (inputBufferId >= 0) {
                // fill inputBuffers[inputBufferId] with valid data
                ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                inputBuffer.clear();
                inputBuffer.put(input);
                // The timestamp in microseconds comes from the frame counter; frame 30 at 30 fps
                // gets 1,000,000. The counter moves only when a frame was actually queued.
                mediaCodec.queueInputBuffer(inputBufferId, 0, input.length, (long) (m_count * 1000000L / m_framerate), 0);
                m_count++;
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferId;
            // A timeout of 0 just polls, so the loop drains only what is already ready and then
            // returns.
            outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            while (outputBufferId >= 0) {
                // outputBuffers[outputBufferId] is ready to be processed or rendered.
                ByteBuffer outputBuffer = outputBuffers[outputBufferId];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);

                // Once the config is kept, each chunk is appended at pos, making the result one
                // contiguous run.
                if (m_info != null) {
                    System.arraycopy(outData, 0, output, pos, outData.length);
                    pos += outData.length;
                } else {// 保存pps sps 只有开始时 第一个帧里有， 保存起来后面用
                    // getInt reads the first four bytes big-endian, so the value 1 means they are
                    // 00 00 00 01.
                    int b = ByteBuffer.wrap(outData).getInt();
                    if (b != 0x01) {
                        mediaCodec.releaseOutputBuffer(outputBufferId, false);
                        // The buffer is released before returning, and m_info stays null, so the
                        // next call checks its first chunk again.
                        return -1;
                    }
                    Log.e("adam", "outData.length:" + outData.length);

                    m_info = new byte[outData.length];
                    System.arraycopy(outData, 0, m_info, 0, outData.length);

                    // The scan starts at 4 to skip the leading start code and stops at the next
                    // one. For example, a 4-byte code plus a 10-byte SPS puts the next code at 14,
                    // so m_sps gets 14 bytes with its start code and m_pps gets the rest.
                    int i = 4;
                    for (; i < m_info.length; ) {
                        if (m_info[i] == 0x00 && m_info[i + 1] == 0x00 && m_info[i + 2] == 0x00
                                && m_info[i + 3] == 0x01) {// 找到下一个获取的下一个数据头
                            break;
                        }
                        i++;
                    }
                    m_sps = new byte[i];
                    m_pps = new byte[m_info.length - i];
                    System.arraycopy(m_info, 0, m_sps, 0, i);
                    System.arraycopy(m_info, i, m_pps, 0, m_info.length - i);
                    Log.e("adam", "set sps pps -----");
                }

                // Each buffer is returned before the next dequeue so the codec can reuse it.
                mediaCodec.releaseOutputBuffer(outputBufferId, false);
                outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return pos;
    }

    public byte[] getSps() {
        return m_sps;
    }

    public byte[] getPps() {
        return m_pps;
    }

    public boolean getIFrame() {
        return fistIFrame;
    }

    /**
     * YV12 stores Y, then V, then U, while I420 stores Y, U, V. The Y plane is copied as is and
     * the two quarter-size chroma planes swap places; for 4x4, source bytes 20..23 move to 16..19.
     */
    private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        System.arraycopy(yv12bytes, width * height + width * height / 4, i420bytes, width * height, width * height / 4);
        System.arraycopy(yv12bytes, width * height, i420bytes, width * height + width * height / 4, width * height / 4);
    }

    private void swapYV12toYUV420SemiPlanar(byte[] input, byte[] output, int width, int height) {
        int y = width * height;
        System.arraycopy(input, 0, output, 0, y);

        // start points at the second chroma plane of the YV12 input; the loop writes one byte from
        // it and then one from the first plane into each output pair after the Y plane.
        int start = y + y / 4;
        for (int i = 0; i < y / 4; i++) {
            output[i * 2 + y + 0] = input[start + i]; // Cb (U)
            output[i * 2 + y + 1] = input[y + i]; // Cr (V)
        }

    }

}
