/*
 * Stand-in for the native speaker-recognition library "spkrec" (libspkrec.so), which can't be
 * had. A small working engine behind the same JNI entry points of com.zalnora.spkrec:
 * 16 kHz mono 16-bit PCM is cut into 25 ms frames; the voiced frames give mel-cepstral
 * coefficients, whose mean and spread are an utterance's features. A model is the mean of the
 * features collected over the training passes; a test scores the distance to it, 0..1.
 * Result codes: 4000 ok, 4002 too little speech, 4009 too quiet, 4003 nothing collected,
 * 4004 bad model.
 */
#include <jni.h>
#include <math.h>
#include <string.h>
#include <stdlib.h>

#define FRAME 400          /* 25 ms */
#define HOP 160            /* 10 ms */
#define NFFT 512
#define NMEL 24
#define NCEP 12
#define NFEAT (2 * NCEP)
#define MAXFEATS 16
#define MODEL_VERSION 5
#define MODEL_SIZE (8 + 2 * NFEAT * 4)
#define MIN_LEVEL 200.0    /* loudest frames below this rms are too quiet */
#define MIN_VOICED 25      /* frames, 0.25 s of speech */

static float collected[MAXFEATS][NFEAT];
static int ncollected = 0;

static void fft(double *re, double *im, int n) {
    for (int i = 1, j = 0; i < n; i++) {
        int bit = n >> 1;
        for (; j & bit; bit >>= 1) j ^= bit;
        j ^= bit;
        if (i < j) { double t = re[i]; re[i] = re[j]; re[j] = t; t = im[i]; im[i] = im[j]; im[j] = t; }
    }
    for (int len = 2; len <= n; len <<= 1) {
        double a = -2 * M_PI / len;
        for (int i = 0; i < n; i += len)
            for (int k = 0; k < len / 2; k++) {
                double wr = cos(a * k), wi = sin(a * k);
                double xr = re[i + k + len / 2] * wr - im[i + k + len / 2] * wi;
                double xi = re[i + k + len / 2] * wi + im[i + k + len / 2] * wr;
                re[i + k + len / 2] = re[i + k] - xr; im[i + k + len / 2] = im[i + k] - xi;
                re[i + k] += xr; im[i + k] += xi;
            }
    }
}

static int cmp(const void *a, const void *b) {
    double x = *(const double *) a, y = *(const double *) b;
    return x < y ? -1 : x > y;
}

static double mel(double hz) { return 2595 * log10(1 + hz / 700); }

/* Mel-cepstrum of one frame into cep[NCEP]. */
static void cepstrum(const jshort *s, double *cep) {
    double re[NFFT], im[NFFT], bands[NMEL];
    for (int i = 0; i < NFFT; i++) {
        re[i] = i < FRAME ? s[i] * (0.54 - 0.46 * cos(2 * M_PI * i / (FRAME - 1))) : 0;
        if (i > 0 && i < FRAME) re[i] -= 0.97 * s[i - 1];
        im[i] = 0;
    }
    fft(re, im, NFFT);
    double lo = mel(100), hi = mel(7000);
    for (int m = 0; m < NMEL; m++) {
        double f0 = 700 * (pow(10, (lo + (hi - lo) * m / (NMEL + 1)) / 2595) - 1);
        double f1 = 700 * (pow(10, (lo + (hi - lo) * (m + 1) / (NMEL + 1)) / 2595) - 1);
        double f2 = 700 * (pow(10, (lo + (hi - lo) * (m + 2) / (NMEL + 1)) / 2595) - 1);
        double e = 1e-3;
        for (int k = 1; k < NFFT / 2; k++) {
            double f = k * 16000.0 / NFFT, w = 0;
            if (f > f0 && f < f1) w = (f - f0) / (f1 - f0);
            else if (f >= f1 && f < f2) w = (f2 - f) / (f2 - f1);
            e += w * (re[k] * re[k] + im[k] * im[k]);
        }
        bands[m] = log(e);
    }
    for (int c = 0; c < NCEP; c++) {
        double v = 0;
        for (int m = 0; m < NMEL; m++) v += bands[m] * cos(M_PI * (c + 1) * (m + 0.5) / NMEL);
        cep[c] = v * sqrt(2.0 / NMEL);
    }
}

