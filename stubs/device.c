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

/* ---- serial ports ---- */

static const struct { jint rate; speed_t speed; } rates[] = {
	{ 50, B50 }, { 75, B75 }, { 110, B110 }, { 134, B134 }, { 150, B150 }, { 200, B200 },
	{ 300, B300 }, { 600, B600 }, { 1200, B1200 }, { 1800, B1800 }, { 2400, B2400 },
	{ 4800, B4800 }, { 9600, B9600 }, { 19200, B19200 }, { 38400, B38400 }, { 57600, B57600 },
	{ 115200, B115200 }, { 230400, B230400 }, { 460800, B460800 }, { 921600, B921600 },
};
#define RATES (int)(sizeof(rates) / sizeof(rates[0]))

/* Sets the rate in t; 0 when the tty takes it, -1 when it doesn't. */
static int set_rate(struct termios *t, jint rate)
{
	for (int i = 0; i < RATES; i++)
		if (rates[i].rate == rate)
			return cfsetispeed(t, rates[i].speed) | cfsetospeed(t, rates[i].speed);
	return -1;
}

JNIEXPORT jboolean JNICALL Java_com_motorola_io_j2me_comm_Protocol_hasCOMMSupport(JNIEnv *env, jclass c)
{
	return JNI_TRUE;
}

/* Protocol's parity and stop bit values, and Connector's READ and WRITE modes. */
enum { PARITY_NONE, PARITY_ODD, PARITY_EVEN, PARITY_MARK, PARITY_SPACE };
enum { STOPBITS_1 = 1, STOPBITS_15, STOPBITS_2 };
enum { READ = 1, WRITE = 2 };

JNIEXPORT jint JNICALL Java_com_motorola_io_j2me_comm_Protocol_open0(JNIEnv *env, jclass c,
	jstring portName, jint mode, jboolean timeout, jint baudrate, jint parity, jint databits,
	jint stopbits, jboolean autocts, jboolean autorts, jboolean blocking)
{
	static const tcflag_t sizes[] = { CS5, CS6, CS7, CS8 };
	static const tcflag_t parities[] = { 0, PARENB | PARODD, PARENB, PARENB | PARODD | CMSPAR, PARENB | CMSPAR };
	const char *dir = getenv("COMM_PORT_DIR");
	const char *port = (*env)->GetStringUTFChars(env, portName, NULL);
	char path[4096];
	snprintf(path, sizeof(path), "%s/%s", dir ? dir : "/dev", port);
	(*env)->ReleaseStringUTFChars(env, portName, port);

	int flags = (mode & READ) && (mode & WRITE) ? O_RDWR : (mode & WRITE) ? O_WRONLY : O_RDONLY;
	int fd = open(path, flags | O_NOCTTY);
	struct termios t;
	if (fd < 0)
		return -1;
	if (tcgetattr(fd, &t) != 0 || databits < 5 || databits > 8 || parity < PARITY_NONE
		|| parity > PARITY_SPACE || (baudrate != -1 && set_rate(&t, baudrate) != 0))
		goto fail;
	cfmakeraw(&t);
	t.c_cflag &= ~(CSIZE | PARENB | PARODD | CMSPAR | CSTOPB | CRTSCTS);
	t.c_cflag |= CLOCAL | CREAD | sizes[databits - 5] | parities[parity];
	if (stopbits == STOPBITS_15 || stopbits == STOPBITS_2)
		t.c_cflag |= CSTOPB;
	if (autocts || autorts)
		t.c_cflag |= CRTSCTS;
	/* a read returns at once, with no byte when none is waiting */
	t.c_cc[VMIN] = 0;
	t.c_cc[VTIME] = 0;
	if (tcsetattr(fd, TCSANOW, &t) == 0)
		return fd;
fail:
	close(fd);
	return -1;
}

JNIEXPORT jint JNICALL Java_com_motorola_io_j2me_comm_Protocol_read0(JNIEnv *env, jclass c, jint handle)
{
	unsigned char b;
	return read(handle, &b, 1) == 1 ? b : -1;
}

JNIEXPORT jint JNICALL Java_com_motorola_io_j2me_comm_Protocol_write0(JNIEnv *env, jclass c,
	jint handle, jbyteArray b, jint off, jint len)
{
	jbyte *bytes = (*env)->GetByteArrayElements(env, b, NULL);
	jint n = write(handle, bytes + off, len);
	(*env)->ReleaseByteArrayElements(env, b, bytes, JNI_ABORT);
	return n;
}

JNIEXPORT jint JNICALL Java_com_motorola_io_j2me_comm_Protocol_close0(JNIEnv *env, jclass c, jint handle)
{
	return close(handle);
}

JNIEXPORT jint JNICALL Java_com_motorola_io_j2me_comm_Protocol_available0(JNIEnv *env, jclass c, jint handle)
{
	int n;
	return ioctl(handle, FIONREAD, &n) == 0 ? n : -1;
}

JNIEXPORT jint JNICALL Java_com_motorola_io_j2me_comm_Protocol_setBaudRate0(JNIEnv *env, jclass c,
	jint handle, jint baudrate)
{
	struct termios t;
	if (tcgetattr(handle, &t) != 0)
		return -1;
	if (set_rate(&t, baudrate) == 0)
		tcsetattr(handle, TCSANOW, &t);
	tcgetattr(handle, &t);
	for (int i = 0; i < RATES; i++)
		if (rates[i].speed == cfgetospeed(&t))
			return rates[i].rate;
	return -1;
}
