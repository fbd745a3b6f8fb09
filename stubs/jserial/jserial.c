/*
 * Stand-in for the vendor's native serial library jserial64 (libjserial64.so),
 * which uk.co.norrotec.io.SerialConnection loads through JNI and which the
 * first commit does not hold. It is replaced here by a small POSIX termios
 * implementation for Linux (x86-64 and Arm 64). Built by build.sh.
 *
 * A port handle is the file descriptor (-1 = closed). Read timeouts and the
 * line error counts seen so far are kept per descriptor in a small table.
 */
#define _GNU_SOURCE	/* strverscmp */
#include <jni.h>

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/stat.h>
#include <termios.h>
#include <time.h>
#include <unistd.h>
#include <linux/serial.h>

#define MAX_FD 4096
#define CHUNK 4096

struct port {
	int timeout;	/* read timeout in milliseconds */
	int counted;	/* TIOCGICOUNT works on this port */
	int frame, parity, overrun;
};

static struct port ports[MAX_FD];

static void throw_named(JNIEnv *env, const char *cls, const char *msg)
{
	jclass c = (*env)->FindClass(env, cls);
	if (c != NULL) {
		(*env)->ThrowNew(env, c, msg);
	}
}

static void throw_errno(JNIEnv *env, const char *what)
{
	char msg[512];
	snprintf(msg, sizeof msg, "%s: %s", what, strerror(errno));
	throw_named(env, "java/io/IOException", msg);
}

/* Read the line error counters; return 0 if the driver has none. */
static int get_counts(int fd, struct port *p)
{
	struct serial_icounter_struct ic;
	if (ioctl(fd, TIOCGICOUNT, &ic) < 0) {
		return 0;
	}
	p->frame = ic.frame;
	p->parity = ic.parity;
	p->overrun = ic.overrun + ic.buf_overrun;
	return 1;
}

/* Throw the exception for a line error counted since the last call. */
static int check_line_errors(JNIEnv *env, int fd)
{
	struct port *p = &ports[fd];
	struct port now;
	if (!p->counted || !get_counts(fd, &now)) {
		return 0;
	}
	const char *cls = NULL, *msg = NULL;
	if (now.overrun != p->overrun) {
		cls = "uk/co/norrotec/io/OverrunException";
		msg = "Serial overrun error";
	} else if (now.parity != p->parity) {
		cls = "uk/co/norrotec/io/ParityException";
		msg = "Serial parity error";
	} else if (now.frame != p->frame) {
		cls = "uk/co/norrotec/io/FramingException";
		msg = "Serial framing error";
	}
	p->frame = now.frame;
	p->parity = now.parity;
	p->overrun = now.overrun;
	if (cls != NULL) {
		throw_named(env, cls, msg);
		return 1;
	}
	return 0;
}

/* Change the termios flags of a port: clear the bits in clr, then set set. */
static void change_cflag(JNIEnv *env, int fd, tcflag_t clr, tcflag_t set,
	tcflag_t iclr, tcflag_t iset)
{
	struct termios t;
	if (tcgetattr(fd, &t) < 0) {
		throw_errno(env, "tcgetattr");
		return;
	}
	t.c_cflag = (t.c_cflag & ~clr) | set;
	t.c_iflag = (t.c_iflag & ~iclr) | iset;
	if (tcsetattr(fd, TCSANOW, &t) < 0) {
		throw_errno(env, "tcsetattr");
	}
}

JNIEXPORT jint JNICALL Java_uk_co_norrotec_io_SerialConnection_open(
	JNIEnv *env, jobject self, jstring port)
{
	const char *name = (*env)->GetStringUTFChars(env, port, NULL);
	if (name == NULL) {
		return -1;
	}
	/* O_NONBLOCK so that open does not wait for carrier; cleared below */
	int fd = open(name, O_RDWR | O_NOCTTY | O_NONBLOCK);
	if (fd < 0) {
		throw_errno(env, name);
		(*env)->ReleaseStringUTFChars(env, port, name);
		return -1;
	}
	struct termios t;
	if (fd >= MAX_FD) {
		errno = EMFILE;
		goto fail;
	}
	if (tcgetattr(fd, &t) < 0) {
		goto fail;
	}
	cfmakeraw(&t);
	t.c_cflag |= CLOCAL | CREAD;
	t.c_cc[VMIN] = 1;
	t.c_cc[VTIME] = 0;
	if (tcsetattr(fd, TCSANOW, &t) < 0
		|| fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK) < 0) {
		goto fail;
	}
	(*env)->ReleaseStringUTFChars(env, port, name);
	memset(&ports[fd], 0, sizeof ports[fd]);
	ports[fd].counted = get_counts(fd, &ports[fd]);
	return fd;

