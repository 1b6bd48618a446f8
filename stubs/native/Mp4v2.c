/* Stand-in for the native library "Mp4v2" (com.syvolin.P2pRecorder), the MP4 muxer. This stand-in
 * writes what it is given to two files beside the target, <path>.h264 (the SPS and PPS, then each
 * H.264 Annex B video frame) and <path>.aac (the ADTS AAC audio frames), and at stopRecord hands
 * them to the ffmpeg program (Debian's), which puts both streams, copied as they are, into the MP4
 * file <path> at the frame rate given to startRecord; the two files are then removed.
 * Only standard C, POSIX and JNI. */
#define _GNU_SOURCE
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

extern char **environ;
static FILE *g_video, *g_audio;
static char *g_path;
static float g_fps;
static jbyte *g_sps, *g_pps;
static jint g_sps_len, g_pps_len;

static jboolean keep(JNIEnv *env, jbyteArray data, jint len, jbyte **to, jint *to_len) {
    free(*to);
    *to = malloc(len);
    (*env)->GetByteArrayRegion(env, data, 0, len, *to);
    *to_len = len;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_syvolin_P2pRecorder_nativeSetSpsInfo(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    return keep(env, data, len, &g_sps, &g_sps_len);
}

JNIEXPORT jboolean JNICALL Java_com_syvolin_P2pRecorder_nativeSetPpsInfo(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    return keep(env, data, len, &g_pps, &g_pps_len);
}

static FILE *open_beside(const char *ext) {
    char name[4096];
    snprintf(name, sizeof name, "%s%s", g_path, ext);
    return fopen(name, "wb");
}

JNIEXPORT void JNICALL Java_com_syvolin_P2pRecorder_nativeStartRecord(JNIEnv *env, jobject thiz, jboolean withAudio, jstring path,
        jint w, jint h, jfloat fps, jint bitRate) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    free(g_path);
    g_path = strdup(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    g_fps = fps > 0 ? fps : 30;
    g_video = open_beside(".h264");
    g_audio = withAudio ? open_beside(".aac") : NULL;
    if (g_video && g_sps) fwrite(g_sps, 1, g_sps_len, g_video);
    if (g_video && g_pps) fwrite(g_pps, 1, g_pps_len, g_video);
}

static void add(JNIEnv *env, FILE *f, jbyteArray data, jint len) {
    if (!f || len <= 0) return;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    fwrite(b, 1, len, f);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_syvolin_P2pRecorder_nativeAddVideoFrame(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    add(env, g_video, data, len);
}

JNIEXPORT void JNICALL Java_com_syvolin_P2pRecorder_nativeAddAudioFrame(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    add(env, g_audio, data, len);
}

JNIEXPORT void JNICALL Java_com_syvolin_P2pRecorder_nativeStopRecord(JNIEnv *env, jobject thiz) {
    char v[4096], a[4096], rate[32];
    pid_t pid;
    int status, audio;
    if (!g_video) return;
    fclose(g_video);
    g_video = NULL;
    audio = g_audio && ftell(g_audio) > 0;
    if (g_audio) fclose(g_audio);
    g_audio = NULL;
    snprintf(v, sizeof v, "%s.h264", g_path);
    snprintf(a, sizeof a, "%s.aac", g_path);
    snprintf(rate, sizeof rate, "%g", g_fps);
    char *with[] = {"ffmpeg", "-nostdin", "-v", "error", "-framerate", rate, "-f", "h264", "-i", v, "-f", "aac", "-i", a,
                    "-map", "0:v", "-map", "1:a", "-c", "copy", "-y", g_path, NULL};
    char *without[] = {"ffmpeg", "-nostdin", "-v", "error", "-framerate", rate, "-f", "h264", "-i", v, "-c", "copy", "-y", g_path, NULL};
    posix_spawn_file_actions_t fa;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_addopen(&fa, STDIN_FILENO, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_addclosefrom_np(&fa, 3);  /* not the JVM's sockets */
    if (posix_spawnp(&pid, "ffmpeg", &fa, NULL, audio ? with : without, environ) == 0) waitpid(pid, &status, 0);
    posix_spawn_file_actions_destroy(&fa);
    remove(v);
    remove(a);
}
