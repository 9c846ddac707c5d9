/*
 * Stand-in for the database server, for tests and local runs: the native call-in library. It binds
 * the native methods of com.selberix.cache.jni.CacheJNI and CacheInternalArg (the names `javac -h`
 * gives) and hands each call on to the static methods of stub.CallinHost in the same JVM, which
 * keep the argument stack and run the stand-in's object engine. Exceptions the host throws reach
 * the caller unchanged. The fields of CacheInternalArg are filled and read here.
 *
 * Built by the Maven build (process-test-classes), or by hand:
 *   gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *       -o target/libstandincallin.so stubs/native/callin.c
 */
#include <jni.h>

static jclass host;

/* The static method of stub.CallinHost; NULL with an exception pending if there is none. */
static jmethodID hostMethod(JNIEnv *env, const char *name, const char *sig) {
  if (host == NULL) {
    jclass c = (*env)->FindClass(env, "stub/CallinHost");
    if (c == NULL)
      return NULL;
    host = (*env)->NewGlobalRef(env, c);
  }
  return (*env)->GetStaticMethodID(env, host, name, sig);
}

#define CALLIN(ret, name) JNIEXPORT ret JNICALL Java_com_selberix_cache_jni_CacheJNI_##name
#define ARG(ret, name) JNIEXPORT ret JNICALL Java_com_selberix_cache_jni_CacheInternalArg_##name
#define HOST(name, sig, fail) jmethodID m = hostMethod(env, name, sig); if (m == NULL) return fail
#define S "Ljava/lang/String;"

CALLIN(jboolean, native_1isLoaded)(JNIEnv *env, jclass cls) {
  return JNI_TRUE;
}

CALLIN(void, getLock)(JNIEnv *env, jclass cls) {
  HOST("getLock", "()V", ); (*env)->CallStaticVoidMethod(env, host, m);
}

CALLIN(jboolean, releaseLock)(JNIEnv *env, jclass cls) {
  HOST("releaseLock", "()Z", JNI_FALSE); return (*env)->CallStaticBooleanMethod(env, host, m);
}

CALLIN(void, PushArg__I)(JNIEnv *env, jclass cls, jint v) {
  HOST("pushInt", "(I)V", ); (*env)->CallStaticVoidMethod(env, host, m, v);
}

CALLIN(void, PushArg__D)(JNIEnv *env, jclass cls, jdouble v) {
  HOST("pushDouble", "(D)V", ); (*env)->CallStaticVoidMethod(env, host, m, v);
}

CALLIN(void, PushArg__Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring v) {
  HOST("pushString", "(" S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, v);
}

CALLIN(void, native_1PushOref)(JNIEnv *env, jclass cls, jint oref) {
  HOST("pushOref", "(I)V", ); (*env)->CallStaticVoidMethod(env, host, m, oref);
}

CALLIN(void, PushGlobal__Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring name) {
  HOST("pushGlobal", "(" S S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, name, NULL);
}

CALLIN(void, PushGlobal__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring name, jstring environment) {
  HOST("pushGlobal", "(" S S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, name, environment);
}

CALLIN(void, native_1PushProperty)(JNIEnv *env, jclass cls, jint oref, jstring name) {
  HOST("pushProperty", "(I" S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, oref, name);
}

CALLIN(void, native_1PushMethod)(JNIEnv *env, jclass cls, jint oref, jstring name, jint flag) {
  HOST("pushMethod", "(I" S "I)V", ); (*env)->CallStaticVoidMethod(env, host, m, oref, name, flag);
}

CALLIN(void, PushClassMethod)(JNIEnv *env, jclass cls, jstring className, jstring name, jint flag) {
  HOST("pushClassMethod", "(" S S "I)V", ); (*env)->CallStaticVoidMethod(env, host, m, className, name, flag);
}

/* Every PushRoutine and PushFunction: tag, offset, environment, routine, function */
static jint pushRoutine(JNIEnv *env, jstring tag, jint offset, jstring environment, jstring routine, jboolean function) {
  HOST("pushRoutine", "(" S "I" S S "Z)I", 0);
  return (*env)->CallStaticIntMethod(env, host, m, tag, offset, environment, routine, function);
}

