/*
 * Removes configuration writes that repeat a value already written to the same address earlier in
 * an RMA's execution flow, treating procedure bodies as executed inline at each call. exec first
 * resets every configuration's caching state and builds the per-address cacheability table, then
 * for each RMA orders its queues by nest level, flattens procedure calls into one sequence and
 * marks repeated writes as candidates, and finally deletes the candidates from all banks. The
 * flattened sequence holds the banks' own Config objects, so states set while marking are what the
 * removal pass reads.
 */
package optimize;

import analysis.OptProfiler;

import asminstruction.ClirHwOpcodeSet;

import cfgModel.CachingProcState;
import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import controlResources.common.ResourceAllocCfg;
import controlResources.common.RmaId;

import dsp.common.TestOptions;
import dsp.common.Tuple2;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import lynxWorkInProcess.WorkInProcess;

/**
 * Once we call a procedure all the configurations in it stay valid for the next time we call it again
 * (excluding configurations inside a procedure loop or whose value comes from an argument).
 * A configuration that repeats the last value written to the same address, and whose address is safe for caching,
 * is marked as a candidate for removal and removed afterwards.
 */

public class CachingProcedures
{
    private List<FlnBankCfg> flnList = new ArrayList<FlnBankCfg>();
    /**
     * Procedure index (the STORE_HANDLER value) to the flattened configs of that body; it is never
     * cleared, so entries persist across RMAs and a later body with the same index replaces the
     * earlier one.
     */
    private Map<Integer, List<Config>> procConfigsMap = new TreeMap<Integer, List<Config>>();
    private List<Config> fullRmaConfigList = new ArrayList<Config>();
    /**
     * Reverse-ordered, so queues are visited from the highest nest level down to 0 and deeper
     * procedures are recorded before the queues that call them. A second queue with the same nest
     * level replaces the first.
     */
    private Map<Integer, Queue> nestLevelOrderedList = new TreeMap<Integer, Queue>(Collections.reverseOrder());
    /**
     * Address to (resource allocation id, cacheable flag), filled by clearCachingProcState and
     * read when marking candidates.
     */
    private Map<Integer, Tuple2<Integer, Boolean>> safeCaching = new HashMap<Integer, Tuple2<Integer, Boolean>>();
    private boolean isUnifiedCaching;

