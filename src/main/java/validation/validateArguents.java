package validation;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;
import evsaTec.common.OptRegisters;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ResourceAllocCfg;
import controlResources.common.RmaId;

import dsp.common.TestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks that within each FLN no argument number is used by more than one RMA. Arguments of
 * procedures called into that FLN count as well.
 */
public class validateArguents {
	
	private FlnBankCfg unifiedBank;
	
	 public validateArguents(FlnBankCfg unifiedBank) {
		this.unifiedBank = unifiedBank;
	}
	

	/**
	 * These are read from OptInterfacesApi at construction time, so its registers must be set up
	 * before this class is created.
	 */
	private final Integer dnnArgumentBaseAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_ARGUMENTS_REGS);
	private final Integer dnn2DAguArgumentBaseAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_AGU_ARG_CFG_REGS);
	// 1D AGU arguments follow the 2D AGU argument block
	private final Integer dnn1DAguArgumentBaseAddress = OptInterfacesApi.getInstance().getOptRegs().getRegisterAddress(OptRegisters.DNN_AGU_ARG_CFG_REGS) + 1152; 
	
	private  Map<Integer, Map<Integer, Set<Integer>>> flnArgumentsMap = new LinkedHashMap<Integer, Map<Integer,Set<Integer>>>(); //map of FLNs to map of RMAs to Set of arguments used by each RMA
	private  Map<Integer, Integer> procToFlnMap = new LinkedHashMap<Integer, Integer>(); // map of Proc number to FLN number
	
	private  Map<Integer, Set<Integer>> rmaArgumentsMap;
	
	private  Set<Integer> arguments;

	
	/**
	 * Order matters: the proc-to-FLN map must exist before nested procedure arguments are merged.
	 * The maps are never cleared, so a second call adds to the results of the first.
	 */
	public  boolean validateArguments() {
		findAllArgumentsInEachFln();
		createProcToFlnMap();
		addArgumentsOfNestedProc();
		return  checkValidity();
	}
		
	
	/**
	 *  The function will store in flnArgumentsMap all arguments that are being used by every FLN and every RMA within the FLN
	 */
	public void findAllArgumentsInEachFln() {
		
		// The FLN number carries over across commands, queues and RMAs. A command with -1 belongs
		// to the last FLN seen, or to key -1 if none has been seen yet.
		int flnNumber = -1;
		int rmaNumber = -1;
		int argumentNumber = -1;
		
		for (RmaCfg rma : unifiedBank.rmaCfgList) {
			rmaNumber = unifiedBank.rmaCfgList.indexOf(rma);
			
			//go over all queues within rma
			for (Queue queue : rma.queues) { 
				
				//Go  over all commands within queues
				for (Command command : queue.commandList) {
					if (command.getFlnNumber() != -1) {
						flnNumber = command.getFlnNumber();
					}
					
					//go over all configs within commands	
					for (ConfigList cfgList : command.engCfgList) {
						if (!cfgList.cfgList.isEmpty()) {
							
							for (Config config : cfgList.cfgList) {
								//look for arguments in configs
								boolean argumentCfg = false;
								
								//Is config of static (2d) arguments
								if (config.addrStr.startsWith("ARGUMENT-")) { 
									// Argument registers are 4 bytes apart. For example, base + 12
									// gives argument 3.
									argumentNumber = ((config.addr - dnnArgumentBaseAddress)>>2);
									argumentCfg = true;
								}
								
								//Is config of dynamic2d/1d agu arguments
								if (config.addrStr.startsWith("AGU_ARGUMENT_BASE")) { 
									//Calc arg numer for dynamic 2d/1d
									if (config.addr >= dnn1DAguArgumentBaseAddress) {
										// Each 1D AGU argument takes 20 bytes, so base + 40 gives
										// FirstAgu1DArgumentNumber + 2.
										argumentNumber = ArgumentResourcesCaracalTiger.FirstAgu1DArgumentNumber + ((config.addr - dnn1DAguArgumentBaseAddress) / 20);
										} else {
								 		// Each 2D AGU argument takes 36 bytes. The 1152 offset
								 		// equals 32 × 36, so the 1D block begins after 32 2D
								 		// entries.
								 		argumentNumber = ArgumentResourcesCaracalTiger.FirstAgu2DArgumentNumber + ((config.addr - dnn2DAguArgumentBaseAddress) / 36);
										}
									
									argumentCfg = true;
								}
									
								if (argumentCfg) {
									
									if (flnArgumentsMap.containsKey(flnNumber)) {
										rmaArgumentsMap = flnArgumentsMap.get(flnNumber);
										if (rmaArgumentsMap.containsKey(rmaNumber)) {
											arguments = rmaArgumentsMap.get(rmaNumber);
										}
										else {
											// no arguments for rma exist in map
											arguments =  new HashSet<Integer> ();
										}
									}
									else {
										// no arguments for fln
										rmaArgumentsMap = new LinkedHashMap<Integer,Set<Integer> > ();
										arguments =  new HashSet<Integer> ();
									}
									
									arguments.add(argumentNumber);
									// Putting an existing key back into a LinkedHashMap keeps its
									// original position. A new set or map is only stored when one
									// was created above.
									rmaArgumentsMap.put(rmaNumber, arguments);
									flnArgumentsMap.put(flnNumber, rmaArgumentsMap);
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * This function will create a map of Procedure number to the FLN number it is loaded to base on the store command in the last nesting level of FLN. 
	 * 
	 */
	private  void createProcToFlnMap() {
		int flnNumber = -1;
		
		for (RmaCfg rma : unifiedBank.rmaCfgList) {
			int rmaNumber = unifiedBank.rmaCfgList.indexOf(rma);
			
			for (Queue queue : rma.queues) {
				
				Integer rmaId = RmaId.getRmaId(rma.procType);
				
				// Only this RMA's FLN_PROC-level queue is scanned. Its id is computed from the
				// nest level, the RMA id and the number of regular queues.
				if(queue.getQueueId() ==  (NestLevel.FLN_PROC_NEST_LEVEL.ordinal() + ResourceAllocCfg.numberOfNestLevels*rmaId + ResourceAllocCfg.numberOfRegularQueues)) { //search only in last fln queue
					
					//Go  over all commands within queues
					for (Command command : queue.commandList) {
						if (command.getFlnNumber() != -1) {
							flnNumber = command.getFlnNumber();
						}
						
						//go over all configs within commands	
						for (ConfigList cfgList : command.engCfgList) {
							if (!cfgList.cfgList.isEmpty()) {
								
								for (Config config : cfgList.cfgList) {
									//look for Store in config
									if (config.addrStr.equals("STORE_HANDLER")) {
										// If the same procedure is stored again, the later FLN
										// replaces the earlier one.
										procToFlnMap.put(config.value, flnNumber);
									}
								}
							}
						}
					}					
				}
			}
		}
	}
	
	

	/**
	 *  The function will add to each FLN in flnArgumentsMap, all of the arguments of all procedures that are loaded to the FLN by Call command.
	 */
	private  void addArgumentsOfNestedProc() {
		int currentFlnNumber = -1;
		Integer procLocatedInFlnNumber = -1;
		
		for (RmaCfg rma : unifiedBank.rmaCfgList) {
			int rmaNumber = unifiedBank.rmaCfgList.indexOf(rma);

			
			for (Queue queue : rma.queues) {
				
				Integer rmaId = RmaId.getRmaId(rma.procType);
				if(queue.getQueueId() ==  (NestLevel.NW_PROC_NEST_LEVEL.ordinal() + ResourceAllocCfg.numberOfNestLevels*rmaId + ResourceAllocCfg.numberOfRegularQueues)) { //search only in last nw queue
					
					//Go  over all commands within queues
					for (Command command : queue.commandList) {
						if (command.getFlnNumber() != -1) {
							currentFlnNumber = command.getFlnNumber();
						}
						
						//go over all configs within commands	
						for (ConfigList cfgList : command.engCfgList) {
							if (!cfgList.cfgList.isEmpty()) {
								
								for (Config config : cfgList.cfgList) {
									//look for call in config
									if (config.addrStr.equals("CALL_PROC")) {
										
										//get argument procedure
										Integer callProcNumber = config.value;
										// Calls to procedures never stored in an FLN queue are
										// ignored.
										if(procToFlnMap.containsKey(callProcNumber)) {
											
											rmaArgumentsMap = new LinkedHashMap<Integer, Set<Integer>>(); //create a map to store the arguments of the procedure located in the fln
											
											Set<Integer> procFlnArgumentsSet = new HashSet<Integer>();
											procLocatedInFlnNumber = procToFlnMap.get(callProcNumber);
											
											if (flnArgumentsMap.containsKey(procLocatedInFlnNumber)) {
												
												rmaArgumentsMap = flnArgumentsMap.get(procLocatedInFlnNumber);
												// This uses the caller's RMA index, so only that
												// RMA's arguments from the called procedure's FLN
												// are merged. It is null when that RMA has none,
												// which is handled below.
												procFlnArgumentsSet = rmaArgumentsMap.get(rmaNumber);
											}
											
											
											//initialize map for current fln
											rmaArgumentsMap = new LinkedHashMap<Integer, Set<Integer>>();
											Set<Integer> currentFlnArgumentsSet = new HashSet<Integer>();
											if (flnArgumentsMap.containsKey(currentFlnNumber)) {
												rmaArgumentsMap = flnArgumentsMap.get(currentFlnNumber);
												currentFlnArgumentsSet = rmaArgumentsMap.get(rmaNumber);
											}
														
											Set<Integer> combinedArgumentSet = new HashSet<Integer>();
											if (procFlnArgumentsSet != null) {
												combinedArgumentSet.addAll(procFlnArgumentsSet);												
											}
											if (currentFlnArgumentsSet != null) {
												combinedArgumentSet.addAll(currentFlnArgumentsSet);
											}
											
											// This replaces the RMA's set with a new merged set.
											// If the current FLN had no entry, a new map holding
											// only this RMA is stored.
											rmaArgumentsMap.put(rmaNumber, combinedArgumentSet);
											flnArgumentsMap.put(currentFlnNumber, rmaArgumentsMap);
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
	
	/**
	 * The function will go through the flnArgumentsMap and verify that each FLN argument is used only once. 
	 * 
	 * In case the fln fails the test: the error is logged and, unless in debug mode, an assertion fails. 
	 */

	boolean checkValidity() {
		boolean valid = true;
		String errorMessage = "";
		
		for (Map.Entry<Integer, Map<Integer, Set<Integer>>> entry : flnArgumentsMap.entrySet()) {
			// Each set has unique members, so duplicates here come from different RMAs in one FLN.
			// An argument used by three RMAs is listed twice.
			List<Integer> duplicatedArguments = new ArrayList<Integer>();
			Set<Integer> argumentsUsedSet = new HashSet<Integer>();
			rmaArgumentsMap = entry.getValue();
			for (Set<Integer> arguments : rmaArgumentsMap.values()) {
				for (Integer argNumber : arguments) {
					boolean uniqueArg = argumentsUsedSet.add(argNumber);
					valid = valid && uniqueArg;
					if (!uniqueArg) {
						duplicatedArguments.add(argNumber);			
					}
				}
			}
			if (duplicatedArguments.size() > 0) {
				errorMessage += "In FLN: " + entry.getKey() + " Duplicated use of argument/s: " + Arrays.toString(duplicatedArguments.toArray()) + "\n";	
						
			}
		}
		
		// The message is logged at debug level. The assertion runs only outside debug mode, and
		// false is returned in both cases.
		if (!valid) {
			errorMessage = "Configuration Converter Failed. \n" + errorMessage;
			TestOptions.getInstance().logger.debug(errorMessage);
		
		if (!TestOptions.getInstance().isDebugMode() ) {
		TestOptions.getInstance().assertion(false, errorMessage);
		}
		}
		
		
		
		
		return valid;
	}
	
}