CALLIN(jint, PushRoutine__Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring routine) {
  return pushRoutine(env, NULL, 0, NULL, routine, JNI_FALSE);
}

CALLIN(jint, PushRoutine__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring tag, jstring routine) {
  return pushRoutine(env, tag, 0, NULL, routine, JNI_FALSE);
}

CALLIN(jint, PushRoutine__Ljava_lang_String_2ILjava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass cls,
    jstring tag, jint offset, jstring environment, jstring routine) {
  return pushRoutine(env, tag, offset, environment, routine, JNI_FALSE);
}

CALLIN(jint, PushFunction__Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring routine) {
  return pushRoutine(env, NULL, 0, NULL, routine, JNI_TRUE);
}

CALLIN(jint, PushFunction__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring tag, jstring routine) {
  return pushRoutine(env, tag, 0, NULL, routine, JNI_TRUE);
}

CALLIN(jint, PushFunction__Ljava_lang_String_2ILjava_lang_String_2Ljava_lang_String_2)(JNIEnv *env, jclass cls,
    jstring tag, jint offset, jstring environment, jstring routine) {
  return pushRoutine(env, tag, offset, environment, routine, JNI_TRUE);
}

CALLIN(void, UnPop)(JNIEnv *env, jclass cls) {
  HOST("unPop", "()V", ); (*env)->CallStaticVoidMethod(env, host, m);
}

/* Fills the holder from the host's {type, data32, data64, rtnflag}. */
CALLIN(jobject, native_1pop)(JNIEnv *env, jclass cls, jobject arg) {
  HOST("pop", "(Ljava/lang/Object;)[J", NULL);
  jlongArray a = (jlongArray) (*env)->CallStaticObjectMethod(env, host, m, arg);
  if (a == NULL)
    return NULL;
  jlong v[4];
  (*env)->GetLongArrayRegion(env, a, 0, 4, v);
  jclass c = (*env)->GetObjectClass(env, arg);
  (*env)->SetIntField(env, arg, (*env)->GetFieldID(env, c, "type", "I"), (jint) v[0]);
  (*env)->SetIntField(env, arg, (*env)->GetFieldID(env, c, "data32", "I"), (jint) v[1]);
  (*env)->SetLongField(env, arg, (*env)->GetFieldID(env, c, "data64", "J"), v[2]);
  (*env)->SetIntField(env, arg, (*env)->GetFieldID(env, c, "rtnflag", "I"), (jint) v[3]);
  return arg;
}

CALLIN(jint, PopInt)(JNIEnv *env, jclass cls) {
  HOST("popInt", "()I", 0); return (*env)->CallStaticIntMethod(env, host, m);
}

CALLIN(jdouble, PopDouble)(JNIEnv *env, jclass cls) {
  HOST("popDouble", "()D", 0); return (*env)->CallStaticDoubleMethod(env, host, m);
}

CALLIN(jstring, PopString)(JNIEnv *env, jclass cls) {
  HOST("popString", "()" S, NULL); return (jstring) (*env)->CallStaticObjectMethod(env, host, m);
}

CALLIN(jint, native_1PopOref)(JNIEnv *env, jclass cls) {
  HOST("popOref", "()I", 0); return (*env)->CallStaticIntMethod(env, host, m);
}

CALLIN(void, DoRoutine)(JNIEnv *env, jclass cls, jint ref, jint n) {
  HOST("call", "(IIZ)V", ); (*env)->CallStaticVoidMethod(env, host, m, ref, n, JNI_FALSE);
}

CALLIN(void, DoFunction)(JNIEnv *env, jclass cls, jint ref, jint n) {
  HOST("call", "(IIZ)V", ); (*env)->CallStaticVoidMethod(env, host, m, ref, n, JNI_FALSE);
}

CALLIN(void, CallFunction)(JNIEnv *env, jclass cls, jint ref, jint n) {
  HOST("call", "(IIZ)V", ); (*env)->CallStaticVoidMethod(env, host, m, ref, n, JNI_TRUE);
}

CALLIN(void, InvokeClassMethod)(JNIEnv *env, jclass cls, jint n) {
  HOST("invoke", "(IZ)V", ); (*env)->CallStaticVoidMethod(env, host, m, n, JNI_FALSE);
}

