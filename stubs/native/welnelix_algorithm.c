/*
 * Stand-in for the native library "WelneLixAlgorithm" (libWelneLixAlgorithm.so), which the first commit
 * loads but does not hold: the natives of com.welnelix.algosdk.WelneLixAlgo (blink and jaw-grit
 * detection) and com.welnelix.algosdk.EEGAlgorithmUtils. Written from their Java callers; every
 * result is computed from the samples handed in.
 *
 * The callers hand in the headset's 256 Hz raw EEG doubled to 512 samples per second (WelneLixAlgo
 * counts 512 samples as one second), so SAMPLE_RATE is 512 here.
 * - getTurningPointList: the local extrema of the signal.
 * - getUnstableTurningPoints: from the offset on, each excursion above the upper limit or below the
 *   lower one, as the turning point at its extreme (so noise on a peak does not split it).
 * - getConvertedArray: from the offset on, the samples that lie beyond the thresholds within a swing
 *   (from one turning point to the next) larger than yDiffThreshold, clipped to the limits; 0
 *   elsewhere. Same length and indices as the input.
 * - getGritEventIndexList: from the offset on, the runs of a converted array that stay active (gaps of
 *   at most GRIT_MAX_GAP samples) for at least GRIT_MIN_LENGTH samples and change sign at least once
 *   per GRIT_SAMPLES_PER_SIGN_CHANGE samples: sustained high-amplitude, high-frequency activity, as a
 *   clenched jaw gives. A blink's one slow swing is not one. Both ends inclusive.
 * - getYDiffAvg: the average swing between consecutive turning points.
 * - nativeLowPassFilter: a windowed-sinc low-pass at the given cut-off, in place.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define SAMPLE_RATE 512
#define GRIT_MAX_GAP 16
#define GRIT_MIN_LENGTH 51              /* 100 ms */
#define GRIT_SAMPLES_PER_SIGN_CHANGE 16 /* 16 Hz and faster */
#define LOW_PASS_HALF_TAPS 32

/* An ArrayList being filled with values of one class, made through its two-number constructor. */
typedef struct {
    JNIEnv *env;
    jobject list;
    jmethodID add;
    jclass item;
    jmethodID item_init;
} result_list;

static int list_open(JNIEnv *env, result_list *out, const char *item, const char *init_signature) {
    jclass array_list = (*env)->FindClass(env, "java/util/ArrayList");
    if (array_list == NULL) return 0;
    out->env = env;
    out->add = (*env)->GetMethodID(env, array_list, "add", "(Ljava/lang/Object;)Z");
    out->list = (*env)->NewObject(env, array_list, (*env)->GetMethodID(env, array_list, "<init>", "()V"));
    out->item = (*env)->FindClass(env, item);
    if (out->list == NULL || out->item == NULL) return 0;
    out->item_init = (*env)->GetMethodID(env, out->item, "<init>", init_signature);
    return out->item_init != NULL;
}

static void list_add(result_list *out, jint a, jint b) {
    JNIEnv *env = out->env;
    jobject value = (*env)->NewObject(env, out->item, out->item_init, a, b);
    (*env)->CallBooleanMethod(env, out->list, out->add, value);
    (*env)->DeleteLocalRef(env, value);
}

static jint length_of(JNIEnv *env, jshortArray buffer, jint size) {
    jint length = (*env)->GetArrayLength(env, buffer);
    return size < length ? size : length;
}

/* Indices in x[from..n) where the signal turns (for a flat top or bottom, its last sample). */
static int turning_points(const jshort *x, int from, int n, int *indices) {
    int count = 0, direction = 0;
    for (int i = from + 1; i < n; i++) {
        int step = (x[i] > x[i - 1]) - (x[i] < x[i - 1]);
        if (step == 0) continue;
        if (direction != 0 && step != direction) indices[count++] = i - 1;
        direction = step;
    }
    return count;
}

