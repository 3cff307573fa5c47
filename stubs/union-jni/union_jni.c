/*
 * Stand-in for the vendor's native library union-jni (libunion-jni.so), which can't be had.
 * Its rules are our own, written from the callers (SM4Crypto, TokenCrypto, TokenHelper,
 * EncryptedPrefs); data and codes of the vendor's library don't carry over.
 * SM4 and SM3 come from OpenSSL's libcrypto.
 *
 * SM4Crypto.encrypt/decrypt(data, key): SM4-ECB over whole 16-byte blocks, no padding (SM4Crypto
 *   pads itself); the key is the first 16 bytes of key. Data whose length is not a multiple of 16
 *   gives an empty array.
 * TokenCrypto.generateSerial(): 8 random decimal digits from /dev/urandom.
 * getInitSeed(serial): the uppercase hex text of SM3(serial), as ASCII bytes.
 * generateWorkSeed(initSeed, activeCode): the uppercase hex text of SM3(initSeed || activeCode).
 * verifyActiveCode(initSeed, activeCode): true for 12 ASCII digits whose last 4 are the first
 *   4 bytes of SM3(initSeed || first 8 digits), big-endian, mod 10000, with leading zeros.
 * produceDynamicPasswordWithoutCode/WithCode(workKey, tokenType, passLen, [code,] challenge):
 *   h = SM3(workKey || tokenType || [UTF-8 code] || challenge), ints as 4 bytes big-endian;
 *   v = the 4 bytes at h[h[31] & 15], big-endian, & 0x7FFFFFFF; the password is v mod 10^passLen
 *   as passLen digits (1 to 9; else "").
 * TokenHelper passes initSeed and workKey hex-decoded: the 32 bytes of the digest.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include <openssl/evp.h>

#include "encryption_SM4Crypto.h"
#include "encryption_TokenCrypto.h"

static void throw_new(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* A null argument throws NullPointerException, as Java code would. */
static int null_arg(JNIEnv *env, const void *a, const void *b) {
    if (a != NULL && b != NULL) return 0;
    throw_new(env, "java/lang/NullPointerException", NULL);
    return 1;
}

static unsigned long be32(const unsigned char *p) {
    return (unsigned long) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}

static void put_be32(unsigned char *p, jint v) {
    p[0] = (unsigned char) (v >> 24); p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8); p[3] = (unsigned char) v;
}

/* s.getBytes("UTF-8"); NULL with an exception pending on failure. */
static jbyteArray utf8(JNIEnv *env, jstring s) {
    jbyteArray b;
    if (null_arg(env, s, s)) return NULL;
    b = (*env)->CallObjectMethod(env, s, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s),
            "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    return (*env)->ExceptionCheck(env) ? NULL : b;
}

/* Adds the bytes of a Java array to the digest. */
static int add(JNIEnv *env, EVP_MD_CTX *md, jbyteArray a) {
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *p = (*env)->GetByteArrayElements(env, a, NULL);
    int ok = p != NULL && EVP_DigestUpdate(md, p, n) == 1;
    if (p != NULL) (*env)->ReleaseByteArrayElements(env, a, p, JNI_ABORT);
    return ok;
}

/* h = SM3(a || mid || b || end), b may be NULL; on failure throws and returns 0. */
static int sm3(JNIEnv *env, jbyteArray a, const void *mid, size_t mid_len,
               jbyteArray b, const void *end, size_t end_len, unsigned char h[32]) {
    EVP_MD_CTX *md = EVP_MD_CTX_new();
    int ok = md != NULL && EVP_DigestInit_ex(md, EVP_sm3(), NULL) == 1
            && add(env, md, a) && EVP_DigestUpdate(md, mid, mid_len) == 1
            && (b == NULL || add(env, md, b)) && EVP_DigestUpdate(md, end, end_len) == 1
            && EVP_DigestFinal_ex(md, h, NULL) == 1;
    EVP_MD_CTX_free(md);
    if (!ok && !(*env)->ExceptionCheck(env)) throw_new(env, "java/lang/IllegalStateException", "SM3 failure");
    return ok;
}

/* The uppercase hex text of h as ASCII bytes. */
static jbyteArray hex(JNIEnv *env, const unsigned char h[32]) {
    static const char digits[] = "0123456789ABCDEF";
    char s[64];
    jbyteArray a;
    int i;
    for (i = 0; i < 32; i++) {
        s[2 * i] = digits[h[i] >> 4];
        s[2 * i + 1] = digits[h[i] & 15];
    }
    a = (*env)->NewByteArray(env, 64);
    if (a != NULL) (*env)->SetByteArrayRegion(env, a, 0, 64, (const jbyte *) s);
    return a;
}

