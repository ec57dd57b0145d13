/*
 * Exports the argument layout of the current chip as pretty-printed JSON. The id ranges come from
 * ArgumentManagerApi, and the register addresses come from fixed constants or the OptInterfacesApi
 * register table. The chip is read from HwDescApi at call time, so setCrSystem must come first; an
 * UNDEFINED chip takes the non-LYNX branch.
 */
package hwDescManager.common;

import asminstruction.CSMAddresses;

import com.google.gson.GsonBuilder;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.lynx.ArgumentResourcesLynx;

import dsp.common.Calc;

import evsaTec.common.OptInterfacesApi;
import evsaTec.common.OptRegisters;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChipPackagingApi {

	// writes <outDir>/argumentsConfig.json: per argument kind its first id, its count and the address of its first register
	public void optConvArgumentsToJson(String outDir) throws IOException {
		ArgumentManagerApi manager = HwDescApi.getInstance().getArgumentManagerApi();
		Map<String, Object> arguments = new LinkedHashMap<>();
		arguments.put("chip", HwDescApi.getInstance().getCrSystem().name());
		if (HwDescApi.getInstance().isLynx()) {
			int[] agu2d = manager.agu2dRange();
			int[] agu1d = manager.agu1dRange();
			arguments.put("normal", kind(manager.normalRange(), CSMAddresses.NORMAL_ARGUMENTS_BANK));
			// Each AGU argument spans three addresses, with the 2D block starting at 1024 and the
			// 1D block following all 2D ones: with 4 2D arguments the first 1D address is 1024 + 3
			// * 4 = 1036.
			arguments.put("agu1d", kind(agu1d, 1024 + 3 * (agu1d[0] - ArgumentResourcesLynx.FirstAguArgumentNumber)));
			arguments.put("agu2d", kind(agu2d, 1024 + 3 * (agu2d[0] - ArgumentResourcesLynx.FirstAguArgumentNumber)));
			// LYNX FIFOs share the normal bank, so they report its range and address.
			arguments.put("fifo", kind(manager.normalRange(), CSMAddresses.NORMAL_ARGUMENTS_BANK));
		} else {
			int argumentRegs = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS);
			int aguRegs = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_AGU_ARG_CFG_REGS);
			int[] fifo = { ArgumentResourcesCaracalTiger.FirstFifoArgumentNumber, ArgumentResourcesCaracalTiger.NumberOfFifoArguments };
			arguments.put("normal", kind(manager.normalRange(), argumentRegs));
			arguments.put("agu1d", kind(manager.agu1dRange(), aguRegs + 1152));
			arguments.put("agu2d", kind(manager.agu2dRange(), aguRegs));
			// Fifo id n sits n << 2 bytes, four per id, past the argument registers; a first id of
			// 8 gives +32.
			arguments.put("fifo", kind(fifo, argumentRegs + (fifo[0] << 2)));
		}
		String json = new GsonBuilder().setPrettyPrinting().create().toJson(arguments);
		// Overwrites any existing file; an IOException goes to the caller.
		Files.write(Paths.get(Calc.fullfile(outDir, "argumentsConfig.json")), json.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Integer> kind(int[] range, int address) {
		Map<String, Integer> kind = new LinkedHashMap<>();
		kind.put("firstId", range[0]);
		kind.put("count", range[1]);
		kind.put("address", address);
		return kind;
	}
}
