/*
 * Runs the whole program through Banks.run on an example input and inspects what it writes. With
 * -d and -log debug, every debug table under debug/net0 must be non-empty and must agree with
 * cfgModel.txt, and the log must hold the debug lines. An unknown log level is expected to fall
 * back to info.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import support.Banks;

class DebugRunTest {

	@Test
	void debugWithALogWritesEveryDebugFile(@TempDir Path dir) throws Exception {
		Banks.run("-o", Banks.exampleRun(dir, "caracal").toString(), "-opt", "16384", "-d", "-log", "debug", "-test", "-prot");

		Path net = dir.resolve("debug/net0");
		for (String file : List.of("CFG_BANK_BLOB.bin", "cfgModelDeploy.json", "CFG_BANK_BLOB.csv", "LineChart.csv",
				"Distribution_FLN_RMA_QUEUE_.csv", "FlnFullNwFLN_LEVEL_PROCSequences.csv", "Fln0COMMAND_LEVEL_PROCSequences.csv",
				"Fln0COMMAND_CHAIN_LEVEL_PROCSequences.csv", "Distribution_Pattern_COMMAND_LEVEL__.csv", "CommandsChainSummary.csv")) {
			assertTrue(Files.size(net.resolve(file)) > 0, file);
		}
		int configs = Files.readAllLines(net.resolve("cfgModel.txt")).size();
		// The blob holds eight bytes per configuration, cfgModel.txt one line per configuration,
		// and the CSV one row each.
		assertEquals(8 * configs, Files.size(net.resolve("CFG_BANK_BLOB.bin")));
		assertEquals(configs, Files.readAllLines(net.resolve("CFG_BANK_BLOB.csv")).size());
		assertTrue(Files.readString(net.resolve("Fln0COMMAND_LEVEL_PROCSequences.csv")).contains("AGU_2D_PATTERN,SDSPA_DST"));
		String log = Files.readString(dir.resolve("optCfgModel.log"));
		// The requested level 16384 is expected in the log as 16319 0x3FBF.
		assertTrue(log.contains("DEBUG OptProfiler:") && log.contains("DEBUG Optimization Level is: 16319 0x3FBF"), log);
		assertTrue(log.contains("DEBUG Optimization Validation is: true"), log);
		assertTrue(log.contains("Configuration Optimized Successfully"), log);
	}

	@Test
	void anUnknownLogLevelFallsBackToInfo(@TempDir Path dir) throws Exception {
		String printed = Banks.run("-o", Banks.exampleRun(dir, "lynx").toString(), "-log", "verbose");

		assertTrue(printed.contains("Configuration Optimized Successfully"), printed);
		String log = Files.readString(dir.resolve("optCfgModel.log"));
		// The success message is expected both printed and logged, with no DEBUG line anywhere in
		// the log.
		assertTrue(log.contains("Configuration Optimized Successfully") && !log.contains("DEBUG"), log);
	}
}
