/*
 * Stand-in for the handset's native layer (the device is not rebuilt here). Built as a JVM agent
 * library and loaded with -agentpath:, so that the JVM binds the project's native methods to the
 * JNI functions below, as the handset's VM binds them to its firmware.
 * Light regions: a small fixed set kept in memory, IDs 1..N.
 * Serial ports: the tty at $COMM_PORT_DIR/<port> (default /dev), set up with termios.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/ioctl.h>
#include <termios.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

/* ---- light regions ---- */

static const char *names[] = { "Display", "Keypad", "Side" };
#define N (int)(sizeof(names) / sizeof(names[0]))
static int controlled[N];
static int colors[N];

static int exists(jint id)
{
	return id >= 1 && id <= N;
}

JNIEXPORT jint JNICALL Java_com_motorola_funlight_Factory_getRegionInfo0(JNIEnv *env, jclass c, jint id)
{
	return exists(id) ? id : 0;
}

JNIEXPORT jint JNICALL Java_com_motorola_funlight_Factory_getRegionsIDs0(JNIEnv *env, jclass c, jbyteArray ids)
{
	jbyte b[N];
	for (int i = 0; i < N; i++)
		b[i] = i + 1;
	(*env)->SetByteArrayRegion(env, ids, 0, N, b);
	return N;
}

JNIEXPORT jstring JNICALL Java_com_motorola_funlight_Region_1Impl_getName0(JNIEnv *env, jclass c, jint id)
{
	return exists(id) ? (*env)->NewStringUTF(env, names[id - 1]) : NULL;
}

JNIEXPORT jint JNICALL Java_com_motorola_funlight_Region_1Impl_updateControl0(JNIEnv *env, jclass c, jint id, jboolean on)
{
	if (!exists(id))
		return 2;
	controlled[id - 1] = on;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_motorola_funlight_Region_1Impl_updateColor0(JNIEnv *env, jclass c, jint id, jint color)
{
	if (!exists(id))
		return 2;
	colors[id - 1] = color;
	return controlled[id - 1] ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_motorola_funlight_Region_1Impl_getColor0(JNIEnv *env, jclass c, jint id)
{
	return exists(id) ? colors[id - 1] : 0;
}
