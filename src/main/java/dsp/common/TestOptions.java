/*
 * Holds the run settings in one lazily created, unsynchronized shared instance. setLogLevel passes
 * the level to the shared Logger and also clears the log-file flag, so enableLogFile must be
 * called after it. setTestPath drops any explicit debug directory, so getDebugDir then derives the
 * directory from the new path.
 */
package dsp.common;

import logger.Logger;

// the options of one run, its logger and its assertions
public class TestOptions {
	private static TestOptions instance = null;

	public final Logger logger = Logger.getInstance();
	public String testPath = SystemSettings.WORK_DIR;
	public boolean convBeLoggerMode = false;

	private String testName = "";
	private String debugDir = null;
	private boolean debugMode = false;
	private boolean testMode = false;
	private boolean enableLogFile = false;

	private TestOptions() {
	}

	public static TestOptions getInstance() {
		if (instance == null) {
			instance = new TestOptions();
		}
		return instance;
	}

	public void setLogLevel(String level) {
		Logger.Level logLevel = Logger.Level.parse(level);
		// Level.parse ignores case and returns null for any name outside OFF, ERROR, INFO and
		// DEBUG.
		if (logLevel == null) {
			logLevel = Logger.Level.INFO;
			logger.error("Unknown log level '" + level + "', using " + logLevel.name().toLowerCase());
		}
		logger.setLevel(logLevel);
		enableLogFile = false;
	}

	public boolean isLogLevelOFF() {
		return logger.getLevel() == Logger.Level.OFF;
	}

	public void enableLogFile() {
		enableLogFile = true;
	}

	public boolean isEnableLogFile() {
		return enableLogFile;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestPath(String testPath) {
		this.testPath = testPath;
		this.debugDir = null;
	}

	// prepares the output folder of the run
	public void testInit() {
		FileTools.createDir(testPath);
	}

	public void assertion(boolean condition, String message) {
		if (!condition) {
			// Logs first, so the message reaches stderr even when the exception is caught higher
			// up.
			logger.error(message);
			throw new RuntimeException(message);
		}
	}

	public String getDebugDir() {
		if (debugDir == null) {
			// Without an explicit directory it is <testPath>/debug, recomputed on each call so it
			// follows path changes.
			return Calc.fullfile(testPath, "debug");
		}
		return debugDir;
	}

	public void setDebugDir(String debugDir) {
		this.debugDir = debugDir;
	}
}
