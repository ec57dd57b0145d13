package cfgModel;

import controlResources.common.ArgumentResources;
import controlResources.common.ControlRegsE;

import dsp.common.Triplet;
import dsp.common.enums.FlnType;
import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescApi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// the configuration bank of one FLN, or the unified bank of a network
public class FlnBankCfg {
	private static final int counterUniqIdBase = 62448;

	public List<RmaCfg> rmaCfgList = new ArrayList<>();
	public int flnIndex = 0;
	public FlnType flnType = FlnType.TX;
	public boolean[] isProcFlnLeader = new boolean[HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses()];
	public ArgumentResources[] argumentResources = new ArgumentResources[HwDescApi.getInstance().getControlResourcesApi().numOfHwProcesses()];
	public List<Integer> procFln = new ArrayList<>();

	private int[] flnRmaNumberOfCalls = new int[HwDescApi.getInstance().getControlResourcesApi().getNumberOfRmas()];
	private boolean unifiedBank = false;

	public FlnBankCfg() {
		for (int process = 0; process < argumentResources.length; process++) {
			argumentResources[process] = new ArgumentResources();
		}
	}

	FlnBankCfg(boolean unifiedBank) {
		this();
		this.unifiedBank = unifiedBank;
	}

	public List<RmaCfg> getRmaCfgList() {
		return rmaCfgList;
	}

	// per RMA: its type, its number of configurations and its number of commands
	public List<Triplet<String, Integer, Integer>> getProfile() {
		List<Triplet<String, Integer, Integer>> profile = new ArrayList<>();
		for (RmaCfg rma : rmaCfgList) {
			int numOfConfigs = 0;
			int numOfCommands = 0;
			for (Queue queue : rma.queues) {
				numOfConfigs += queue.getProfile();
				numOfCommands += queue.commandList.size();
			}
			profile.add(new Triplet<>(rma.procType.name(), numOfConfigs, numOfCommands));
		}
		return profile;
	}

	public int[] getFlnRmaNumberOfCalls() {
		return flnRmaNumberOfCalls;
	}

	public boolean isUnifiedBank() {
		return unifiedBank;
	}

	// makes this bank the content of the deploy section that is open
	public void setActiveSection() {
		BankCfgDeploy.getInstance().setSection(this);
	}

	// text dump, one line per configuration: queue id, command index, address, value, name
	public void export(String path) throws IOException {
		StringBuilder text = new StringBuilder();
		for (RmaCfg rma : rmaCfgList) {
			for (Queue queue : rma.queues) {
				for (int commandIndex = 0; commandIndex < queue.commandList.size(); commandIndex++) {
					for (ConfigList cfgList : queue.commandList.get(commandIndex).engCfgList) {
						for (Config config : cfgList.cfgList) {
							text.append(String.format("%d %d 0x%08X 0x%08X %s%n", queue.getQueueId(), commandIndex,
									config.addr, config.value, config.addrStr));
						}
					}
				}
			}
		}
		BankCfgDeploy.write(path, text.toString().getBytes(StandardCharsets.UTF_8));
	}

	// a counter of every RMA: a unique ETD id at the end of its main queue
	public void addCountersToCfgBank() {
		for (RmaCfg rma : rmaCfgList) {
			Command command = new Command();
			command.add(EtdBox.getUniqIdCfg(counterUniqIdBase + rma.procType.getValue(), "COUNTER, procType = " + rma.procType));
			rma.getMainQueue().add(command);
		}
	}

	// the end of frame interrupt: a BREAKPOINT that enables the interrupt, at the end of the CONTROL main queue
	public void addInterruptEofToCfgBank() {
		for (RmaCfg rma : rmaCfgList) {
			if (rma.procType == ProcTypes.CONTROL) {
				ControlCfg interruptCfg = new ControlCfg(HwDescApi.getInstance().getCrSysApi().getRmaBase(ProcTypes.CONTROL));
				interruptCfg.set(ControlRegsE.BREAKPOINT, HwIdAllocation.InterruptEnableHwId.getValue());
				Command command = new Command();
				command.add(interruptCfg.getConfigList());
				rma.getMainQueue().add(command);
			}
		}
	}
}
