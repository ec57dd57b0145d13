/*
 * Moves configuration writes that are constant across a bank out of the command lists and into one
 * distribution command per RmaCfg. exec runs three stages over every RmaCfg. Stage 0 records in
 * the static map, for each register address, the latest config, whether every write could be
 * dropped as one constant value, and a bitmask of the rmas writing it. Stage 1 removes the writes
 * flagged constant, and stage 2 builds for each rma a CONTROL command holding copies of the
 * constants it uses. On LYNX, shared CAS process constants are collected per thread slot instead
 * and emitted by addCasLynxDupGiveWait.
 */
package optimize;

import analysis.OptProfiler;

import asminstruction.CSMAddresses;
import asminstruction.ClirHwOpcodeSet;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import controlResources.common.EngCapabilities;
import controlResources.common.RmaId;

import dsp.common.TestOptions;
import dsp.common.Triplet;
import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class RemoveConstants 
{
	
	private static Map<Integer, Triplet<Config, Integer, Integer>> map = new TreeMap<Integer, Triplet<Config, Integer, Integer>>();	// cfg_addr -> (config, constant flag, mask of rmas using it)
	public static String flnConstString = "FlnCONSTANT-";
	public static String nwConstString = "NwCONSTANT-";
	/**
	 * Set when the next config given to buildMap must be marked as taking its value from an
	 * argument; buildMap consumes and clears it.
	 */
	private static boolean markConfigAsArgument = false;

	public static FlnBankCfg exec (FlnBankCfg fln)
	{
		// create new Map for this bank
		RemoveConstants.map = new TreeMap<Integer, Triplet<Config, Integer, Integer>>();

		List<RmaCfg> rmaCfgList = fln.rmaCfgList;

		String constLabel = fln.isUnifiedBank() ? nwConstString : flnConstString;


		// One duplication group per thread slot, indexed by resourceAllocId % 4.
		Duplication[] dup = new Duplication[4]; 
		for(int i=0;i<dup.length;i++){
			dup[i] = new Duplication();
		}

		for(int stage = 0; stage < 3; ++stage){
			for (int i = 0; i < rmaCfgList.size(); i++) 			// for each rmaCgfgNode
			{				    	
				RmaCfg rma = rmaCfgList.get(i);
				List<Queue> queues = rma.queues;
				// Reset at every stage, so only the stage 2 count remains.
				rma.numOfConstants=0;

				switch (stage){
				case 0:
			    case 1:			
						
						for (Queue queue : queues) 					// for each Queue
						{
							List<Command> commandList = queue.commandList;
		
							for (Command command : commandList) 	// for each command
							{
								List<ConfigList> engCfgList = command.engCfgList;
			
								for(int j = 0; j < engCfgList.size(); j++)	// for each  EngineCfgNode
								{
									List<Config> cfgList = engCfgList.get(j).cfgList;
			
									if(cfgList.isEmpty())
										continue;
			
									for (ListIterator<Config> litr = cfgList.listIterator(); litr.hasNext();) 
									{	/* config */
										Config currentConfig = litr.next();	// for each configuration
			
										
										if (configRemoveConstant(currentConfig, stage, rma.resourceAllocId) == 1){
											// A constant stays when it is the only config of its
											// engine list in a close command, so that list is not
											// left empty.
											if (cfgList.size() > 1 || command.closeCmnd == false) {
												litr.remove(); // remove constant
												if (fln.isUnifiedBank()) {
													OptProfiler.incNwConstSaving();
												} else {
													OptProfiler.incFlnConstSaving();
												}
			
											}
										}
									} /* config */
			
								}
							}
						}
						break;
				case 2: {
						Command command = new Command(false); // distribution command
						ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL); // distribution config

						for (Map.Entry<Integer, Triplet<Config, Integer, Integer>> entry : map.entrySet())
						{
							Triplet<Config, Integer, Integer> triple = entry.getValue();
							// Only addresses flagged constant in stage 0 whose mask has this rma's
							// bit set.
							if( triple.getSecond().equals(1) && (triple.getThird() & (1 << rma.resourceAllocId)) != 0 )
							{
								Config cfg = new Config(triple.getFirst());
								cfg.addrStr = constLabel + cfg.addrStr;
								++rma.numOfConstants;
	
	
								int threadNum = rma.resourceAllocId % 4;
								// count the rmas using this constant
								int n = triple.getThird().intValue();
								int c;
								// Counts the set bits of the mask, e.g. 0b1011 gives c = 3 rmas.
								for (c = 0; n > 0; n = n>>1) {
										c += (n&1);
									}
								
								// On LYNX, unless CancelLynxDuplication is enabled, a CAS process
								// constant written by more than one rma goes to the group of slot
								// resourceAllocId % 4, once per address, instead of this rma's
								// command; numOfConstants still counts it.
								if(HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX && 
									!OptimizationLevel.CancelLynxDuplication.isOptimized() &&
									rma.resourceAllocId != RmaId.getRmaId(ProcTypes.CONTROL) &&
									(cfg.addr >= CSMAddresses.CAS_PROCESS0 && cfg.addr < CSMAddresses.CAS_PROCESS1) && c > 1){
									dup[threadNum].setRmaGroupLeader(rma);
									if (!dup[threadNum].getDuplicationAddresses().contains(cfg.addr)) {
										dup[threadNum].getCfgListDuplication().add(cfg);
										dup[threadNum].getDuplicationAddresses().add(cfg.addr);
									}
								}
								else {
									cfgList.add(cfg);
								}
							}
						}

						command.add(cfgList);


						int i_queue = 0;
						Queue queue;
						// Finds the first queue with nest level NONE_PROC; the loop relies on one
						// existing.
						do{
							queue = queues.get(i_queue);
							i_queue++;
						}
						while (queue.nestLevel != NestLevel.NONE_PROC.ordinal());

						// Non-CONTROL rmas get the command at the position given by
						// getPositionToStartConstants, the CONTROL rma at the front.
						if( rma.resourceAllocId.intValue() != RmaId.getRmaId(ProcTypes.CONTROL).intValue())
							queue.getCommandList().add(OptInterfacesApi.getInstance().getOptProcedures().getPositionToStartConstants(queue), command);
						else
							queue.getCommandList().add(0, command);
						}
						break;
				}
			}
		}

		// The ternary's second branch takes the whole concatenation, so network banks get
		// LynxDup_Nw_ and others e.g. LynxDup_Fln2_ for flnIndex 2.
		String label = (fln.isUnifiedBank()) ? "LynxDup_Nw_" : "LynxDup_Fln" +
				fln.flnIndex+ "_";

		addCasLynxDupGiveWait(dup, label, 0);

		return fln;
	}



	/**
	 * Only on LYNX, for each slot with duplicated configs. A list of more than four configs is
	 * written once by the group leader as CAS_OFFSET, the configs, one semaphore give per other
	 * member, and a closing CAS_OFFSET; each other member gets a command enabling that semaphore.
	 * Shorter lists are copied into a front command of every member's main queue.
	 */
	public static void addCasLynxDupGiveWait(Duplication[] dup, String dupLabel, int semaphoreOffset){
		if(HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX){
			for (int i=0;i<dup.length;i++){
				if (!dup[i].getCfgListDuplication().getCfgList().isEmpty()) 
				{
					if(dup[i].getCfgListDuplication().getCfgList().size()>4 ){
						for (Config tempCfg : dup[i].getCfgListDuplication().getCfgList()) {
							tempCfg.addrStr = dupLabel + tempCfg.addrStr;
						}
	
						Command command =  new Command(false);
	
						Config cfg = new Config(CSMAddresses.CAS_OFFSET, dupLabel + "CAS_OFFSET", CSMAddresses.CAS_OFFSET_Duplicate);
						dup[i].getCfgListDuplication().getCfgList().add(0, cfg);
	
						// Slot i uses semaphore 31 - i - semaphoreOffset, e.g. slot 1 with offset
						// 0 gives 30, and each give writes (30 << 8) + 1 = 0x1E01.
						Integer semaphore = 31-i-semaphoreOffset;
						for (int num_give = 0; num_give < dup[i].getRmaInGroup().size()-1; num_give++){
							cfg = new Config(CSMAddresses.CONTROL_SMPR_GIVE, dupLabel + "GIVE_SEMAPHORE_RMA_1", (semaphore << 8) + 0x1); 
							dup[i].getCfgListDuplication().getCfgList().add(cfg);
						}
	
						cfg = new Config(CSMAddresses.CAS_OFFSET, dupLabel + "CAS_OFFSET", CSMAddresses.CAS_OFFSET_value * controlResources.lynx.RmaId.getProcessIdx(dup[i].getRmaGroupLeader().getResourceAllocId()));
						dup[i].getCfgListDuplication().getCfgList().add(cfg);
	
						command.add(dup[i].getCfgListDuplication());
	
						int i_queue = 0;
						Queue queue;
						do{
							queue = dup[i].getRmaGroupLeader().queues.get(i_queue);
							i_queue++;
						}
						while (queue.nestLevel != NestLevel.NONE_PROC.ordinal());
	
						queue.getCommandList().add(0, command);
	
						for (RmaCfg rma : dup[i].getRmaInGroup()) {
							if(rma == dup[i].getRmaGroupLeader())
								continue; 	//skip leader
	
							// Mask bit is semaphore - 16, e.g. semaphore 30 sets bit 14, value
							// 0x4000.
							cfg = new Config(CSMAddresses.CONTROL_SMPR_CMSK2, dupLabel + "SMPR_EN_BUS", 1 << (semaphore - 16)); 
	
							ConfigList cfgList =  new ConfigList(EngCapabilities.EngineType.CONTROL); 
							cfgList.add(cfg);
	
							command =  new Command(false);
							command.add(cfgList);
							i_queue=0;
							do{
								queue = rma.queues.get(i_queue);
								i_queue++;
							}
							while (queue.nestLevel != NestLevel.NONE_PROC.ordinal());
	
							queue.getCommandList().add(0, command);
	
						}
					}
					else {	// too short for a block: each RMA of the group writes the configurations itself
						for (RmaCfg rma : dup[i].getRmaInGroup()) {
							ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
							for (Config tempCfg : dup[i].getCfgListDuplication().getCfgList()) {
								cfgList.add(new Config(tempCfg));
							}
							Command command = new Command(false);
							command.add(cfgList);
							rma.getMainQueue().getCommandList().add(0, command);
						}
					}
				}
			}
		}
	}

	/**
	 * Stage 0 records the config through buildMap and returns 0. Stage 1 returns the address's
	 * constant flag and raises an assertion if stage 0 never saw the address. Other stages return
	 * 0. In stage 0, a config whose type has an opcode other than WrImm2Imm is marked as an
	 * argument by the following buildMap.
	 */
	public static int configRemoveConstant (Config config, int stage, int rmaId){

		// If same constants argument config value will be the same for all rma
		if(stage == 0 && config.getConfigType() != null && config.getConfigType().getClirOpcode() != ClirHwOpcodeSet.WrImm2Imm )
		{
			markConfigAsArgument = true;
		}

		Triplet<Config, Integer, Integer> triple = map.get(config.addr);
		
		int remove = 0;
		switch(stage){
		case 0:
			buildMap(config, rmaId);
			break;
		case 1:
			if(triple == null)
				TestOptions.getInstance().assertion(false, "NULL POINTER");
			else{
					remove = triple.getSecond();
			}
			
			break;
		}
		return remove;
	}

	/**
	 * Stores a copy of the newest config per address and ORs in the rma's bit. The constant flag
	 * starts at 1 unless keepConfig keeps the config. Any differing value or kept config drops it
	 * to 0, and it never returns to 1, e.g. writes 5, 5, 7, 7 end at 0.
	 */
	public static void buildMap(Config config, int rmaId){

		Triplet<Config, Integer, Integer> triple = map.get (config.addr);

		String addrStr = config.addrStr;
		Integer addr = config.addr;
		Integer value = config.value;
		Config cfg = new Config(config);

		if( markConfigAsArgument ){
			config.setCfgValueFromArgument(true);
			markConfigAsArgument = false;
		} 

		if( triple == null )
		{
			if (OptInterfacesApi.getInstance().getOptRegs().keepConfig(config)){
				map.put(addr, new Triplet<Config, Integer, Integer>(cfg, 0, 1<<rmaId )); 
			}
			else {
				map.put(addr, new Triplet<Config, Integer, Integer>(cfg, 1, 1<<rmaId )); 
			}
		}
		else{
			if( !triple.getFirst().value.equals(value)) {
				map.put(addr, new Triplet<Config, Integer, Integer>(cfg, 0, (1<<rmaId) | triple.getThird()));
			}
			else{ 

				if ((OptInterfacesApi.getInstance().getOptRegs().keepConfig(config))){
					map.put(addr, new Triplet<Config, Integer, Integer>(cfg, 0, (1<<rmaId) | triple.getThird())); 
				}
				else {
					map.put(addr, new Triplet<Config, Integer, Integer>(cfg, triple.getSecond(), (1<<rmaId) | triple.getThird()));
				}
			}
		}

		// The config that follows a DNN_REST_ARG_DATA write, in stage 0 order, is marked as an
		// argument.
		if( addrStr.equals("DNN_REST_ARG_DATA") ) // For NN engine according to rest arg data address
		{
			markConfigAsArgument = true;
		}

	}


}
