/* Stand-in for the native library "transcodejni" (com.syvolin.utils.TranscodeJni), the app's
 * H.265 decoder. This stand-in hands the decoding on to the ffmpeg/ffprobe programs (Debian's):
 * mediaPlay(src, cb, width, height, fps) starts a thread of its own and returns 0 at once. The
 * thread reports setTotalLength (s), setFrameRate (fps) and setSampleRate (of the audio), then
 * hands every decoded picture, scaled to width x height at fps, as one I420 (YUV 4:2:0 planar)
 * frame of width*height*3/2 bytes to onReceiveFrame, with setProcessTime (ms); between them the
 * audio, as ADTS AAC frames, to onReceiveAudio; at the end onFinish. mediaStop() stops it (then no
 * onFinish). Only standard C, POSIX and JNI. */
#define _GNU_SOURCE
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

extern char **environ;
static JavaVM *g_vm;
static volatile pid_t g_pid;
static volatile int g_stopped;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static pid_t spawn(char **argv, int *fd) {
    int p[2];
    pid_t pid;
    posix_spawn_file_actions_t fa;
    if (pipe(p) != 0) return -1;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_adddup2(&fa, p[1], STDOUT_FILENO);
    posix_spawn_file_actions_addopen(&fa, STDERR_FILENO, "/dev/null", O_WRONLY, 0);
    posix_spawn_file_actions_addopen(&fa, STDIN_FILENO, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_addclose(&fa, p[0]);
    posix_spawn_file_actions_addclosefrom_np(&fa, 3);  /* not the JVM's sockets */
    if (posix_spawnp(&pid, argv[0], &fa, NULL, argv, environ) != 0) pid = -1;
    posix_spawn_file_actions_destroy(&fa);
    close(p[1]);
    if (pid < 0) close(p[0]); else *fd = p[0];
    return pid;
}

/* Reads up to n bytes (fewer only at the end). */
static size_t readn(int fd, unsigned char *b, size_t n) {
    size_t got = 0;
    ssize_t r;
    while (got < n && (r = read(fd, b + got, n - got)) > 0) got += r;
    return got;
}

/* Runs argv and returns its whole output (malloc'd) in *len. */
static unsigned char *capture(char **argv, size_t *len) {
    int fd, status;
    size_t cap = 1 << 16;
    unsigned char *b = malloc(cap + 1);
    size_t got;
    pid_t pid = spawn(argv, &fd);
    *len = 0;
    if (pid < 0) { b[0] = 0; return b; }
    g_pid = pid;
    while ((got = readn(fd, b + *len, cap - *len)) > 0) {
        *len += got;
        if (*len == cap) b = realloc(b, (cap *= 2) + 1);
    }
    b[*len] = 0;
    close(fd);
    waitpid(pid, &status, 0);
    g_pid = 0;
    return b;
}

static void check(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

struct job { char *src; jobject cb; int w, h, fps; };

static void *play(void *arg) {
    struct job *j = arg;
    JNIEnv *env;
    char size[32], rate[16];
    size_t alen, ilen, apos = 0, frame = (size_t) j->w * j->h * 3 / 2;
    long aframes = 0, n = 0;
    int fd, status, sample;
    const char *v;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    jclass c = (*env)->GetObjectClass(env, j->cb);
    jmethodID onFrame = (*env)->GetMethodID(env, c, "onReceiveFrame", "([B)V");
    jmethodID onAudio = (*env)->GetMethodID(env, c, "onReceiveAudio", "([BI)V");
    jmethodID onTime = (*env)->GetMethodID(env, c, "setProcessTime", "(I)V");

    char *probe[] = {"ffprobe", "-v", "error", "-show_entries", "format=duration:stream=sample_rate", "-of", "default=nw=1", j->src, NULL};
    char *info = (char *) capture(probe, &ilen);
    sample = (v = strstr(info, "sample_rate=")) ? atoi(v + 12) : 0;
    (*env)->CallVoidMethod(env, j->cb, (*env)->GetMethodID(env, c, "setTotalLength", "(F)V"),
                           (jfloat) ((v = strstr(info, "duration=")) ? atof(v + 9) : 0));
    (*env)->CallVoidMethod(env, j->cb, (*env)->GetMethodID(env, c, "setFrameRate", "(F)V"), (jfloat) j->fps);
    (*env)->CallVoidMethod(env, j->cb, (*env)->GetMethodID(env, c, "setSampleRate", "(I)V"), (jint) sample);
    check(env);
    free(info);

    char *audio[] = {"ffmpeg", "-nostdin", "-v", "error", "-i", j->src, "-vn", "-c:a", "aac", "-f", "adts", "pipe:1", NULL};
    unsigned char *aac = sample > 0 ? capture(audio, &alen) : (alen = 0, calloc(1, 1));
    snprintf(size, sizeof size, "%dx%d", j->w, j->h);
    snprintf(rate, sizeof rate, "%d", j->fps);
    char *video[] = {"ffmpeg", "-nostdin", "-v", "error", "-i", j->src, "-an", "-f", "rawvideo", "-pix_fmt", "yuv420p",
                     "-s", size, "-r", rate, "pipe:1", NULL};
    pid_t pid = g_stopped ? -1 : spawn(video, &fd);
    unsigned char *yuv = malloc(frame);
    if (pid > 0) {
        g_pid = pid;
        while (!g_stopped && readn(fd, yuv, frame) == frame) {
            jbyteArray a = (*env)->NewByteArray(env, frame);
            (*env)->SetByteArrayRegion(env, a, 0, frame, (jbyte *) yuv);
            (*env)->CallVoidMethod(env, j->cb, onFrame, a);
            (*env)->DeleteLocalRef(env, a);
            check(env);
            n++;
            /* the audio frames (1024 samples each) up to this picture's time */
            while (apos + 7 <= alen && aframes * 1024L * j->fps <= n * (long) sample) {
                int len = ((aac[apos + 3] & 3) << 11) | (aac[apos + 4] << 3) | (aac[apos + 5] >> 5);
                if (len < 7 || apos + len > alen) { apos = alen; break; }
                jbyteArray b = (*env)->NewByteArray(env, len);
                (*env)->SetByteArrayRegion(env, b, 0, len, (jbyte *) aac + apos);
                (*env)->CallVoidMethod(env, j->cb, onAudio, b, (jint) len);
                (*env)->DeleteLocalRef(env, b);
                check(env);
                apos += len;
                aframes++;
            }
            (*env)->CallVoidMethod(env, j->cb, onTime, (jint) (n * 1000 / j->fps));
            check(env);
        }
        close(fd);
        if (g_stopped) kill(pid, SIGTERM);
        waitpid(pid, &status, 0);
        g_pid = 0;
    }
    if (!g_stopped) {
        (*env)->CallVoidMethod(env, j->cb, (*env)->GetMethodID(env, c, "onFinish", "()V"));
        check(env);
    }
    free(yuv);
    free(aac);
    (*env)->DeleteGlobalRef(env, j->cb);
    free(j->src);
    free(j);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_syvolin_utils_TranscodeJni_mediaPlay(JNIEnv *env, jobject thiz, jstring src, jobject cb, jint w, jint h, jint fps) {
    pthread_t th;
    struct job *j = malloc(sizeof *j);
    const char *s = (*env)->GetStringUTFChars(env, src, NULL);
    j->src = strdup(s);
    (*env)->ReleaseStringUTFChars(env, src, s);
    j->cb = (*env)->NewGlobalRef(env, cb);
    j->w = w; j->h = h; j->fps = fps > 0 ? fps : 30;
    g_stopped = 0;
    pthread_create(&th, NULL, play, j);
    pthread_detach(th);
    return 0;
}

JNIEXPORT void JNICALL Java_com_syvolin_utils_TranscodeJni_mediaStop(JNIEnv *env, jobject thiz) {
    g_stopped = 1;
    if (g_pid > 0) kill(g_pid, SIGTERM);
}
