package cfgModel;

import java.util.ArrayList;
import java.util.List;

// one HW command: the configurations of its engines; a close command executes, an open one is merged with the next
public class Command {
	public List<ConfigList> engCfgList = new ArrayList<>();
	public ProcedureDescriptor procDesc = new ProcedureDescriptor();
	public boolean closeCmnd = true;
	public boolean commandProcLevel = true;
	public CommandType commandType = CommandType.CLOSE_COMMAND;
	public int hashNumber = 0;
	public boolean hashValid = true;
	public boolean isAargumentCommand = false;
	public int numOfConfiguration = 0;
	public boolean rmaCfgLsbEqual0 = false;
	public int splitValue = 0;

	private boolean internalCommand = false;
	private List<String> hierarchyModelInfo = new ArrayList<>();
	private int flnNumber = -1;
	private int numberOfCommandsChainCalls = 0;

	public Command() {
	}

	public Command(boolean closeCmnd) {
		this.closeCmnd = closeCmnd;
	}

	public void add(ConfigList cfgList) {
		engCfgList.add(cfgList);
	}

	// takes over the configurations of the other command (the same objects)
	public void add(Command other) {
		engCfgList.addAll(other.engCfgList);
	}

	public List<ConfigList> getEngCfgList() {
		return engCfgList;
	}

	public int getFlnNumber() {
		return flnNumber;
	}

	public void setFlnNumber(int flnNumber) {
		this.flnNumber = flnNumber;
	}

	public int getHashNumber() {
		return hashNumber;
	}

	public void setHashNumber(int hashNumber) {
		this.hashNumber = hashNumber;
	}

	public List<String> getHierarchyModelInfo() {
		return hierarchyModelInfo;
	}

	public int getNumberOfCommandsChainCalls() {
		return numberOfCommandsChainCalls;
	}

	public void setNumberOfCommandsChainCalls(int numberOfCommandsChainCalls) {
		this.numberOfCommandsChainCalls = numberOfCommandsChainCalls;
	}

	// the number of configurations, also kept in numOfConfiguration
	public int getProfile() {
		int numOfConfigs = 0;
		for (ConfigList cfgList : engCfgList) {
			numOfConfigs += cfgList.size();
		}
		numOfConfiguration = numOfConfigs;
		return numOfConfigs;
	}

	public boolean isCloseCmnd() {
		return closeCmnd;
	}

	public void setCloseCmnd(boolean closeCmnd) {
		this.closeCmnd = closeCmnd;
	}

	public boolean isEmpty() {
		return getProfile() == 0;
	}

	public boolean isInternalCommand() {
		return internalCommand;
	}

	// the WAIT and SEMA_WAIT commands that open a queue
	public boolean isWaitCommand() {
		for (ConfigList cfgList : engCfgList) {
			for (Config config : cfgList.cfgList) {
				if (config.addrStr.endsWith("WAIT")) {
					return true;
				}
			}
		}
		return false;
	}
}