    public CachingProcedures(NwBankCfg nw)
    {
        if(nw.nwUnifiedBank.isUnifiedBank())
        {
            flnList.add(nw.getNwUnifiedBank());
            isUnifiedCaching = true;
        }
        else
        {
            flnList = nw.getFlnBankCfgList();
            isUnifiedCaching = false;
        }
    }
    public void exec()
    {
        // Must run first: it resets states to NotTested, which the candidate check relies on, and
        // fills safeCaching for every address the marking step looks up.
        clearCachingProcState();
        for(FlnBankCfg fln : flnList)
        for(RmaCfg rma : fln.rmaCfgList)
        {
            generateNestLevelOrderedList(rma);
            generateProcsConfigList();
            assignCachingProcState();
        }
        removeCachingConfigurations();
    }
    private void generateNestLevelOrderedList(RmaCfg rma)
    {
        for(Queue queue : rma.queues)
        {
            Integer rmaId = RmaId.getRmaId(rma.procType);
            // Queues with an id above (numberOfRmas - 1) * 2 get a nest level derived from the id;
            // e.g. with 4 RMAs the threshold is 6, and queue 13 of RMA id 1 with 4 nest levels
            // gets 13 - 7 - 4 = 2. All other queues get level 0.
            if(queue.getQueueId() > (HwDescApi.getInstance().getControlResourcesApi().getNumberOfRmas() - 1) * 2)
            {
                queue.nestLevel = queue.getQueueId() - (2 * HwDescApi.getInstance().getControlResourcesApi().getNumberOfRmas() - 1) - ResourceAllocCfg.numberOfNestLevels * rmaId ;
                nestLevelOrderedList.put(queue.nestLevel , queue);
            }
            else
            {
                queue.nestLevel = 0;
                nestLevelOrderedList.put(0 , queue);
            }
        }
    }
    public void generateProcsConfigList()
    {
        List<Config> configListInProc = new ArrayList<Config>();
        fullRmaConfigList = new ArrayList<Config>();
        for(Map.Entry<Integer, Queue> entry : nestLevelOrderedList.entrySet())
        {
            Queue queue = entry.getValue();
            // Per-queue state: record is true between STORE_HANDLER and RETURN_PROC, procIndex
            // names the body being recorded, and procLoop flags a PROC_LOOP whose closing marker
            // is still owed after the next call.
            boolean record = false;
            Integer procIndex = 0;
            boolean procLoop = false;
            configListInProc = new ArrayList<Config>();
            for(Command command : queue.commandList)
                for (ConfigList cfgList : command.engCfgList)
                    for (Config config : cfgList.cfgList) {
                        // A marker Config(true, false) is appended here and Config(false, true)
                        // after the looped CALL_PROC; assignCachingProcState toggles its in-loop
                        // flag on these markers.
                        if (config.addrStr.equals("PROC_LOOP")) {
                            configListInProc.add(new Config(true, false));
                            procLoop = true;
                        }
                        // The RETURN_PROC entry itself is not recorded, because record is already
                        // false when the next test runs.
                        if (config.addrStr.equals("RETURN_PROC")) {
                            record = false;
                            procConfigsMap.put(procIndex, configListInProc);
                        }
                        if (record) {
                            // A call is replaced by the callee's recorded configs, the same Config
                            // objects, so one object can appear several times in the flattened
                            // list. Without debugForceProcedures a callee not yet recorded fails
                            // the Procedure Order Mismatch assertion; with it, the call is
                            // skipped.
                            if(config.addrStr.equals("CALL_PROC")) {
                                if (WorkInProcess.debugForceProcedures) {
                                    if (procConfigsMap.containsKey(config.value))
                                        configListInProc.addAll(procConfigsMap.get(config.value));
                                }
                                else {
                                    TestOptions.getInstance().assertion(procConfigsMap.containsKey(config.value), "Procedure Order Mismatch" );
                                    configListInProc.addAll(procConfigsMap.get(config.value));
                                }
                                if (procLoop) {
                                    procLoop = false;
                                    configListInProc.add(new Config(false, true));
                                }
                            }
                            else
                                configListInProc.add(config);
                        }
                        else if (queue.nestLevel == NestLevel.NONE_PROC.ordinal())
                        {
                            // In a queue at the NONE_PROC level, configs outside a recorded body
                            // are flattened too, with calls expanded the same way but without the
                            // order assertion.
                            if (config.addrStr.equals("CALL_PROC")) {
                                configListInProc.addAll(procConfigsMap.get(config.value));
                                if (procLoop) {
                                    procLoop = false;
                                    configListInProc.add(new Config(false, true));
                                }
                            } else configListInProc.add(config);
                        }
                        // Tested last, so the STORE_HANDLER entry is not part of the body it
                        // starts; a fresh list begins and its value becomes the procedure index.
                        if (config.addrStr.equals("STORE_HANDLER")) {
                            record = true;
                            configListInProc = new ArrayList<Config>();
                            procIndex = config.value;
                        }
                    }
        }
        // Only the list of the last queue visited, the lowest nest level key, becomes the RMA's
        // flattened sequence.
        fullRmaConfigList = configListInProc;
    }
    /**
     * Walks the flattened sequence in order, keeping in map the last immediate value written to
     * each address. Setting ShouldNotBeRemoved overwrites a candidate, but a candidate never
     * overwrites it, so a shared Config ends as a candidate only if none of its occurrences needed
     * it. Example: main writes A=5, then a called procedure writes A=5 with another Config object;
     * the second becomes a candidate if A is cacheable.
     */
    public void assignCachingProcState(){
        Map<Integer, Tuple2<Integer, String>> map = new TreeMap<Integer, Tuple2<Integer, String>>();
        boolean isInsideLoop = false;
        boolean markConfigAsArgument = false;
        for (Config config : fullRmaConfigList)
        {
            // The config following a DNN_REST_ARG_DATA entry gets its value from an argument, so
            // it is never treated as a repeat.
            if(markConfigAsArgument)
            {
                config.setCfgValueFromArgument(true);
                markConfigAsArgument = false;
            }
            if(config.isMarkerConfigProcLoopStart())
            {
                isInsideLoop = true;
                continue;
            }
            if(config.isMarkerConfigProcLoopEnd())
            {
                isInsideLoop = false;
                continue;
            }
            String addrStr = config.addrStr;
            Integer addr = config.addr;
            Integer value = config.value;
            Tuple2<Integer, String> pair = map.get(addr);
            // immediate instruction
            if(config.getConfigType() == null || config.getConfigType().getClirOpcode() == ClirHwOpcodeSet.WrImm2Imm)
            {
                //value from argument or inside loop
                if(config.isCfgValueFromArgument() || isInsideLoop)
                {
                    // Forgetting the address stops a later constant write of the same value from
                    // being taken as a repeat, since the value written here may differ.
                    if (pair != null) map.remove(addr);
                    config.setCachingProcState(CachingProcState.ShouldNotBeRemoved);
                }
                else
                {
                    // Adding new configuration
                    if (pair == null)
                    {
                        // Config not  yet appear in the same proc
                        map.put(addr, new Tuple2<Integer, String>(value, addrStr));
                        config.setCachingProcState(CachingProcState.ShouldNotBeRemoved);

                    }
                    else if (pair.first.intValue() != value.intValue())
                    {
                        // The config was already used but with a different input (value)
                        map.put(addr, new Tuple2<Integer, String>(value, addrStr));
                        config.setCachingProcState(CachingProcState.ShouldNotBeRemoved);
                    }
                    else if (OptInterfacesApi.getInstance().getOptRegs().keepConfig(config))
                    {
                        // This config is impossible optimize out
                        map.put(addr, new Tuple2<Integer, String>(value, addrStr));
                        config.setCachingProcState(CachingProcState.ShouldNotBeRemoved);
                    }
                    else
                    {
                        // The config was already used with the same value; it may be removed if its address is safe for caching
                        if(!config.getCachingProcState().equals(CachingProcState.ShouldNotBeRemoved) && safeCaching.get(config.addr).second)
                        {
                            config.setCachingProcState(CachingProcState.CandidateToBeRemoved);
                        }
                    }
                }
            }
            else // other instructions
            {
                // Removing old configuration
                if(pair != null) map.remove(addr);
                config.setCachingProcState(CachingProcState.ShouldNotBeRemoved);
            }
            if(addrStr.equals("DNN_REST_ARG_DATA")) markConfigAsArgument = true;
        }
    }

