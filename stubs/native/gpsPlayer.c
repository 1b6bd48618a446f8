/* Stand-in for the native library "gpsPlayer" (com.syvolin.car.camera.gps.GPSPlayer).
 * The real parser reads the GPS track that the dash cam stores inside a recording. This stand-in
 * reads a track in one simple form: NMEA RMC sentences as text anywhere in the file, e.g.
 *   $GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A
 * (a recording gets them e.g. in its comment metadata). For each valid ('A') sentence it builds
 * "<ddmmyy> <hhmmss> lat:<degrees> lng:<degrees> speed:<knots>" and start_meidaInfo hands the list
 * (possibly empty) to GPSPlayer.notifyFromNative(weakRef, ArrayList) before it returns. */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jobject g_weak; /* global ref to the WeakReference given to init */

JNIEXPORT jint JNICALL Java_com_syvolin_car_camera_gps_GPSPlayer_init(JNIEnv *env, jclass cls, jobject weak) {
    if (g_weak) (*env)->DeleteGlobalRef(env, g_weak);
    g_weak = (*env)->NewGlobalRef(env, weak);
    return 0;
}

/* ddmm.mmmm + hemisphere -> signed degrees */
static double degrees(const char *v, const char *hemi) {
    double x = atof(v);
    int d = (int) (x / 100);
    double deg = d + (x - d * 100) / 60.0;
    return (*hemi == 'S' || *hemi == 'W') ? -deg : deg;
}

/* Parses one sentence starting at s (after "$GPRMC,"); writes the entry to out, returns 1 if valid. */
static int rmc(const char *s, char *out, size_t n) {
    char f[12][24]; int i = 0, k = 0;
    memset(f, 0, sizeof f);
    for (; *s && *s != '*' && *s != '\n' && *s != '\r' && i < 12; s++) {
        if (*s == ',') { i++; k = 0; continue; }
        if (k < 23) f[i][k++] = *s;
    }
    /* 0 time, 1 status, 2 lat, 3 N/S, 4 lng, 5 E/W, 6 speed, 7 course, 8 date */
    if (i < 8 || f[1][0] != 'A') return 0;
    snprintf(out, n, "%s %s lat:%.6f lng:%.6f speed:%s", f[8], f[0], degrees(f[2], f[3]), degrees(f[4], f[5]), f[6]);
    return 1;
}

JNIEXPORT jint JNICALL Java_com_syvolin_car_camera_gps_GPSPlayer_start_1meidaInfo(JNIEnv *env, jobject thiz, jstring jpath) {
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listCls, (*env)->GetMethodID(env, listCls, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    FILE *fp = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (fp) {
        static char buf[65536 + 128];
        size_t keep = 0, got;
        while ((got = fread(buf + keep, 1, 65536, fp)) > 0) {
            size_t len = keep + got;
            char *p = buf, *end = buf + len;
            buf[len] = 0;
            while ((p = memmem(p, end - p, "$GPRMC,", 7)) != NULL) {
                if (end - p < 100 && !feof(fp)) break; /* sentence may continue in the next chunk */
                char entry[160];
                if (rmc(p + 7, entry, sizeof entry)) {
                    jstring js = (*env)->NewStringUTF(env, entry);
                    (*env)->CallBooleanMethod(env, list, add, js);
                    (*env)->DeleteLocalRef(env, js);
                }
                p += 7;
            }
            keep = p ? (size_t) (end - p) : (len < 100 ? len : 100);
            memmove(buf, end - keep, keep);
        }
        fclose(fp);
    }
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID notify = (*env)->GetStaticMethodID(env, cls, "notifyFromNative", "(Ljava/lang/Object;Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, cls, notify, g_weak, list);
    return 0;
}
