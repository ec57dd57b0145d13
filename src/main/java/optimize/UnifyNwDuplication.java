/*
 * On LYNX systems only, finds configs of one FLN that can be unified and moves each into a
 * per-thread Duplication group. A config qualifies when it is tagged LynxDup_, lies in
 * [CAS_PROCESS0, CAS_PROCESS1) and is not kept by keepConfig. It must also be written with one
 * unchanging value by a single one of RMA ids 0, 1 or 2. buildMap and setMap first record, per
 * address, a config copy, an eligibility flag and a bitmask of the RMA ids that wrote it.
 * assignLynxDup picks the qualifying addresses, and removeDupConfigs deletes those configs from
 * the RMAs of that thread. LynxDup blocks left with a CAS_OFFSET config directly followed by
 * GIVE_SEMAPHORE_RMA_1 are then removed, and the four groups go to RemoveConstants under the
 * LynxDupUnify_ prefix.
 */
package optimize;

import asminstruction.CSMAddresses;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import controlResources.common.RmaId;

import dsp.common.Triplet;
import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class UnifyNwDuplication {

	/**
	 * One Duplication per thread index, chosen as resourceAllocId % 4; assignLynxDup fills only
	 * indexes 0 to 2.
	 */
	private Duplication[] dup = new Duplication[4];
	private FlnBankCfg fln;
	/**
	 * Keyed by config address in ascending order. Each value holds a copy of the latest config
	 * seen, a flag that is 1 while the address stays eligible, and a bitmask with bit n set for
	 * each RMA id n that wrote it.
	 */
	private Map<Integer,Triplet<Config, Integer,Integer>> map = new TreeMap<Integer,Triplet<Config, Integer,Integer>>(); 
    /****************************************************************************
	 * Method: UnifyNwDuplication
	 * 
	 * Parameters: FlnBankCfg fln
	 * Returns: none.
	 ****************************************************************************/
	public UnifyNwDuplication(FlnBankCfg fln) {
		this.fln = fln;
		for (int i = 0; i < this.dup.length; i++) {
			this.dup[i] = new Duplication();
		}
	}

    /****************************************************************************
	 * Method: exec
	 * 
	 * Parameters: none.
	 * Returns: none.
	 ****************************************************************************/
	public void exec() {  // Only for LYNX
    	// Other systems leave the FLN untouched. The steps must run in this order: removal needs
    	// the addresses chosen by assignLynxDup, and the empty-block search must see the lists
    	// after duplicates are removed.
    	if(HwDescApi.getInstance().getCrSystem() != HwDescSystems.LYNX) return;  
		this.buildMap();		
		this.assignLynxDup();
		this.removeDupConfigs();
		this.searchForEmptyLynxDupFln();
		this.removeEmptyLynxDupFln();
		RemoveConstants.addCasLynxDupGiveWait(dup,"LynxDupUnify_",dup.length);
    }

    /****************************************************************************
	 * Method: buildMap
	 * 
	 * Parameters: none.
	 * Returns: none.
	 ****************************************************************************/
	private void buildMap() {
		for (RmaCfg rma : fln.getRmaCfgList()) {
			// The CONTROL RMA is left out of the map, so its configs neither add bits nor clear
			// the flag; isValueConsistentInAllNw still scans them.
			if (rma.getResourceAllocId() == RmaId.getRmaId(ProcTypes.CONTROL)) {
				continue;
			}
			// Ids that differ by a multiple of 4, such as 1 and 5, share the same Duplication.
			int threadIndex =  rma.resourceAllocId % 4; // 0 based			
			this.dup[threadIndex].setRmaGroupLeader(rma);
			List<Queue> queues = rma.queues;
			for (Queue queue : queues) {
				List<Command> commandList = queue.commandList;
				for (Command command : commandList) {
					List<ConfigList> engCfgList = command.engCfgList;
					for (int cfgEngIndex = 0 ; cfgEngIndex < engCfgList.size(); cfgEngIndex++) {
						List<Config> cfgList = engCfgList.get(cfgEngIndex).cfgList;
						if (!cfgList.isEmpty()) {
							ListIterator<Config> litr = cfgList.listIterator();
							while (litr.hasNext()) {
								Config currentConfig = litr.next();
								setMap(currentConfig , rma.getResourceAllocId());					
							}
						}				
					}
				}
			}
		}

	}
	
	
	/****************************************************************************
	 * Method: assignLynxDup
	 * 
	 * Parameters: none.
	 * Returns: none.
	 ****************************************************************************/
	private void assignLynxDup() {
		for (Map.Entry<Integer,Triplet<Config, Integer ,Integer>> entry : map.entrySet())  {
			Triplet<Config, Integer, Integer> triple = entry.getValue();
			// Only flagged addresses written by exactly one RMA qualify. Mask 1, 2 or 4 means RMA
			// id 0, 1 or 2 alone; mask 3 (ids 0 and 1) falls to default and is skipped.
			if(triple.getSecond().equals(1)) {
				Config cfg = new Config(triple.getFirst()); // create a copy
				int threadIndex;
				switch (triple.getThird()) {
					case 1:
						threadIndex = 0;
						break;
					case 2:
						threadIndex =  1;
						break;
					case 4:
						threadIndex = 2;
						break;
					default:
						continue;
				}
				// This scan also covers the CONTROL RMA, which buildMap left out; a different
				// value there keeps the config in place.
				if (isValueConsistentInAllNw(cfg)) {
					this.dup[threadIndex].getCfgListDuplication().add(cfg);
					this.dup[threadIndex].getDuplicationAddresses().add(cfg.addr);
				}
			}
		}
	}
	
	
	
	
	/****************************************************************************
	 * Method: removeDupConfigs
	 * 
	 * Parameters: none.
	 * Returns: none.
	 ****************************************************************************/
	private void removeDupConfigs() {
		for (RmaCfg rma : fln.getRmaCfgList()) {
			int threadIndex = rma.resourceAllocId % 4; // 0 based		
			for (Queue queue : rma.queues) {
				for (Command command : queue.commandList) {
					for (ConfigList configList : command.engCfgList) {
						List<Config> cfgList = configList.getCfgList();
						if (!cfgList.isEmpty()) {
							ListIterator<Config> litr = cfgList.listIterator();
							while (litr.hasNext()) {
								Config currentConfig = litr.next();
								// Each RMA is matched only against its own thread's address set,
								// so a config is removed only where resourceAllocId % 4 selects
								// the group that claimed its address.
								if (this.dup[threadIndex].getDuplicationAddresses().contains(currentConfig.addr)) {
									litr.remove();
								}
							}
						}
					}
				}
			}
		}
	}

	
	
	
    /****************************************************************************
	 * Method: setMap
	 * 
	 * Parameters: Config config, int rmaId.
	 * Returns: none.
	 ****************************************************************************/
	private void setMap(Config config, int rmaId) {
			Triplet<Config, Integer, Integer> triple = map.get(config.addr);
			String addrStr = config.addrStr;
			Integer addr = config.addr;
			Integer value = config.value;
			Config cfg = new Config(config);
			if(triple == null) {
				// On first sight, the flag is 1 only for a LynxDup_ address in [CAS_PROCESS0,
				// CAS_PROCESS1) that keepConfig does not claim.
				if(addrStr.contains("LynxDup_") && addr >= CSMAddresses.CAS_PROCESS0 && addr < CSMAddresses.CAS_PROCESS1 && !(OptInterfacesApi.getInstance().getOptRegs().keepConfig(config))) {
					map.put(addr, new Triplet(cfg, 1 ,1<<rmaId));
				} else {	
					map.put(addr, new Triplet(cfg, 0, 1<<rmaId));
				}
			} else if(!triple.getFirst().value.equals(value)) {
				map.put(addr, new Triplet (cfg,0,1<<rmaId | triple.getThird()));
			} else if(addrStr.contains("LynxDup_") && !(OptInterfacesApi.getInstance().getOptRegs().keepConfig(config))) {
				// For an equal value, the flag survives only while keepConfig still declines the
				// config. For example, value 5 seen twice in RMA 0 keeps flag 1 and mask 1, while
				// a copy in RMA 1 makes the mask 3.
				map.put(addr, new Triplet (cfg, triple.getSecond() ,1<<rmaId | triple.getThird()));
			} else {
				map.put(addr, new Triplet (cfg, 0 ,1<<rmaId | triple.getThird()));				
			}
	}
	
	
	/****************************************************************************
	 * Method: isValueConsistentInAllNw
	 * 
	 * Parameters:Config cfg.
	 * Returns: true if no config at the same address has a different value.
	 ****************************************************************************/
	private boolean isValueConsistentInAllNw(Config cfg) {
		for (RmaCfg rma : fln.getRmaCfgList()) {
			List<Queue> queues = rma.queues;
			for (Queue queue : queues) {
				List<Command> commandList = queue.commandList;
				for (Command command : commandList) {
					List<ConfigList> engCfgList = command.engCfgList;
					for (int cfgEngIndex = 0 ; cfgEngIndex < engCfgList.size(); cfgEngIndex++) {
						List<Config> cfgList = engCfgList.get(cfgEngIndex).cfgList;
						if (!cfgList.isEmpty()) {
							ListIterator<Config> litr = cfgList.listIterator();
							while (litr.hasNext()) {
								Config currentCfg = litr.next();
								// Compares int values, so equal addresses held as distinct Integer
								// objects still match; the first mismatch returns false.
								if(currentCfg.addr.intValue() == cfg.addr.intValue()) {
									if(currentCfg.value.intValue() != cfg.value.intValue()) {
										return false;
									}
								}							
							}
						}
					}
				}
			}
		}
		return true;
	}

	
	private void searchForEmptyLynxDupFln() {
		for (RmaCfg rma : fln.getRmaCfgList()) {
			int threadIndex = rma.resourceAllocId % 4; // 0 based		
			for (Queue queue : rma.queues) {
				for (Command command : queue.commandList) {
					for (ConfigList configList : command.engCfgList) {
						List<Config> cfgList = configList.getCfgList();
						if (!cfgList.isEmpty()) {
							Config prevCfg = null;
							for (Config cfg : cfgList) {
								// a CAS_OFFSET config directly followed by GIVE_SEMAPHORE_RMA_1 marks an empty LynxDup block
								if (prevCfg != null && prevCfg.addrStr.contains("LynxDup_") && prevCfg.addrStr.contains("CAS_OFFSET") && cfg.addrStr.contains("LynxDup_") && cfg.addrStr.contains("GIVE_SEMAPHORE_RMA_1")) {
									// The label is the address name up to CAS_OFFSET, e.g.
									// LynxDup_7_CAS_OFFSET gives LynxDup_7_; only neighbours
									// inside one config list are compared.
									int LynxDupFLnStringIndex = prevCfg.addrStr.indexOf("CAS_OFFSET");
									String label = prevCfg.addrStr.substring(0 , LynxDupFLnStringIndex);
									this.dup[threadIndex].getEmptyLynxDupFlnLabel().add(label);
								}
								prevCfg = cfg;
							}
						}
					}
				}
			}
		}
	}

	
	private void removeEmptyLynxDupFln() {
		for (RmaCfg rma : this.fln.getRmaCfgList()) {
			int threadIndex = rma.resourceAllocId % 4; // 0 based		
			for (Queue queue : rma.queues) {
				for (Command command : queue.commandList) {
					for (ConfigList configList : command.engCfgList) {
						List<Config> cfgList = configList.getCfgList();
						if (!cfgList.isEmpty()) {
							ListIterator<Config> litr = cfgList.listIterator();
							while (litr.hasNext()) {
								Config cfg = litr.next();
								// Removal is by substring: every config in this thread's RMAs
								// whose name contains a recorded label is removed, including the
								// two configs that marked the block. The break is needed because
								// the config is already gone after the first match.
								for (String str : this.dup[threadIndex].getEmptyLynxDupFlnLabel()) {
									if (cfg.addrStr.contains(str)) {
										litr.remove();
										break;
									}
								}
							}

						}
					}
				}
			}
		}
	}

}
