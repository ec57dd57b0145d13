package support;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import controlResources.common.EngCapabilities;
import controlResources.common.RmaId;

import dsp.common.enums.ProcTypes;

import evsaTec.common.OptInterfacesApi;

import execution.MainOpt;
import execution.OptimizationExection;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import lynxWorkInProcess.WorkInProcess;

// banks for the tests: the examples in a run folder, or small banks built in code
public final class Banks {

	// the run folder dir holding examples/<chip>/cfgModel_Full.json as cfgModel_Full.json.gz
	public static Path exampleRun(Path dir, String chip) throws IOException {
		// The examples path is relative to the working directory of the test run.
		writeInput(dir, Files.readString(Paths.get("examples", chip, "cfgModel_Full.json")));
		return dir;
	}

	public static void writeInput(Path dir, String json) throws IOException {
		// Closing the GZIP stream writes its trailer. Without the try block the file would be cut
		// short.
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(dir.resolve("cfgModel_Full.json.gz")))) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
	}

	// runs the command line and returns what it printed
	public static String run(String... args) {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flush puts each println in the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			MainOpt.main(args);
		} finally {
			System.setOut(console);
		}
		// Decoded with the platform default charset.
		return printed.toString();
	}

	// selects the chip and the optimization level as a run does
	public static void chip(HwDescSystems hw, int optLevel) {
		// All four hold static state, and a test that skips this runs with the previous test's
		// chip and level.
		WorkInProcess.setChipConfiguration(hw);
		OptInterfacesApi.getInstance().setCrSystem(hw);
		HwDescApi.getInstance().setCrSystem(hw);
		OptimizationExection.setOptimizationLevel(optLevel);
	}

	public static Config cfg(int addr, String name, int value) {
		return new Config(addr, name, value);
	}

	public static Command cmd(boolean close, Config... configs) {
		Command command = new Command(close);
		// All configurations go into one CONTROL-engine list, so names keeps their order.
		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
		for (Config config : configs) {
			cfgList.add(config);
		}
		command.add(cfgList);
		return command;
	}

	// the WAIT and SEMA_WAIT commands that open a CARACAL or TIGER queue
	public static List<Command> waits() {
		// Wrapped in an ArrayList because List.of is immutable and the tests append to it.
		return new ArrayList<>(List.of(cmd(true, cfg(0x8, "WAIT", 5)), cmd(true, cfg(0x8, "SEMA_WAIT", -1))));
	}

	// an RMA with one main queue
	public static RmaCfg rma(ProcTypes procType, List<Command> commands) {
		RmaCfg rma = new RmaCfg();
		rma.procType = procType;
		rma.resourceAllocId = RmaId.getRmaId(procType);
		// The queue number is twice the RMA id, so RMA id 3 gives queue 6.
		Queue queue = new Queue(2 * rma.resourceAllocId, 0);
		queue.commandList.addAll(commands);
		rma.queues.add(queue);
		return rma;
	}

	public static FlnBankCfg fln(int flnIndex, RmaCfg... rmas) {
		FlnBankCfg fln = new FlnBankCfg();
		fln.flnIndex = flnIndex;
		fln.rmaCfgList.addAll(List.of(rmas));
		return fln;
	}

	public static NwBankCfg nw(FlnBankCfg... flns) {
		NwBankCfg nw = new NwBankCfg();
		nw.getFlnBankCfgList().addAll(List.of(flns));
		return nw;
	}

	// the names of the configurations of a command, in order
	public static List<String> names(Command command) {
		List<String> names = new ArrayList<>();
		for (ConfigList cfgList : command.engCfgList) {
			for (Config config : cfgList.cfgList) {
				names.add(config.addrStr + "=" + config.value);
			}
		}
		return names;
	}
}
