/*
 * Holds the platform line separator, path separator and startup working directory.
 */
package dsp.common;

import java.io.File;

public class SystemSettings {
	public static final String LINE_SEP = System.lineSeparator();
	public static final String FILE_SEP = File.separator;
	public static final String WORK_DIR = System.getProperty("user.dir");
}
