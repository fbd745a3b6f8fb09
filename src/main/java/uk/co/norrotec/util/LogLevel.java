/*
 * Log levels declared from NONE to DEBUG; this order fixes each constant's ordinal and its
 * compareTo ordering.
 */
package uk.co.norrotec.util;

public enum LogLevel {
	NONE,
	FATAL,
	ERROR,
	WARN,
	INFO,
	TRACE,
	DEBUG
}
