/*
 * Captures logcat output into a shared ring buffer of the last 1000 non-empty lines. getInstance
 * hands out one lazily created LogcatUtil. start creates a LogDumper thread and launches it after
 * a one-second delay. stop signals the thread and drops the reference, so the next start builds a
 * fresh thread. The thread runs the logcat command as a child process and writes each line into
 * LogInfo at Index, wrapping to 0 at LOG_MAX_LENGTH.
 */
package com.syvolin.car.camera.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatUtil {

    private static LogcatUtil INSTANCE;

    public static final int LOG_MAX_LENGTH = 1000;
    public static String[] LogInfo = new String[LOG_MAX_LENGTH];
    public static int Index = 0;
    private LogDumper mLogDumper = null;
    private int mPId;

    private LogcatUtil() {
        mPId = android.os.Process.myPid();
    }

    public static LogcatUtil getInstance() {
        if (INSTANCE == null){
            INSTANCE = new LogcatUtil();
        }
        return INSTANCE;
    }

    /**
     * Begin logcat
     */
    public void start() {
        if (mLogDumper == null) {
            mLogDumper = new LogDumper();
        }

        if (mLogDumper.isRunning) {
            return;
        }

        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The NEW-state check keeps a thread from being started twice, and the null check
                // covers a stop that lands during the one-second delay.
                if (mLogDumper != null && mLogDumper.getState() == Thread.State.NEW) {
                    mLogDumper.start();
                }
            }
        },1000);

    }

    /**
     * Stop logcat
     */
    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private class LogDumper extends Thread {
        private Process logcatProc;
        private BufferedReader mReader = null;
        private boolean mRunning = true;
        private boolean isRunning = false;
        String cmds = null;

        public LogDumper() {
            // Logcat filter specs: the wildcard entries set the default level, and each TAG:S
            // entry silences that tag entirely.
            cmds = "logcat -v time " +
                    "*:i " +
                    "*:d " +
                    "TUTKCamera:S " +
                    "decode_difftime:S " +
                    "frame:S " +
                    "receiveVideoFrameData:S " +
                    "CameraViewFragment:S";
        }

        /**
         * 停止过滤，置标志掉
         */
        public void stopLogs() {
            isRunning = false;
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                isRunning = true;
                logcatProc = Runtime.getRuntime().exec(cmds);
                mReader = new BufferedReader(
                        new InputStreamReader(logcatProc
                                .getInputStream()), 1024);

                String line;
                // The stop flag is checked only between lines, so a stopped dumper exits once
                // readLine returns its next line or the stream ends.
                while (mRunning && (line = mReader.readLine()) != null
                        && mRunning) {
                    if (line.length() == 0) {
                        continue;
                    }
                    // Once the buffer is full, writes wrap and overwrite the oldest entries: after
                    // a line goes into slot 999, Index returns to 0.
                    LogInfo[Index++] = line;
                    if (Index >= LOG_MAX_LENGTH)
                        Index = Index % LOG_MAX_LENGTH;
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Destroying the logcat process ends its output, so nothing keeps running after
                // the loop exits.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }

                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
