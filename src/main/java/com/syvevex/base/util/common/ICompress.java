/*
 * Contract for turning a byte array into its compressed form, which may fail with IOException.
 */
package com.syvevex.base.util.common;

import java.io.IOException;

public interface ICompress {
	byte[] compress(byte[] data) throws IOException;
}
