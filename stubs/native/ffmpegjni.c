/* Stand-in for the native library "ffmpegjni" (com.syvolin.car.camera.utils.FFmpegJni).
 * The real library is FFmpeg built into the app. This stand-in hands the work on to the ffmpeg
 * program (Debian's), which it starts with posix_spawnp:
 * - run(argc, argv, cb) runs the command line argv (argv[0] is "ffmpeg") and waits; it reports the
 *   output time in ms through cb.onProcessTime and returns ffmpeg's exit code (0 on success);
 *   interrupt() stops it.
 * - download(url, out, start, duration, overwrite, doParseVideo) copies the range
 *   [start, start + duration] seconds of url into out (streams copied, no re-encoding) on a thread
 *   of its own and returns at once; the callback set with setProcessCallBack gets onProcessTime(ms)
 *   and, when ffmpeg ends, onProcessEnd. stopdownload() stops it (then no onProcessEnd).
 *   overwrite and doParseVideo are not used (the output is always overwritten; both streams kept).
 * Only standard C, POSIX and JNI. */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <fcntl.h>
#include <sys/wait.h>

extern char **environ;
static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static jobject g_cb;          /* callback of download, set by setProcessCallBack */
static volatile pid_t g_run;  /* ffmpeg started by run() */
static volatile pid_t g_dl;   /* ffmpeg started by download() */
static volatile int g_dl_stopped;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* Starts ffmpeg with argv; its progress lines ("-progress pipe:1") come out of *fd. */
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
    if (posix_spawnp(&pid, "ffmpeg", &fa, NULL, argv, environ) != 0) pid = -1;
    posix_spawn_file_actions_destroy(&fa);
    close(p[1]);
    if (pid < 0) close(p[0]); else *fd = p[0];
    return pid;
}

/* The callback to report to: cb itself, or (cb == NULL) a local copy of the download callback. */
static jobject current(JNIEnv *env, jobject cb) {
    jobject r;
    if (cb) return (*env)->NewLocalRef(env, cb);
    pthread_mutex_lock(&g_lock);
    r = g_cb ? (*env)->NewLocalRef(env, g_cb) : NULL;
    pthread_mutex_unlock(&g_lock);
    return r;
}

static void call(JNIEnv *env, jobject cb, const char *name, const char *sig, jint arg) {
    jobject c = current(env, cb);
    if (!c) return;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c), name, sig);
    if (sig[1] == 'I') (*env)->CallVoidMethod(env, c, m, arg); else (*env)->CallVoidMethod(env, c, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, c);
}

/* Reads the progress lines until ffmpeg ends; returns its exit code (-1 if it was killed). */
static int pump(JNIEnv *env, pid_t pid, int fd, jobject cb) {
    char line[256];
    int status = 0;
    FILE *in = fdopen(fd, "r");
    while (fgets(line, sizeof line, in)) {
        if (strncmp(line, "out_time_us=", 12) == 0 && line[12] != 'N')
            call(env, cb, "onProcessTime", "(I)V", (jint) (atoll(line + 12) / 1000));
    }
    fclose(in);
    waitpid(pid, &status, 0);
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

JNIEXPORT jint JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_run(JNIEnv *env, jobject thiz, jint argc, jobjectArray args, jobject cb) {
    static const char *extra[] = {"-nostdin", "-v", "error", "-progress", "pipe:1"};
    int n = 0, i, fd, code;
    char **argv = calloc(argc + 6, sizeof(char *));
    argv[n++] = strdup("ffmpeg");
    for (i = 0; i < 5; i++) argv[n++] = strdup(extra[i]);
    for (i = 1; i < argc; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[n++] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    pid_t pid = spawn(argv, &fd);
    for (i = 0; i < n; i++) free(argv[i]);
    free(argv);
    if (pid < 0) return -1;
    g_run = pid;
    code = pump(env, pid, fd, cb);
    g_run = 0;
    if (code == 0 && cb) call(env, cb, "onProcessEnd", "()V", 0);
    return code;
}

JNIEXPORT void JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_interrupt(JNIEnv *env, jobject thiz) {
    if (g_run > 0) kill(g_run, SIGTERM);
}

struct job { pid_t pid; int fd; };

static void *download_thread(void *arg) {
    struct job j = *(struct job *) arg;
    JNIEnv *env;
    free(arg);
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    pump(env, j.pid, j.fd, NULL);
    if (g_dl == j.pid) g_dl = 0;
    if (!g_dl_stopped) call(env, NULL, "onProcessEnd", "()V", 0);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_download(JNIEnv *env, jobject thiz, jstring jurl, jstring jout,
        jfloat start, jfloat duration, jint overwrite, jboolean doParseVideo) {
    char ss[32], t[32];
    const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
    const char *out = (*env)->GetStringUTFChars(env, jout, NULL);
    snprintf(ss, sizeof ss, "%.3f", start);
    snprintf(t, sizeof t, "%.3f", duration);
    char *argv[] = {"ffmpeg", "-nostdin", "-v", "error", "-progress", "pipe:1", "-ss", ss, "-i", (char *) url,
                    "-t", t, "-c", "copy", "-y", (char *) out, NULL};
    struct job *j = malloc(sizeof *j);
    j->pid = spawn(argv, &j->fd);
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    (*env)->ReleaseStringUTFChars(env, jout, out);
    if (j->pid < 0) { free(j); return JNI_FALSE; }
    g_dl = j->pid;
    g_dl_stopped = 0;
    pthread_t th;
    pthread_create(&th, NULL, download_thread, j);
    pthread_detach(th);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_stopdownload(JNIEnv *env, jobject thiz) {
    if (g_dl > 0) { g_dl_stopped = 1; kill(g_dl, SIGTERM); }
}

JNIEXPORT void JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_setProcessCallBack(JNIEnv *env, jobject thiz, jobject cb) {
    pthread_mutex_lock(&g_lock);
    if (g_cb) (*env)->DeleteGlobalRef(env, g_cb);
    g_cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_removeProcessCallBack(JNIEnv *env, jobject thiz) {
    Java_com_syvolin_car_camera_utils_FFmpegJni_setProcessCallBack(env, thiz, NULL);
}

JNIEXPORT void JNICALL Java_com_syvolin_car_camera_utils_FFmpegJni_destory(JNIEnv *env, jobject thiz) {
}
