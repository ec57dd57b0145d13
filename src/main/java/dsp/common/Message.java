/*
 * Accumulates text in a buffer through the concat methods and writes it as UTF-8 with toFile.
 * toFile can be called again to rewrite the same content.
 */
package dsp.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

// text or CSV kept in memory until it is written to a file
public class Message {
	private final StringBuilder text = new StringBuilder();

	public void concat(String s) {
		text.append(s);
	}

	public void concatLine(String s) {
		text.append(s).append(SystemSettings.LINE_SEP);
	}

	public void concatCsv(String[] row) {
		// Cells are joined by plain commas with no quoting or escaping.
		concatLine(String.join(",", row));
	}

	public void lineSep() {
		text.append(SystemSettings.LINE_SEP);
	}

	public void toFile(String path) {
		try {
			Path file = Paths.get(path);
			// A bare file name has no parent, so no folder is created.
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			Files.write(file, text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Failures are logged and swallowed; the caller gets no signal that nothing was
			// written.
			TestOptions.getInstance().logger.error("Cannot write " + path + ": " + e.getMessage());
		}
	}
}