static jbyteArray sm4(JNIEnv *env, jbyteArray data, jbyteArray key, int enc) {
    unsigned char k[16];
    jsize n;
    if (null_arg(env, data, key)) return NULL;
    n = (*env)->GetArrayLength(env, data);
    if (n % 16 != 0) return (*env)->NewByteArray(env, 0);
    (*env)->GetByteArrayRegion(env, key, 0, 16, (jbyte *) k);
    if ((*env)->ExceptionCheck(env)) return NULL;

    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray result = NULL;
    unsigned char *out = OPENSSL_malloc(n + 16);
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int outl = 0, finl = 0;
    if (in != NULL && out != NULL && ctx != NULL
            && EVP_CipherInit_ex(ctx, EVP_sm4_ecb(), NULL, k, NULL, enc) == 1
            && EVP_CIPHER_CTX_set_padding(ctx, 0) == 1
            && EVP_CipherUpdate(ctx, out, &outl, (const unsigned char *) in, n) == 1
            && EVP_CipherFinal_ex(ctx, out + outl, &finl) == 1) {
        result = (*env)->NewByteArray(env, outl + finl);
        if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, outl + finl, (const jbyte *) out);
    } else {
        throw_new(env, "java/lang/IllegalStateException", "SM4 failure");
    }
    EVP_CIPHER_CTX_free(ctx);
    OPENSSL_free(out);
    if (in != NULL) (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_encryption_SM4Crypto_encrypt(JNIEnv *env, jclass cls, jbyteArray txt, jbyteArray ts) {
    return sm4(env, txt, ts, 1);
}

JNIEXPORT jbyteArray JNICALL Java_encryption_SM4Crypto_decrypt(JNIEnv *env, jclass cls, jbyteArray txt, jbyteArray ts) {
    return sm4(env, txt, ts, 0);
}

JNIEXPORT jstring JNICALL Java_encryption_TokenCrypto_generateSerial(JNIEnv *env, jclass cls) {
    unsigned long long r = 0;
    char serial[9];
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(&r, sizeof r, 1, f) != 1) {
        if (f != NULL) fclose(f);
        throw_new(env, "java/lang/IllegalStateException", "cannot read /dev/urandom");
        return NULL;
    }
    fclose(f);
    snprintf(serial, sizeof serial, "%08llu", r % 100000000ULL);
    return (*env)->NewStringUTF(env, serial);
}

JNIEXPORT jbyteArray JNICALL Java_encryption_TokenCrypto_getInitSeed(JNIEnv *env, jclass cls, jstring serial) {
    unsigned char h[32];
    jbyteArray b = utf8(env, serial);
    return b != NULL && sm3(env, b, NULL, 0, NULL, NULL, 0, h) ? hex(env, h) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_encryption_TokenCrypto_generateWorkSeed(JNIEnv *env, jclass cls, jbyteArray initSeed, jbyteArray activeCode) {
    unsigned char h[32];
    if (null_arg(env, initSeed, activeCode)) return NULL;
    return sm3(env, initSeed, NULL, 0, activeCode, NULL, 0, h) ? hex(env, h) : NULL;
}

JNIEXPORT jboolean JNICALL Java_encryption_TokenCrypto_verifyActiveCode(JNIEnv *env, jclass cls, jbyteArray initSeed, jbyteArray activeCode) {
    unsigned char h[32];
    char code[12], check[5];
    int i;
    if (null_arg(env, initSeed, activeCode)) return JNI_FALSE;
    if ((*env)->GetArrayLength(env, activeCode) != 12) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, activeCode, 0, 12, (jbyte *) code);
    for (i = 0; i < 12; i++)
        if (code[i] < '0' || code[i] > '9') return JNI_FALSE;
    if (!sm3(env, initSeed, code, 8, NULL, NULL, 0, h)) return JNI_FALSE;
    snprintf(check, sizeof check, "%04lu", be32(h) % 10000);
    return memcmp(check, code + 8, 4) == 0;
}

/* code: the UTF-8 bytes of the PIN code, or NULL for none. */
static jstring password(JNIEnv *env, jbyteArray workKey, jint tokenType, jint passLen, jbyteArray code, jint challenge) {
    unsigned char h[32], type[4], chal[4];
    char out[10];
    unsigned long mod = 1;
    int i;
    if (passLen < 1 || passLen > 9) return (*env)->NewStringUTF(env, "");
    put_be32(type, tokenType);
    put_be32(chal, challenge);
    if (!sm3(env, workKey, type, 4, code, chal, 4, h)) return NULL;
    for (i = 0; i < passLen; i++) mod *= 10;
    snprintf(out, sizeof out, "%0*lu", (int) passLen, (be32(h + (h[31] & 15)) & 0x7FFFFFFF) % mod);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_encryption_TokenCrypto_produceDynamicPasswordWithoutCode(JNIEnv *env, jclass cls, jbyteArray workingKey, jint tokenType, jint passLen, jint challenge) {
    if (null_arg(env, workingKey, workingKey)) return NULL;
    return password(env, workingKey, tokenType, passLen, NULL, challenge);
}

JNIEXPORT jstring JNICALL Java_encryption_TokenCrypto_produceDynamicPasswordWithCode(JNIEnv *env, jclass cls, jbyteArray workingKey, jint tokenType, jint passLen, jstring code, jint challenge) {
    jbyteArray b = utf8(env, code);
    if (b == NULL || null_arg(env, workingKey, workingKey)) return NULL;
    return password(env, workingKey, tokenType, passLen, b, challenge);
}
