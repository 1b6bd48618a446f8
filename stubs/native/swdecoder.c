/* Stand-in for the native library "swdecoder" (dalvorio.tv.libffmpeg.SWDecoder), the app's
 * software video decoder. This stand-in reads a file's facts with the ffprobe program (Debian's):
 * width, height, frame rate, duration, rotation, and the key frames (seekToKeyFrameBefore). It does
 * not decode pictures: each frame it "reads" with a bitmap requested is a plain grey Bitmap of the
 * video's size, handed to SWDecoder.receiveFrame(bm, 0, 0); reading the next frame moves one frame
 * (1/fps) on, and each seek delivers the frame at the target. Saving frames to a file (doSave) is
 * not done. Only standard C, POSIX and JNI. */
#define _GNU_SOURCE
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

#define MAX_DECODERS 64
extern char **environ;

struct decoder { int used; char *path; int w, h; double fps, rotation; jlong duration, last, next, count; };
static struct decoder g_dec[MAX_DECODERS];

/* Runs argv (ffprobe) and returns what it wrote on stdout (malloc'd, NUL-terminated). */
static char *capture(char **argv) {
    int p[2], status;
    pid_t pid;
    size_t len = 0, cap = 4096;
    ssize_t n;
    char *buf = malloc(cap);
    posix_spawn_file_actions_t fa;
    buf[0] = 0;
    if (pipe(p) != 0) return buf;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_addopen(&fa, STDIN_FILENO, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&fa, p[1], STDOUT_FILENO);
    posix_spawn_file_actions_addopen(&fa, STDERR_FILENO, "/dev/null", O_WRONLY, 0);
    posix_spawn_file_actions_addclose(&fa, p[0]);
    posix_spawn_file_actions_addclosefrom_np(&fa, 3);  /* not the JVM's sockets */
    int ok = posix_spawnp(&pid, argv[0], &fa, NULL, argv, environ) == 0;
    posix_spawn_file_actions_destroy(&fa);
    close(p[1]);
    while (ok && (n = read(p[0], buf + len, cap - len - 1)) > 0) {
        len += n;
        if (cap - len < 2) buf = realloc(buf, cap *= 2);
    }
    buf[len] = 0;
    close(p[0]);
    if (ok) waitpid(pid, &status, 0);
    return buf;
}

static const char *field(const char *text, const char *key) {
    const char *p = strstr(text, key);
    return p ? p + strlen(key) : NULL;
}

static struct decoder *get(jint h) {
    return h >= 0 && h < MAX_DECODERS && g_dec[h].used ? &g_dec[h] : NULL;
}

JNIEXPORT jint JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1initDecoder(JNIEnv *env, jclass cls, jstring jpath, jboolean motion, jboolean single) {
    int i;
    const char *v;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char *argv[] = {"ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height,avg_frame_rate:stream_tags=rotate:stream_side_data=rotation:format=duration",
                    "-of", "default=nw=1", (char *) path, NULL};
    char *out = capture(argv);
    for (i = 0; i < MAX_DECODERS && g_dec[i].used; i++);
    struct decoder *d = &g_dec[i];
    if (i == MAX_DECODERS || !field(out, "width=")) i = -1;
    else {
        memset(d, 0, sizeof *d);
        d->used = 1;
        d->path = strdup(path);
        d->w = atoi(field(out, "width="));
        d->h = atoi(field(out, "height="));
        d->fps = 25;
        if ((v = field(out, "avg_frame_rate=")) && atoi(v) > 0 && strchr(v, '/') && atoi(strchr(v, '/') + 1) > 0)
            d->fps = atof(v) / atof(strchr(v, '/') + 1);
        d->duration = (v = field(out, "\nduration=")) ? (jlong) (atof(v) * 1000000) : 0;
        if ((v = field(out, "TAG:rotate="))) d->rotation = atof(v);
        else if ((v = field(out, "rotation="))) d->rotation = -atof(v);
        d->last = -1;
    }
    free(out);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return i;
}