CALLIN(void, InvokeMethod)(JNIEnv *env, jclass cls, jint n) {
  HOST("invoke", "(IZ)V", ); (*env)->CallStaticVoidMethod(env, host, m, n, JNI_TRUE);
}

CALLIN(void, GetProperty)(JNIEnv *env, jclass cls) {
  HOST("getProperty", "()V", ); (*env)->CallStaticVoidMethod(env, host, m);
}

CALLIN(void, SetProperty)(JNIEnv *env, jclass cls) {
  HOST("setProperty", "()V", ); (*env)->CallStaticVoidMethod(env, host, m);
}

CALLIN(void, GetLocal)(JNIEnv *env, jclass cls, jstring name) {
  HOST("getLocal", "(" S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, name);
}

CALLIN(void, SetLocal)(JNIEnv *env, jclass cls, jstring name) {
  HOST("setLocal", "(" S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, name);
}

CALLIN(void, GetGlobal)(JNIEnv *env, jclass cls, jint n, jint flag) {
  HOST("getGlobal", "(II)V", ); (*env)->CallStaticVoidMethod(env, host, m, n, flag);
}

CALLIN(void, SetGlobal)(JNIEnv *env, jclass cls, jint n) {
  HOST("setGlobal", "(I)V", ); (*env)->CallStaticVoidMethod(env, host, m, n);
}

CALLIN(void, IncrementOrefCount)(JNIEnv *env, jclass cls, jint oref) {
  HOST("incrementOrefCount", "(I)V", ); (*env)->CallStaticVoidMethod(env, host, m, oref);
}

CALLIN(void, CloseOref)(JNIEnv *env, jclass cls, jint oref) {
  HOST("closeOref", "(I)V", ); (*env)->CallStaticVoidMethod(env, host, m, oref);
}

CALLIN(void, Execute)(JNIEnv *env, jclass cls, jstring command) {
  HOST("execute", "(" S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, command);
}

CALLIN(void, Evaluate)(JNIEnv *env, jclass cls, jstring expression) {
  HOST("execute", "(" S ")V", ); (*env)->CallStaticVoidMethod(env, host, m, expression);
}

CALLIN(jstring, ErrorMessage)(JNIEnv *env, jclass cls, jint code) {
  HOST("errorMessage", "(I)" S, NULL); return (jstring) (*env)->CallStaticObjectMethod(env, host, m, code);
}

CALLIN(jint, nativeTopArgType)(JNIEnv *env, jclass cls) {
  HOST("topArgType", "()I", 0); return (*env)->CallStaticIntMethod(env, host, m);
}

/* CacheInternalArg: an int or oref is in data32, a double's bits in data64, a string with the host. */
static jint data32(JNIEnv *env, jobject self) {
  return (*env)->GetIntField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "data32", "I"));
}

static jlong data64(JNIEnv *env, jobject self) {
  return (*env)->GetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "data64", "J"));
}

ARG(jint, getInt)(JNIEnv *env, jobject self) {
  return data32(env, self);
}

ARG(jint, getOref)(JNIEnv *env, jobject self) {
  return data32(env, self);
}

ARG(jdouble, getDouble)(JNIEnv *env, jobject self) {
  union { jlong bits; jdouble value; } u;
  u.bits = data64(env, self);
  return u.value;
}

ARG(jstring, getString)(JNIEnv *env, jobject self) {
  HOST("argString", "(Ljava/lang/Object;)" S, NULL); return (jstring) (*env)->CallStaticObjectMethod(env, host, m, self);
}

/* Sets the static type codes of doubles and orefs. */
ARG(void, iniCacheInternalArgData)(JNIEnv *env, jobject self) {
  HOST("argTypes", "()[I", );
  jintArray a = (jintArray) (*env)->CallStaticObjectMethod(env, host, m);
  if (a == NULL)
    return;
  jint t[2];
  (*env)->GetIntArrayRegion(env, a, 0, 2, t);
  jclass c = (*env)->GetObjectClass(env, self);
  (*env)->SetStaticIntField(env, c, (*env)->GetStaticFieldID(env, c, "doubletype", "I"), t[0]);
  (*env)->SetStaticIntField(env, c, (*env)->GetStaticFieldID(env, c, "oreftype", "I"), t[1]);
}
