/*
 * Groups the configurations of one engine together with that engine's type. Configurations are
 * kept in the order they are added.
 */
package cfgModel;

import controlResources.common.EngCapabilities;

import java.util.ArrayList;
import java.util.List;

// the configurations of one engine
public class ConfigList {
	public List<Config> cfgList = new ArrayList<>();
	private EngCapabilities.EngineType engineType = EngCapabilities.EngineType.CONTROL;

	/**
	 * The private no-arg constructor, reachable by reflection, keeps CONTROL as the type.
	 */
	private ConfigList() {
	}

	public ConfigList(EngCapabilities.EngineType engineType) {
		this.engineType = engineType;
	}

	public void add(Config config) {
		cfgList.add(config);
	}

	/**
	 * Copies references, so both lists then share the same Config objects.
	 */
	public void add(ConfigList other) {
		cfgList.addAll(other.cfgList);
	}

	public void add(int addr, String addrStr, int value) {
		cfgList.add(new Config(addr, addrStr, value));
	}

	public List<Config> getCfgList() {
		return cfgList;
	}

	public int size() {
		return cfgList.size();
	}
}