JNIEXPORT void JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1release(JNIEnv *env, jclass cls, jint h) {
    struct decoder *d = get(h);
    if (d) { free(d->path); d->used = 0; }
}

JNIEXPORT void JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1destroyAllDecoders(JNIEnv *env, jclass cls) {
    int i;
    for (i = 0; i < MAX_DECODERS; i++) Java_dalvorio_tv_libffmpeg_SWDecoder__1release(env, cls, i);
}

/* Makes the frame at time t the last one read, and hands a grey bitmap of it to receiveFrame. */
static jboolean frame(JNIEnv *env, jobject thiz, struct decoder *d, jlong t, jboolean bitmap) {
    if (t > d->duration) return JNI_FALSE;
    d->last = t;
    d->next = t + (jlong) (1000000 / d->fps);
    d->count++;
    if (!bitmap) return JNI_TRUE;
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, cc, (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject bm = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), d->w, d->h, argb);
    (*env)->CallVoidMethod(env, bm, (*env)->GetMethodID(env, bc, "eraseColor", "(I)V"), (jint) 0xff808080);
    jmethodID receive = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "receiveFrame", "(Landroid/graphics/Bitmap;FF)V");
    (*env)->CallVoidMethod(env, thiz, receive, bm, 0.0f, 0.0f);
    return !(*env)->ExceptionCheck(env);
}

JNIEXPORT jboolean JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getFrameAtTimeUs(JNIEnv *env, jobject thiz, jint h, jlong t, jboolean bitmap, jboolean opt, jstring save) {
    struct decoder *d = get(h);
    return d ? frame(env, thiz, d, t, bitmap) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getNextFrame(JNIEnv *env, jobject thiz, jint h, jint inc, jboolean bitmap, jboolean save, jstring path) {
    struct decoder *d = get(h);
    return d ? frame(env, thiz, d, d->next + inc * (jlong) (1000000 / d->fps), bitmap) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1seekToTimeUs(JNIEnv *env, jobject thiz, jint h, jlong t, jboolean single) {
    struct decoder *d = get(h);
    return d ? frame(env, thiz, d, t, JNI_TRUE) : JNI_FALSE;
}

/* The next frame read is the key frame at or before t (found with ffprobe). */
JNIEXPORT void JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1seekToKeyFrameBefore(JNIEnv *env, jobject thiz, jint h, jlong t) {
    char at[48];
    struct decoder *d = get(h);
    if (!d) return;
    snprintf(at, sizeof at, "%.6f%%+#1", t / 1000000.0);
    char *argv[] = {"ffprobe", "-v", "error", "-select_streams", "v:0", "-read_intervals", at, "-skip_frame", "nokey",
                    "-show_entries", "frame=pts_time", "-of", "csv=p=0", d->path, NULL};
    char *out = capture(argv);
    d->next = out[0] ? (jlong) (atof(out) * 1000000) : 0;
    free(out);
}

JNIEXPORT jint JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getDecodedFrameCount(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d ? (jint) d->count : 0; }
JNIEXPORT jdouble JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getAverageFrameRate(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d ? d->fps : 0; }
JNIEXPORT jlong JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getDurationUS(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d ? d->duration : 0; }
JNIEXPORT jdouble JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getRotation(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d ? d->rotation : 0; }
JNIEXPORT jlong JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getLastReadTimeUs(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d && d->last > 0 ? d->last : 0; }
JNIEXPORT jlong JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getLastReadPts(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d && d->last > 0 ? d->last : 0; }
JNIEXPORT void JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1interruptSeek(JNIEnv *env, jclass cls, jint h) {}
JNIEXPORT jint JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getWidth(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d ? d->w : -1; }
JNIEXPORT jint JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1getHeight(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); return d ? d->h : -1; }
JNIEXPORT void JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1rewind(JNIEnv *env, jclass cls, jint h) { struct decoder *d = get(h); if (d) { d->next = 0; d->last = -1; } }
JNIEXPORT void JNICALL Java_dalvorio_tv_libffmpeg_SWDecoder__1printAllDecoders(JNIEnv *env, jobject thiz) {}