/* Checks a recording and computes its features; returns a result code. */
static int features(JNIEnv *env, jshortArray pcm, jint size, float *feat, float *snr) {
    jsize len = (*env)->GetArrayLength(env, pcm);
    if (size > len) size = len;
    int nframes = size >= FRAME ? (size - FRAME) / HOP + 1 : 0;
    if (nframes < MIN_VOICED) return 4002;
    jshort *s = (*env)->GetShortArrayElements(env, pcm, NULL);
    double *rms = malloc(sizeof(double) * nframes), *sorted = malloc(sizeof(double) * nframes);
    for (int f = 0; f < nframes; f++) {
        double e = 0;
        for (int i = 0; i < FRAME; i++) e += (double) s[f * HOP + i] * s[f * HOP + i];
        rms[f] = sorted[f] = sqrt(e / FRAME);
    }
    qsort(sorted, nframes, sizeof(double), cmp);
    /* noise: the quietest tenth; loud: the 90th percentile of the frames above the noise, so
       that the length of the silence around the speech does not matter */
    double noise = sorted[nframes / 10] + 1.0, loud = 0;
    int first = 0;
    while (first < nframes && sorted[first] <= noise * 3) first++;
    if (first < nframes) loud = sorted[first + (nframes - first) * 9 / 10];
    if (snr) *snr = (float) (20 * log10((loud + 1.0) / noise));
    int code = 4000;
    if (loud < MIN_LEVEL) code = 4009;
    else {
        /* voiced: well above the noise floor and within 30 dB of the loudest frames */
        double gate = fmax(noise * 3, loud / 31.6);
        double sum[NCEP] = {0}, sq[NCEP] = {0}, cep[NCEP];
        int voiced = 0;
        for (int f = 0; f < nframes; f++) {
            if (rms[f] < gate) continue;
            cepstrum(s + f * HOP, cep);
            for (int c = 0; c < NCEP; c++) { sum[c] += cep[c]; sq[c] += cep[c] * cep[c]; }
            voiced++;
        }
        if (voiced < MIN_VOICED) code = 4002;
        else for (int c = 0; c < NCEP; c++) {
            double mean = sum[c] / voiced;
            feat[c] = (float) mean;
            feat[NCEP + c] = (float) sqrt(fmax(sq[c] / voiced - mean * mean, 0));
        }
    }
    free(rms);
    free(sorted);
    (*env)->ReleaseShortArrayElements(env, pcm, s, JNI_ABORT);
    return code;
}

static void put_int(jbyte *b, int v) {
    for (int i = 0; i < 4; i++) b[i] = (jbyte) (v >> (8 * i));
}

static int get_int(const jbyte *b) {
    int v = 0;
    for (int i = 0; i < 4; i++) v |= (b[i] & 0xff) << (8 * i);
    return v;
}

JNIEXPORT jint JNICALL Java_com_zalnora_spkrec_extractfeatwithsnr(JNIEnv *env, jclass cls,
        jshortArray pcm, jint size, jfloatArray snrrate) {
    float feat[NFEAT], snr = 0;
    int code = features(env, pcm, size, feat, &snr);
    if (snrrate && (*env)->GetArrayLength(env, snrrate) > 0)
        (*env)->SetFloatArrayRegion(env, snrrate, 0, 1, &snr);
    if (code == 4000) {
        if (ncollected == MAXFEATS) {
            memmove(collected[0], collected[1], sizeof(collected[0]) * (MAXFEATS - 1));
            ncollected--;
        }
        memcpy(collected[ncollected++], feat, sizeof(feat));
    }
    return code;
}

JNIEXPORT jint JNICALL Java_com_zalnora_spkrec_clearfeat(JNIEnv *env, jclass cls) {
    ncollected = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zalnora_spkrec_getmodelsize(JNIEnv *env, jclass cls) {
    return MODEL_SIZE;
}

/* Model: version (int, little-endian), passes (int), mean features, their spread over passes. */
JNIEXPORT jint JNICALL Java_com_zalnora_spkrec_trainmodel(JNIEnv *env, jclass cls, jbyteArray model) {
    if (ncollected == 0) return 4003;
    if (model == NULL || (*env)->GetArrayLength(env, model) < MODEL_SIZE) return 4004;
    jbyte b[MODEL_SIZE];
    float mean[NFEAT], spread[NFEAT];
    for (int d = 0; d < NFEAT; d++) {
        double s = 0, q = 0;
        for (int i = 0; i < ncollected; i++) { s += collected[i][d]; q += collected[i][d] * collected[i][d]; }
        mean[d] = (float) (s / ncollected);
        spread[d] = (float) sqrt(fmax(q / ncollected - mean[d] * mean[d], 0));
    }
    put_int(b, MODEL_VERSION);
    put_int(b + 4, ncollected);
    memcpy(b + 8, mean, sizeof(mean));
    memcpy(b + 8 + sizeof(mean), spread, sizeof(spread));
    (*env)->SetByteArrayRegion(env, model, 0, MODEL_SIZE, b);
    return 4000;
}

JNIEXPORT jint JNICALL Java_com_zalnora_spkrec_test(JNIEnv *env, jclass cls, jobject hspk,
        jshortArray pcm, jint size, jbyteArray model, jfloatArray scores) {
    if (model == NULL || (*env)->GetArrayLength(env, model) < MODEL_SIZE) return 4004;
    jbyte b[MODEL_SIZE];
    (*env)->GetByteArrayRegion(env, model, 0, MODEL_SIZE, b);
    if (get_int(b) < MODEL_VERSION) return 4004;
    float mean[NFEAT], spread[NFEAT], feat[NFEAT];
    memcpy(mean, b + 8, sizeof(mean));
    memcpy(spread, b + 8 + sizeof(mean), sizeof(spread));
    int code = features(env, pcm, size, feat, NULL);
    if (code != 4000) return code;
    /* distance in units of the spread, which never counts as less than a fixed floor */
    double d = 0;
    for (int i = 0; i < NFEAT; i++) {
        double z = (feat[i] - mean[i]) / fmax(spread[i], i < NCEP ? 1.0 : 0.5);
        d += z * z;
    }
    float score = (float) exp(-d / NFEAT);
    if (scores && (*env)->GetArrayLength(env, scores) > 0)
        (*env)->SetFloatArrayRegion(env, scores, 0, 1, &score);
    return 4000;
}