    /**
     * When a list holds more than one config, only the marked config is removed and counted; a
     * list whose single config is marked is removed whole only if the command has other config
     * lists, otherwise it is kept. An RMA_CFG write with bit 0 clear sets the command's
     * rmaCfgLsbEqual0 flag whether or not it ends up deleted.
     */
    public void removeCachingConfigurations()
    {
        for (FlnBankCfg fln : flnList)
        for (RmaCfg rma : fln.rmaCfgList)
        for (Queue queue : rma.queues)
        for (Command command : queue.commandList)
        {
            if(!command.engCfgList.isEmpty())
            {
                ListIterator<ConfigList> litrCfgList = command.engCfgList.listIterator();
                while(litrCfgList.hasNext())
                {
                    ConfigList cfgList = litrCfgList.next();
                    if(!cfgList.cfgList.isEmpty())
                    {
                        ListIterator<Config> litrConfig = cfgList.cfgList.listIterator();
                        while(litrConfig.hasNext()) {
                            Config currentConfig = litrConfig.next();
                            if (currentConfig.getCachingProcState().equals(CachingProcState.CandidateToBeRemoved))
                            {
                                if(cfgList.size() >= 1 || !command.closeCmnd) // prevent close command without any configuration
                                {
                                    if (currentConfig.addrStr.contains("RMA_CFG") && ((currentConfig.value & 0x1) == 0)) {
                                        command.rmaCfgLsbEqual0 = true;
                                    }
                                    if (cfgList.size() > 1) // the last configuration of a list is not removed on its own
                                    {
                                        litrConfig.remove();
                                        OptProfiler.incCachedConfigsSaving();
                                    }
                                    else {
                                        if (command.engCfgList.size() > 1)
                                            litrCfgList.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    private void clearCachingProcState()
    {
        for(FlnBankCfg fln : flnList)
        for(RmaCfg rma : fln.rmaCfgList)
        for(Queue queue : rma.queues)
        for(Command command : queue.commandList)
        for (ConfigList cfgList : command.engCfgList)
        for (Config config : cfgList.cfgList)
        {
            config.setCachingProcState(CachingProcState.NotTested);
            Tuple2<Integer, Boolean> tuple = safeCaching.get(config.addr);
            // In unified or LYNX mode an address is cacheable only while one resource allocation
            // id uses it; e.g. an address seen from ids 2 then 3 becomes (-1, false) and stays so.
            // Otherwise each address is marked cacheable for the last RMA seen.
            if(isUnifiedCaching || HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX)
            {
                if (tuple == null)
                {
                    tuple = new Tuple2<Integer, Boolean>(rma.getResourceAllocId(), true);
                    safeCaching.put(config.addr, tuple);
                } else
                {
                    if (tuple.first != rma.getResourceAllocId())
                    {
                        tuple = new Tuple2<Integer, Boolean>(-1, false);
                        safeCaching.put(config.addr, tuple);
                    }
                }
            }
            else
            {
                tuple = new Tuple2<Integer, Boolean>(rma.getResourceAllocId(), true);
                safeCaching.put(config.addr, tuple);
            }
        }
    }
}