JNIEXPORT jobject JNICALL Java_com_welnelix_algosdk_WelneLixAlgo_getTurningPointList(
        JNIEnv *env, jclass cls, jshortArray buffer, jint size) {
    result_list out;
    if (!list_open(env, &out, "com/welnelix/algosdk/TurningPoint", "(IS)V")) return NULL;
    jint n = length_of(env, buffer, size);
    if (n < 3) return out.list;
    jshort *x = (*env)->GetShortArrayElements(env, buffer, NULL);
    int *indices = malloc(sizeof(int) * n);
    int count = turning_points(x, 0, n, indices);
    for (int k = 0; k < count; k++) list_add(&out, indices[k], x[indices[k]]);
    free(indices);
    (*env)->ReleaseShortArrayElements(env, buffer, x, JNI_ABORT);
    return out.list;
}

JNIEXPORT jobject JNICALL Java_com_welnelix_algosdk_WelneLixAlgo_getUnstableTurningPoints(
        JNIEnv *env, jobject self, jshortArray buffer, jint size, jshort upper, jshort lower, jint offset) {
    result_list out;
    if (!list_open(env, &out, "com/welnelix/algosdk/TurningPoint", "(IS)V")) return NULL;
    jint n = length_of(env, buffer, size);
    jshort *x = (*env)->GetShortArrayElements(env, buffer, NULL);
    int side = 0, extreme = -1;
    for (int i = offset < 0 ? 0 : offset; i < n; i++) {
        int now = x[i] > upper ? 1 : x[i] < lower ? -1 : 0;
        if (now != side && extreme >= 0) {
            list_add(&out, extreme, x[extreme]);
            extreme = -1;
        }
        side = now;
        if (now != 0 && (extreme < 0 || now * x[i] > now * x[extreme])) extreme = i;
    }
    if (extreme >= 0) list_add(&out, extreme, x[extreme]);
    (*env)->ReleaseShortArrayElements(env, buffer, x, JNI_ABORT);
    return out.list;
}

