/*
 * Collects control register writes of one RMA by register name. It turns them into CONTROL
 * configurations addressed at the RMA base plus each register's offset.
 */
package cfgModel;

import controlResources.common.ControlRegsE;
import controlResources.common.EngCapabilities;

import java.util.LinkedHashMap;
import java.util.Map;

// writes of the control registers of one RMA
public class ControlCfg {
	private final int rmaBase;
	/**
	 * LinkedHashMap keeps first-write order; setting a register again replaces its value in place.
	 */
	private final Map<String, Integer> registers = new LinkedHashMap<>();

	public ControlCfg(int rmaBase) {
		this.rmaBase = rmaBase;
	}

	public void set(ControlRegsE reg, int value) {
		set(reg.toString(), value);
	}

	public void set(String regName, int value) {
		registers.put(regName, value);
	}

	public ConfigList getConfigList() {
		ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
		for (Map.Entry<String, Integer> reg : registers.entrySet()) {
			// For example, BREAKPOINT at base 0x200000 gives address 0x200004; a name that is not
			// a ControlRegsE constant makes valueOf throw IllegalArgumentException.
			cfgList.add(rmaBase + ControlRegsE.valueOf(reg.getKey()).getOffset(), reg.getKey(), reg.getValue());
		}
		return cfgList;
	}
}
