/*
 * Runs the program end to end through Banks.run on example inputs and cross-checks the outputs. It
 * compares cfgModel.txt line by line against the binary address and value files and the assembly.
 * It also checks the procedure ids in the text, a failing output write, and LYNX constants shared
 * by two RMAs.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import support.Banks;

class RunTest {

	@ParameterizedTest
	@ValueSource(strings = { "caracal", "tiger", "lynx" })
	void theDefaultRunWritesAConsistentSmallerBank(String chip, @TempDir Path dir) throws Exception {
		String printed = Banks.run("-o", Banks.exampleRun(dir, chip).toString());

		assertTrue(printed.contains("Configuration Optimized Successfully"), printed);
		assertTrue(OptimizationExection.getNumOfCfg() < OptimizationExection.getNumOfCfgBeforeOpt());
		List<String> text = Files.readAllLines(dir.resolve("debug/net0/cfgModel.txt"));
		assertEquals(OptimizationExection.getNumOfCfg(), text.size());
		assertTrue(printed.contains("graph total configuration - " + text.size()), printed);
		// cfgA.bin and cfgC.bin are read as little-endian 32-bit words, one per configuration, in
		// the order of cfgModel.txt.
		ByteBuffer addresses = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("cfgA.bin"))).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer values = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("cfgC.bin"))).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(4 * text.size(), addresses.capacity());
		assertEquals(4 * text.size(), values.capacity());
		for (String line : text) {
			// Fields are split on single spaces; field 2 is the address and field 3 the value.
			// Long.decode accepts decimal or 0x hex, and intValue keeps the low 32 bits so large
			// values match the written int.
			String[] fields = line.split(" ");
			assertEquals(Long.decode(fields[2]).intValue(), addresses.getInt(), line);
			assertEquals(Long.decode(fields[3]).intValue(), values.getInt(), line);
		}
		assertTrue(Files.readString(dir.resolve("argumentsConfig.json")).contains("\"chip\": \"" + chip.toUpperCase() + "\""));
		// The configuration lines of cfgModel.asm are the ones indented by four spaces.
		assertEquals(text.size(), Files.readAllLines(dir.resolve("cfgModel.asm")).stream().filter(l -> l.startsWith("    ")).count());
		// No log file is written when -log is not given.
		assertFalse(Files.exists(dir.resolve("optCfgModel.log")));
	}

	@Test
	void anOutputThatCannotBeWrittenFailsTheRunBeforeTheAssembly(@TempDir Path dir) throws Exception {
		// A directory named cfgA.bin makes writing that output fail.
		Files.createDirectory(Banks.exampleRun(dir, "caracal").resolve("cfgA.bin"));

		assertThrows(RuntimeException.class, () -> Banks.run("-o", dir.toString(), "-opt", "0"));
		// cfgModel.asm is expected to be absent, so the assembly is written only after cfgA.bin
		// succeeds.
		assertFalse(Files.exists(dir.resolve("cfgModel.asm")));
	}

	@Test
	void theMaximalLevelCreatesFlnCommandAndChainProcedures(@TempDir Path dir) throws Exception {
		Banks.run("-o", Banks.exampleRun(dir, "caracal").toString(), "-opt", "16384");

		Set<String> queues = new HashSet<>();
		List<String> stores = new ArrayList<>();
		List<String> calls = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve("debug/net0/cfgModel.txt"))) {
			String[] fields = line.split(" ");
			queues.add(fields[0]);
			if (fields[4].equals("STORE_HANDLER")) {
				stores.add(fields[3]);
			} else if (fields[4].equals("CALL_PROC")) {
				calls.add(fields[3]);
			}
		}
		// SDSPA procedure queues: FLN 15 + 2, command 15 + 3, chain 15 + 4
		assertTrue(queues.containsAll(List.of("17", "18", "19")), queues.toString());
		assertTrue(stores.containsAll(calls), "every call has its procedure");
		// If any STORE_HANDLER value appeared twice, the set would be smaller than the list.
		assertEquals(stores.size(), new HashSet<>(stores).size(), "one procedure per id");
	}

	@Test
	void lynxConstantsSharedByTwoRmasAreStillWrittenWhenTooFewForADuplicationBlock(@TempDir Path dir) throws Exception {
		// The placeholders in order are procType, resourceAllocId, queueId and the RMA_CFG
		// address; both RMAs write SHARED_0=40 at 6144 and SHARED_1=41 at 6145.
		String rma = "{ \"procType\": \"%s\", \"resourceAllocId\": %d, \"queues\": [ { \"queueId\": %d, \"commandList\": [ { \"closeCmnd\": true,"
				+ " \"engCfgList\": [ { \"cfgList\": [ { \"addr\": 6144, \"addrStr\": \"SHARED_0\", \"value\": 40 },"
				+ " { \"addr\": 6145, \"addrStr\": \"SHARED_1\", \"value\": 41 }, { \"addr\": %d, \"addrStr\": \"RMA_CFG\", \"value\": 3 } ] } ] } ] } ] }";
		Banks.writeInput(dir, "{ \"hwDescSystem\": \"LYNX\", \"nwBankCfgList\": [ { \"netId\": 0, \"flnBankCfgList\": [ { \"flnIndex\": 0,"
				+ " \"flnType\": \"TX\", \"rmaCfgList\": [ " + rma.formatted("PROCESS0_SDSPA", 0, 0, 64) + ", "
				+ rma.formatted("PROCESS0_SDSPC", 1, 2, 80) + " ] } ] } ] }");

		assertTrue(Banks.run("-o", dir.toString(), "-opt", "1").contains("Configuration Optimized Successfully"));

		ByteBuffer addresses = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("cfgA.bin"))).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer values = ByteBuffer.wrap(Files.readAllBytes(dir.resolve("cfgC.bin"))).order(ByteOrder.LITTLE_ENDIAN);
		Set<String> writes = new HashSet<>();
		// Pairs the n-th address with the n-th value; the loop relies on both files having the
		// same length.
		while (addresses.hasRemaining()) {
			writes.add(addresses.getInt() + "=" + values.getInt());
		}
		assertTrue(writes.containsAll(List.of("6144=40", "6145=41")), writes.toString());
	}
}