JNIEXPORT jshortArray JNICALL Java_com_welnelix_algosdk_WelneLixAlgo_getConvertedArray(
        JNIEnv *env, jobject self, jshortArray buffer, jint size, jint offset, jshort thresholdUpper,
        jshort limitUpper, jshort limitLower, jshort thresholdLower, jshort yDiffThreshold) {
    jint n = length_of(env, buffer, size);
    jshortArray result = (*env)->NewShortArray(env, n);
    if (result == NULL) return NULL;
    if (offset < 0) offset = 0;
    if (offset >= n) return result;
    jshort *x = (*env)->GetShortArrayElements(env, buffer, NULL);
    jshort *converted = calloc(n, sizeof(jshort));
    int *indices = malloc(sizeof(int) * (n + 1));
    int count = turning_points(x, offset, n, indices);
    indices[count++] = n - 1;
    for (int k = 0, from = offset; k < count; from = indices[k++]) {
        if (abs(x[indices[k]] - x[from]) <= yDiffThreshold) continue;
        for (int i = from; i <= indices[k]; i++) {
            if (x[i] > thresholdUpper || x[i] < thresholdLower) {
                converted[i] = x[i] > limitUpper ? limitUpper : x[i] < limitLower ? limitLower : x[i];
            }
        }
    }
    (*env)->SetShortArrayRegion(env, result, 0, n, converted);
    free(indices);
    free(converted);
    (*env)->ReleaseShortArrayElements(env, buffer, x, JNI_ABORT);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_welnelix_algosdk_WelneLixAlgo_getGritEventIndexList(
        JNIEnv *env, jobject self, jshortArray buffer, jint size, jint offset) {
    result_list out;
    if (!list_open(env, &out, "com/welnelix/algosdk/GritDuration", "(II)V")) return NULL;
    jint n = length_of(env, buffer, size);
    jshort *x = (*env)->GetShortArrayElements(env, buffer, NULL);
    int start = -1, last = -1, sign_changes = 0;
    for (int i = offset < 0 ? 0 : offset; i <= n; i++) {
        int active = i < n && x[i] != 0;
        if (start >= 0 && (i == n || i - last > GRIT_MAX_GAP)) {
            int length = last - start + 1;
            if (length >= GRIT_MIN_LENGTH && sign_changes * GRIT_SAMPLES_PER_SIGN_CHANGE >= length) {
                list_add(&out, start, last);
            }
            start = -1;
        }
        if (!active) continue;
        if (start < 0) {
            start = i;
            sign_changes = 0;
        } else if ((x[i] > 0) != (x[last] > 0)) {
            sign_changes++;
        }
        last = i;
    }
    (*env)->ReleaseShortArrayElements(env, buffer, x, JNI_ABORT);
    return out.list;
}

JNIEXPORT jint JNICALL Java_com_welnelix_algosdk_EEGAlgorithmUtils_getYDiffAvg(
        JNIEnv *env, jclass cls, jobject list, jint size) {
    jclass list_class = (*env)->FindClass(env, "java/util/List");
    jclass point_class = (*env)->FindClass(env, "com/welnelix/algosdk/TurningPoint");
    if (list == NULL || list_class == NULL || point_class == NULL) return 0;
    jmethodID get = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
    jint count = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, list_class, "size", "()I"));
    jfieldID value = (*env)->GetFieldID(env, point_class, "value", "S");
    if (size < count) count = size;
    if (count < 2) return 0;
    long sum = 0;
    int previous = 0;
    for (jint i = 0; i < count; i++) {
        jobject point = (*env)->CallObjectMethod(env, list, get, i);
        int current = (*env)->GetShortField(env, point, value);
        (*env)->DeleteLocalRef(env, point);
        if (i > 0) sum += abs(current - previous);
        previous = current;
    }
    return (jint) (sum / (count - 1));
}

JNIEXPORT jshortArray JNICALL Java_com_welnelix_algosdk_EEGAlgorithmUtils_nativeLowPassFilter(
        JNIEnv *env, jclass cls, jshortArray array, jint size, jint freq) {
    jint n = length_of(env, array, size);
    if (n < 2 || freq <= 0 || 2 * freq >= SAMPLE_RATE) return array;
    /* Hamming-windowed sinc, normalised to a gain of 1 at 0 Hz; the ends repeat the edge samples. */
    double taps[2 * LOW_PASS_HALF_TAPS + 1], sum = 0, cut = (double) freq / SAMPLE_RATE;
    for (int k = -LOW_PASS_HALF_TAPS; k <= LOW_PASS_HALF_TAPS; k++) {
        double ideal = k == 0 ? 2 * cut : sin(2 * M_PI * cut * k) / (M_PI * k);
        double window = 0.54 + 0.46 * cos(M_PI * k / LOW_PASS_HALF_TAPS);
        taps[k + LOW_PASS_HALF_TAPS] = ideal * window;
        sum += ideal * window;
    }
    jshort *x = (*env)->GetShortArrayElements(env, array, NULL);
    jshort *original = malloc(sizeof(jshort) * n);
    for (int i = 0; i < n; i++) original[i] = x[i];
    for (int i = 0; i < n; i++) {
        double y = 0;
        for (int k = -LOW_PASS_HALF_TAPS; k <= LOW_PASS_HALF_TAPS; k++) {
            int j = i + k < 0 ? 0 : i + k >= n ? n - 1 : i + k;
            y += taps[k + LOW_PASS_HALF_TAPS] * original[j];
        }
        long rounded = lround(y / sum);
        x[i] = (jshort) (rounded > 32767 ? 32767 : rounded < -32768 ? -32768 : rounded);
    }
    free(original);
    (*env)->ReleaseShortArrayElements(env, array, x, 0);
    return array;
}