fail:
	throw_errno(env, name);
	close(fd);
	(*env)->ReleaseStringUTFChars(env, port, name);
	return -1;
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_close(
	JNIEnv *env, jobject self, jint fd)
{
	close(fd);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setTimeout(
	JNIEnv *env, jobject self, jint fd, jint timeout)
{
	ports[fd].timeout = timeout;
}

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

JNIEXPORT jint JNICALL Java_uk_co_norrotec_io_SerialConnection_read(
	JNIEnv *env, jobject self, jint fd, jbyteArray b, jint offset, jint size)
{
	jbyte buf[CHUNK];
	struct pollfd pfd = { .fd = fd, .events = POLLIN };
	int timeout = ports[fd].timeout;
	long long end = now_ms() + timeout;
	int r;
	while ((r = poll(&pfd, 1, timeout)) < 0 && errno == EINTR) {
		if (timeout > 0 && (timeout = end - now_ms()) < 0) {
			timeout = 0;
		}
	}
	if (r < 0) {
		throw_errno(env, "poll");
		return 0;
	}
	ssize_t n = 0;
	if (r > 0) {
		if (size > CHUNK) {
			size = CHUNK;
		}
		while ((n = read(fd, buf, size)) < 0 && errno == EINTR) {
		}
		if (n < 0) {
			throw_errno(env, "read");
			return 0;
		}
		if (n == 0) {
			throw_named(env, "java/io/IOException",
				"Serial port disconnected");
			return 0;
		}
	}
	/* bytes that came with a line error are dropped with it */
	if (check_line_errors(env, fd)) {
		return 0;
	}
	(*env)->SetByteArrayRegion(env, b, offset, n, buf);
	return n;
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_write(
	JNIEnv *env, jobject self, jint fd, jbyteArray b, jint offset, jint size)
{
	jbyte buf[CHUNK];
	while (size > 0) {
		int len = size < CHUNK ? size : CHUNK;
		(*env)->GetByteArrayRegion(env, b, offset, len, buf);
		if ((*env)->ExceptionCheck(env)) {
			return;
		}
		for (int done = 0; done < len; ) {
			ssize_t n = write(fd, buf + done, len - done);
			if (n < 0 && errno != EINTR) {
				throw_errno(env, "write");
				return;
			}
			if (n > 0) {
				done += n;
			}
		}
		offset += len;
		size -= len;
	}
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_drain(
	JNIEnv *env, jobject self, jint fd)
{
	while (tcdrain(fd) < 0 && errno == EINTR) {
	}
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_flush(
	JNIEnv *env, jobject self, jint fd)
{
	tcflush(fd, TCIOFLUSH);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setSpeed(
	JNIEnv *env, jobject self, jint fd, jint speed)
{
	static const struct { int baud; speed_t code; } speeds[] = {
		{ 50, B50 }, { 75, B75 }, { 110, B110 }, { 134, B134 },
		{ 150, B150 }, { 200, B200 }, { 300, B300 }, { 600, B600 },
		{ 1200, B1200 }, { 1800, B1800 }, { 2400, B2400 },
		{ 4800, B4800 }, { 9600, B9600 }, { 19200, B19200 },
		{ 38400, B38400 }, { 57600, B57600 }, { 115200, B115200 },
		{ 230400, B230400 }, { 460800, B460800 }, { 500000, B500000 },
		{ 576000, B576000 }, { 921600, B921600 },
		{ 1000000, B1000000 }, { 1152000, B1152000 },
		{ 1500000, B1500000 }, { 2000000, B2000000 },
		{ 2500000, B2500000 }, { 3000000, B3000000 },
		{ 3500000, B3500000 }, { 4000000, B4000000 },
	};
	for (size_t i = 0; i < sizeof speeds / sizeof speeds[0]; i++) {
		if (speeds[i].baud == speed) {
			struct termios t;
			if (tcgetattr(fd, &t) < 0) {
				throw_errno(env, "tcgetattr");
				return;
			}
			cfsetispeed(&t, speeds[i].code);
			cfsetospeed(&t, speeds[i].code);
			if (tcsetattr(fd, TCSANOW, &t) < 0) {
				throw_errno(env, "tcsetattr");
			}
			return;
		}
	}
	char msg[64];
	snprintf(msg, sizeof msg, "Unsupported baud rate %d", speed);
	throw_named(env, "java/io/IOException", msg);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setEightDataBits(
	JNIEnv *env, jobject self, jint fd, jboolean eight)
{
	change_cflag(env, fd, CSIZE, eight ? CS8 : CS7, 0, 0);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setTwoStopBits(
	JNIEnv *env, jobject self, jint fd, jboolean two)
{
	change_cflag(env, fd, CSTOPB, two ? CSTOPB : 0, 0, 0);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setParityEnable(
	JNIEnv *env, jobject self, jint fd, jboolean enable)
{
	change_cflag(env, fd, PARENB, enable ? PARENB : 0,
		INPCK, enable ? INPCK : 0);
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setOddParity(
	JNIEnv *env, jobject self, jint fd, jboolean odd)
{
	change_cflag(env, fd, PARODD, odd ? PARODD : 0, 0, 0);
}

/* 0 = RTS low, 1 = RTS high, 2 = RTS/CTS flow control, 3 = RS-485. */
JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setRtsControl(
	JNIEnv *env, jobject self, jint fd, jint mode)
{
	struct serial_rs485 rs;
	int rts = TIOCM_RTS;
	if (mode != 3 && ioctl(fd, TIOCGRS485, &rs) == 0
		&& (rs.flags & SER_RS485_ENABLED)) {
		/* the driver keeps RS-485 mode after close: leave it */
		rs.flags &= ~SER_RS485_ENABLED;
		ioctl(fd, TIOCSRS485, &rs);
	}
	change_cflag(env, fd, CRTSCTS, mode == 2 ? CRTSCTS : 0, 0, 0);
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	if (mode == 0 && ioctl(fd, TIOCMBIC, &rts) < 0) {
		throw_errno(env, "Can't set RTS low");
	} else if (mode == 1 && ioctl(fd, TIOCMBIS, &rts) < 0) {
		throw_errno(env, "Can't set RTS high");
	} else if (mode == 3) {
		memset(&rs, 0, sizeof rs);
		rs.flags = SER_RS485_ENABLED | SER_RS485_RTS_ON_SEND;
		if (ioctl(fd, TIOCSRS485, &rs) < 0) {
			throw_errno(env, "Can't set RS-485 mode");
		}
	}
}

JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_checkLoaded(
	JNIEnv *env, jclass cls)
{
}

/* Used on files: (path, 0, 1) makes it writable, (path, 1, 0) read-only. */
JNIEXPORT void JNICALL Java_uk_co_norrotec_io_SerialConnection_setAttributes(
	JNIEnv *env, jclass cls, jstring port, jint dsrUse, jint rtsUse)
{
	const char *name = (*env)->GetStringUTFChars(env, port, NULL);
	if (name == NULL) {
		return;
	}
	if (dsrUse) {
		chmod(name, 0444);
	} else if (rtsUse) {
		chmod(name, 0644);
	}
	(*env)->ReleaseStringUTFChars(env, port, name);
}

static int by_version(const void *a, const void *b)
{
	return strverscmp(*(char *const *) a, *(char *const *) b);
}

JNIEXPORT jobjectArray JNICALL Java_uk_co_norrotec_io_SerialConnection_getPortNames(
	JNIEnv *env, jclass cls)
{
	static const char *prefixes[] = { "ttyS", "ttyUSB", "ttyACM", "ttyAMA" };
	char **names = NULL;
	size_t count = 0;
	DIR *dir = opendir("/dev");
	struct dirent *e;
	while (dir != NULL && (e = readdir(dir)) != NULL) {
		for (size_t i = 0; i < sizeof prefixes / sizeof prefixes[0]; i++) {
			size_t len = strlen(prefixes[i]);
			if (strncmp(e->d_name, prefixes[i], len) == 0
				&& e->d_name[len] >= '0' && e->d_name[len] <= '9') {
				char **more = realloc(names, (count + 1) * sizeof *names);
				if (more == NULL) {
					break;
				}
				names = more;
				names[count] = malloc(strlen(e->d_name) + 6);
				if (names[count] != NULL) {
					strcat(strcpy(names[count], "/dev/"), e->d_name);
					count++;
				}
			}
		}
	}
	if (dir != NULL) {
		closedir(dir);
	}
	if (count > 1) {
		qsort(names, count, sizeof *names, by_version);
	}
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jobjectArray result = string == NULL ? NULL
		: (*env)->NewObjectArray(env, count, string, NULL);
	for (size_t i = 0; i < count; i++) {
		if (result != NULL && !(*env)->ExceptionCheck(env)) {
			jstring s = (*env)->NewStringUTF(env, names[i]);
			(*env)->SetObjectArrayElement(env, result, i, s);
			(*env)->DeleteLocalRef(env, s);
		}
		free(names[i]);
	}
	free(names);
	return result;
}
