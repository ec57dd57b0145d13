/*
 * Checks the command-line front end through Banks.run and, for the exit code, through a child JVM.
 * It covers the version and help output, the error for a missing input, and an option given
 * without its value.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Banks;

class MainOptTest {

	@Test
	void versionPrintsTheRelease() {
		assertEquals("1.0.0", Banks.run("--version").trim());
	}

	@Test
	void helpListsTheUserOptionsOnly() {
		String help = Banks.run("--help");
		assertTrue(help.contains("-o,--outDirPath <OUTPUT DIR PATH>"), help);
		assertTrue(help.contains("--version") && help.contains("DspOptConv(c) 2022 Acme Chip Works"), help);
		// bpFrom is expected to be an option left out of the help text.
		assertFalse(help.contains("bpFrom"), help);
	}

	@Test
	void aMissingInputStopsTheRunBeforeAnyOutput(@TempDir Path dir) {
		RuntimeException error = assertThrows(RuntimeException.class, () -> Banks.run("-o", dir.toString()));
		assertEquals("Input File Does Not Exist", error.getMessage());
		// The absence of cfgA.bin shows the run stopped before writing any output.
		assertFalse(Files.exists(dir.resolve("cfgA.bin")));
	}

	@Test
	void anOptionWithoutItsValueEndsWithExitCode1() throws Exception {
		// Starts MainOpt in a separate JVM with the same java binary and class path, since an exit
		// code can only be read from a process.
		Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "execution.MainOpt", "-o").start();
		// stderr is read to its end before waitFor so that a full pipe cannot block the child.
		String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, process.waitFor());
		assertTrue(error.contains("Missing argument for option: o"), error);
	}
}
