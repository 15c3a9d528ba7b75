/*
 * Stand-in for the native library "NskAlgo" (libNskAlgo.so), which the first commit loads but does
 * not hold: the natives of com.obrozo.AlgoSdk.NskAlgoSdk, a thin SDK (init, uninit, start, pause,
 * stop, data stream, config, versions) whose results reach the app through NskAlgoSdk's static
 * callbacks. The app uses the appreciation (AP) index alone.
 *
 * LICENCE: NskAlgoInit checks the licence and refuses every key. This stand-in holds no key and
 * accepts none, so init answers NSK_RET_LICENCE_REFUSED; start, pause, stop, config and data stream
 * then answer NSK_RET_NOT_INITIALISED and do nothing, and no AP callback is ever made. The versions
 * still answer. The AP algorithm below is real code (one second of EEG: the power of alpha, 8-12 Hz,
 * against beta, 13-30 Hz, scaled to 0..4, GearEntity.MAX_AP_VALUE), handed to
 * NskAlgoSdk.NskAlgoAPAlgoIndexListener; it is reached only behind an accepted licence, which never
 * happens, so the appreciation index is not computed.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define NSK_RET_OK 0
#define NSK_RET_LICENCE_REFUSED -1
#define NSK_RET_NOT_INITIALISED -2
#define NSK_RET_BAD_ARGUMENT -3

#define ALGO_TYPE_AP 0x1    /* NskAlgoType.NSK_ALGO_TYPE_AP */
#define DATA_TYPE_EEG 1     /* NskAlgoDataType values */
#define DATA_TYPE_PQ 2
#define SAMPLE_RATE 512     /* the headset's 256 Hz, doubled by the caller */
#define SEGMENT SAMPLE_RATE /* one AP index per second of EEG */
#define AP_MAX 4.0

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialised;
static int running;
static int algo_types;
static jshort segment[SEGMENT];
static int filled;

/* The licence check: this stand-in has no valid key, so every key is refused. */
static int licence_accepted(JNIEnv *env, jstring license, jstring app_name) {
    return 0;
}

/* Power of the mean-removed segment between lo_hz and hi_hz (DFT bins, bin k = k * SAMPLE_RATE / n Hz). */
static double band_power(const jshort *x, int n, double mean, int lo_hz, int hi_hz) {
    double power = 0;
    for (int k = lo_hz * n / SAMPLE_RATE; k <= hi_hz * n / SAMPLE_RATE; k++) {
        double re = 0, im = 0;
        for (int i = 0; i < n; i++) {
            re += (x[i] - mean) * cos(2 * M_PI * k * i / n);
            im -= (x[i] - mean) * sin(2 * M_PI * k * i / n);
        }
        power += re * re + im * im;
    }
    return power;
}

/* The AP index of one segment: 0 with no alpha, AP_MAX with alpha alone, AP_MAX / 2 when they are equal. */
static float appreciation(const jshort *x, int n) {
    double mean = 0;
    for (int i = 0; i < n; i++) mean += x[i];
    mean /= n;
    double alpha = band_power(x, n, mean, 8, 12);
    double beta = band_power(x, n, mean, 13, 30);
    return alpha + beta > 0 ? (float) (AP_MAX * alpha / (alpha + beta)) : 0.0f;
}

static void report_ap(JNIEnv *env, jclass sdk, float ap) {
    jmethodID listener = (*env)->GetStaticMethodID(env, sdk, "NskAlgoAPAlgoIndexListener", "(F)V");
    if (listener != NULL) (*env)->CallStaticVoidMethod(env, sdk, listener, (jfloat) ap);
}

JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoInit(
        JNIEnv *env, jclass sdk, jint algo_index, jstring license, jstring app_name) {
    if (!licence_accepted(env, license, app_name)) return NSK_RET_LICENCE_REFUSED;
    pthread_mutex_lock(&lock);
    initialised = 1;
    running = 0;
    algo_types = algo_index;
    filled = 0;
    pthread_mutex_unlock(&lock);
    return NSK_RET_OK;
}

JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoUninit(JNIEnv *env, jclass sdk) {
    pthread_mutex_lock(&lock);
    int result = initialised ? NSK_RET_OK : NSK_RET_NOT_INITIALISED;
    initialised = running = filled = 0;
    pthread_mutex_unlock(&lock);
    return result;
}

/* Start, pause and stop: running or not; stop also drops the part-filled segment. */
static jint set_running(int run, int drop) {
    pthread_mutex_lock(&lock);
    int result = initialised ? NSK_RET_OK : NSK_RET_NOT_INITIALISED;
    if (initialised) {
        running = run;
        if (drop) filled = 0;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoStart(JNIEnv *env, jclass sdk, jboolean time_domain) {
    return set_running(1, 0);
}

JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoPause(JNIEnv *env, jclass sdk) {
    return set_running(0, 0);
}

JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoStop(JNIEnv *env, jclass sdk) {
    return set_running(0, 1);
}

/* EEG samples fill one-second segments; each full segment gives one AP index. The signal quality
 * (PQ) is taken and not used: the index rests on the EEG alone. */
JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoDataStream(
        JNIEnv *env, jclass sdk, jint data_type, jshortArray data_buf, jint data_len) {
    if (data_buf == NULL || data_len < 0 || data_len > (*env)->GetArrayLength(env, data_buf)) {
        return NSK_RET_BAD_ARGUMENT;
    }
    if (data_type != DATA_TYPE_EEG && data_type != DATA_TYPE_PQ) return NSK_RET_BAD_ARGUMENT;
    pthread_mutex_lock(&lock);
    if (!initialised) {
        pthread_mutex_unlock(&lock);
        return NSK_RET_NOT_INITIALISED;
    }
    int wanted = running && data_type == DATA_TYPE_EEG && (algo_types & ALGO_TYPE_AP);
    jshort *samples = wanted ? (*env)->GetShortArrayElements(env, data_buf, NULL) : NULL;
    int indices = 0;
    float ap[data_len / SEGMENT + 1];
    for (int i = 0; samples != NULL && i < data_len; i++) {
        segment[filled++] = samples[i];
        if (filled == SEGMENT) {
            ap[indices++] = appreciation(segment, SEGMENT);
            filled = 0;
        }
    }
    if (samples != NULL) (*env)->ReleaseShortArrayElements(env, data_buf, samples, JNI_ABORT);
    pthread_mutex_unlock(&lock);
    for (int k = 0; k < indices; k++) report_ap(env, sdk, ap[k]);
    return NSK_RET_OK;
}

JNIEXPORT jint JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoSetConfig(
        JNIEnv *env, jclass sdk, jint algo_index, jobject config) {
    pthread_mutex_lock(&lock);
    int result = !initialised ? NSK_RET_NOT_INITIALISED : (algo_index & algo_types) ? NSK_RET_OK : NSK_RET_BAD_ARGUMENT;
    pthread_mutex_unlock(&lock);
    return result; /* NskAlgoConfig holds no setting to take */
}

JNIEXPORT jstring JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoSdkVersion(JNIEnv *env, jclass sdk) {
    return (*env)->NewStringUTF(env, "1.0 (stand-in)");
}

JNIEXPORT jstring JNICALL Java_com_obrozo_AlgoSdk_NskAlgoSdk_NskAlgoAlgoVersion(JNIEnv *env, jclass sdk, jint algo_index) {
    return (*env)->NewStringUTF(env, algo_index == ALGO_TYPE_AP ? "AP 1.0 (stand-in)" : "");
}
