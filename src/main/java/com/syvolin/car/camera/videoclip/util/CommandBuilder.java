/*
 * Collects clip settings through chained setters and turns them into single-string ffmpeg command
 * lines, one per kind of job: re-encode at 24 fps, speed change, stream-copy cut, plain copy, and
 * frame capture. Every getter reads the same fields, so one builder can produce several commands,
 * and each setting stays until it is overwritten. An option whose field still holds its unset
 * value (-1 for times, null for paths) is left out of the output rather than rejected.
 */
package com.syvolin.car.camera.videoclip.util;

import android.os.Environment;

public class CommandBuilder {
    /**
     * -1 marks "not set", and the getters compare against it exactly, so -ss or -t is added only
     * after an explicit call with another value.
     */
    private float startTime = -1;
    private float duration = -1;
    private String source;
    private String target;
    private int width = -1;
    private int height = -1;

    /**
     * Speed multiplier for getFastCommand; zero or below skips both the setpts filter and the
     * video bitrate.
     */
    private int speed = 1;
    private boolean isNeedTransform = false,hasVoice = false;

    public CommandBuilder setSpeed(int speed){
        this.speed = speed;
        return this;
    }

    public CommandBuilder setHasVoice(boolean hasVoice){
        this.hasVoice = hasVoice;
        return this;
    }

    public CommandBuilder setIsNeedTransform(boolean isNeedTransform){
        this.isNeedTransform = isNeedTransform;
        return this;
    }

    public CommandBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public CommandBuilder setStartTime(float startTime) {
        this.startTime = startTime;
        return this;
    }

    public CommandBuilder setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public CommandBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public CommandBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public CommandBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public String getCommand() {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg ");
        // -ss comes before -i here, so ffmpeg seeks in the input before decoding; getClipCommand
        // and getCopyCommand put it after -i instead.
        if (startTime != -1) {
            sb.append("-ss ");
            // A float appends in Java's default form, e.g. 12.5f gives "12.5".
            sb.append(startTime);
            sb.append(" ");
        }
        if (source != null) {
            sb.append("-i ");
            sb.append(source);
            sb.append(" ");
        }
        if (duration != -1) {
            sb.append("-t ");
            sb.append(duration);
            sb.append(" ");
        }
        // Video is re-encoded at a fixed 24 frames per second while the audio stream is copied
        // unchanged.
        sb.append("-vf fps=24 ");
        sb.append("-qscale 3 -acodec copy -y ");
        if (target != null) {
            sb.append(target);
        }
        return sb.toString();
    }

    public String getFastCommand(){
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg ");
        if (source != null) {
            sb.append("-i ");
            sb.append(source);
            sb.append(" ");
        }

        sb.append("-vcodec h264");
        sb.append(" ");
        // setpts scales timestamps by 1/speed: speed 2 gives "-vf setpts=0.5*PTS", halving
        // playback time.
        if (speed > 0){
            sb.append("-vf setpts=" + (1.0f/speed)+"*PTS");
            sb.append(" ");
        }
        sb.append("-r 25");
        sb.append(" ");

        if (isNeedTransform){
            sb.append("-s 640*360");
            sb.append(" ");
        }
        // Audio is dropped when there is no voice, and also when speed is above 1, because copied
        // audio keeps its original timing; it is copied only with voice at speed 1 or below.
        if (!hasVoice){
            sb.append("-an");
            sb.append(" ");
        }else {
            if (speed > 1){
                sb.append("-an");
                sb.append(" ");
            }else {
                sb.append("-acodec copy");
                sb.append(" ");
            }
        }
        // The bitrate grows with speed: speed 1 gives 1.5M and speed 2 gives 3.0M, always with a
        // decimal because the product is a double.
        if (speed > 0){
            sb.append("-b:v " + (speed * 1.5)+"M");
            sb.append(" ");
        }
        sb.append("-y -strict -2");
        sb.append(" ");
        if (target != null) {
            sb.append(target);
        }
        return sb.toString();
    }

    public String getClipCommand() {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg ");
        if (source != null) {
            sb.append("-i ");
            sb.append(source);
            sb.append(" ");
        }
        if (startTime != -1) {
            sb.append("-ss ");
            sb.append(startTime);
            sb.append(" ");
        }
        if (duration != -1) {
            sb.append("-t ");
            sb.append(duration);
            sb.append(" ");
        }

        // Both streams are copied without re-encoding, so no filter or frame-rate option applies
        // to the cut.
        sb.append("-vcodec copy -acodec copy -y -strict -2");
        sb.append(" ");
        if (target != null) {
            sb.append(target);
        }
        return sb.toString();
    }
    /** 获得拷贝命令 */
    public String getCopyCommand() {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg ");
        if (source != null) {
            sb.append("-i ");
            sb.append(source);
            sb.append(" ");
        }
        if (startTime != -1) {
            sb.append("-ss ");
            sb.append(startTime);
            sb.append(" ");
        }
        if (duration != -1) {
            sb.append("-t ");
            sb.append(duration);
            sb.append(" ");
        }
        sb.append("-c copy ");
        sb.append(target);
        return sb.toString();
    }

    public  String getVideoFrameCommand(String videoPath){
        // -r 0.2 writes one frame every five seconds, and %03d numbers the files images001.jpg,
        // images002.jpg and so on in the external storage root.
        String strShell_Sdcard =  " -r 0.2 " +Environment.getExternalStorageDirectory()+ "/images%03d.jpg";
        return  "ffmpeg -i "+videoPath+strShell_Sdcard;
    }



}
