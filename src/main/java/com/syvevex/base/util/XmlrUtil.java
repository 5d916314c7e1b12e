/*
 * Turns a throwable's stack trace, with its cause chain as printStackTrace prints it, into an
 * in-memory string.
 */
package com.syvevex.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class XmlrUtil {

	/**
	 * 异常堆栈转为文本
	 */
	public static String dumpThrowable(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
