package logger;

import dsp.common.Calc;
import dsp.common.TestOptions;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

// info and error reach the console always, debug only at the debug level;
// with the log file enabled every message at or above the level is also written to <testPath>/<testName>.log
public class Logger {
	public enum Level {
		OFF, ERROR, INFO, DEBUG;

		public static Level parse(String name) {
			for (Level level : values()) {
				if (level.name().equalsIgnoreCase(name)) {
					return level;
				}
			}
			return null;
		}
	}

	private static Logger instance = null;
	private Level level = Level.OFF;
	private PrintWriter logFile = null;

	private Logger() {
	}

	public static Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	// starts the log of a run: opens the log file when it is enabled
	public void init() {
		if (logFile != null) {
			logFile.close();
			logFile = null;
		}
		TestOptions testOptions = TestOptions.getInstance();
		if (testOptions.isEnableLogFile()) {
			String path = Calc.fullfile(testOptions.testPath, testOptions.getTestName() + ".log");
			try {
				logFile = new PrintWriter(new FileWriter(path), true);
			} catch (IOException e) {
				error("Cannot open the log file " + path + ": " + e.getMessage());
			}
		}
	}

	public void info(String message) {
		System.out.println(message);
		toFile(Level.INFO, message);
	}

	public void debug(String message) {
		if (level.compareTo(Level.DEBUG) >= 0) {
			System.out.println(message);
		}
		toFile(Level.DEBUG, message);
	}

	public void error(String message) {
		System.err.println("ERROR: " + message);
		toFile(Level.ERROR, message);
	}

	private void toFile(Level messageLevel, String message) {
		if (logFile != null && messageLevel.compareTo(level) <= 0) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			logFile.println(time + " " + messageLevel + " " + message);
		}
	}
}
