/*
 * Groups queues whose command sequences hash alike across every FLN and RMA instance, and turns
 * groups that save enough configurations into one shared procedure. Each queue in such a group
 * gets a setup command that loads its own values into hardware arguments before the call. exec
 * runs the steps in a fixed order. Each step reads what earlier steps left in addressMap,
 * listOfConfigurationsOfSequences, bestSavingProc and in queue fields such as commandsHashList,
 * callProcId and argCommandBeforeProc. The steps end by rewriting configs to use arguments and
 * adding the procedure to each affected RMA instance.
 */
package dorbeRia;

import analysis.OptProfiler;

import cfgModel.Command;
import cfgModel.Config;
import cfgModel.ConfigList;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.ArgumentResources;
import controlResources.common.EngCapabilities;

import dsp.common.TestOptions;
import dsp.common.Tuple2;
import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import optimize.TightProcArray;

import belnoTia.EqualSequences;
import belnoTia.HashFunc;
import belnoTia.ProcLevelType;

import galvoTor.procedureHandler.Common.AddProcedure;

public class FlnRmaProcedureLevel extends ProcedureGenerator<Queue> {

    /**
     * super(bankCfg) runs before the assertion, so a null bank reaches the parent constructor
     * before it is reported.
     */
    public FlnRmaProcedureLevel(NwBankCfg bankCfg) {
        super(bankCfg);
        TestOptions.getInstance().assertion(bankCfg != null, "No Configuration Bank");
        // findPattern in exec is called with this level type.
        procedureLevelType = ProcLevelType.FLN_LEVEL_PROC;
    }

    /**
     * Order matters: queue hashing needs the command hashes computed first, allocation walks
     * bestSavingProc filled by calcNumOfArguments, and config replacement and procedure creation
     * act on callProcId set by markQueuesToBeRecorded.
     */
    public void exec() throws IOException {
        TestOptions.getInstance().logger.debug("Execute FLN Procedures");
        calcCommandHashNumbers();
        generateQueueMap();
        generateQueueConfigList();
        findPattern(procedureLevelType);
        calcNumOfArguments();
        allocateArgumentsInSequence();
        markQueuesToBeRecorded();
        initArgumentsInSequence();
        // The CSV dump of the sequences is written only when debug mode and the log file are both
        // enabled.
        if(TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()){
            writeSequencesToCsvFile();
        }
        // Runs after arguments are allocated but before the queue configs are rewritten to use
        // them.
        TightProcArray.getInstance().addTightProcPriceFln(bankCfg, listOfConfigurationsOfSequences);
        replaceFlnConfigWithArgument();
        createQueueLevelPocedures();
    }

    /**
     * A queue's hash starts from splitSequences of its FLN index, allocation id and queue id, is
     * hashed twice, then each command hash is xored in and rehashed. Only queues whose every
     * command hash is valid are entered into addressMap.
     */
    public void generateQueueMap() {
        // Create a map of equal sequences
        for (FlnBankCfg fln : bankCfg.getFlnBankCfgList()) {
            for (RmaCfg rmaInstance : fln.getRmaCfgList()) {
                for (Queue queue : rmaInstance.queues) {
                    int queueHashNumber = splitSequences(fln.flnIndex, rmaInstance.resourceAllocId, queue.getQueueId());
                    // Rebuilt on every call, so rerunning does not append to a stale list.
                    queue.commandsHashList = new ArrayList<>();
                    queueHashNumber = HashFunc.hash(queueHashNumber) ; //add that just to double xor
                    queueHashNumber = HashFunc.hash(queueHashNumber) ; //add that just to double xor
                    boolean allCommandsHashAreValid = true;
                    for (Command command : queue.getCommandList()) {
                        // At the first invalid command the loop stops, and the partial hash is
                        // still stored on the queue below.
                        if(!command.hashValid){
                            allCommandsHashAreValid = false;
                            break;
                        }

                        queueHashNumber ^= command.getHashNumber();
                        queueHashNumber = HashFunc.hash(queueHashNumber) ; //add that just to double xor
                        queue.commandsHashList.add(command.hashNumber);
                    }

                    queue.setHashNumber(queueHashNumber);
                    // The bucket lookup is done before the validity check, but it is only used
                    // when every command hash is valid.
                    Tuple2<List<Queue>, ProcTypes> tuple = addressMap.get(queueHashNumber);
                    if(allCommandsHashAreValid){
                        List<Queue> tempQueueList;
                        if (tuple == null) {
                            tempQueueList = new ArrayList<>();
                            tempQueueList.add(queue);
                        } else {
                            tempQueueList = tuple.first;
                            Queue referenceQueue = tempQueueList.get(0);
                            // Equal hashes can still come from different sequences, so a queue
                            // joins a bucket only if its full command hash list matches the
                            // bucket's first queue.
                            if(queue.commandsHashList.equals(referenceQueue.commandsHashList)){
                                tempQueueList.add(queue);
                            }
                        }
                        // The tuple is replaced on every valid queue, so its ProcTypes comes from
                        // the last valid queue that hashed to this key, even one rejected by the
                        // list check above.
                        addressMap.put(queueHashNumber, new Tuple2(tempQueueList, rmaInstance.procType));
                    }

                }
            }
        }

    }

    /**
     * Builds one EqualSequences matrix per bucket, rows being queues and columns their configs,
     * keeping only buckets with two or more queues.
     */
    public void generateQueueConfigList() throws IOException {

        listOfConfigurationsOfSequences = new ArrayList<>();

        for (Tuple2<List<Queue>, ProcTypes> queuesTuple : addressMap.values()) {
            List<Queue> queueList = queuesTuple.first;

            int queueIndex = 0;
            int numberOfQueues = queueList.size();
            // The first queue's profile sets the column count for the whole bucket; buckets with
            // zero or negative profile are skipped.
            int numOfConfigInQueue = queueList.get(0).getProfile();
            if (numOfConfigInQueue <= 0) {
                continue;
            }

            // define matrix and get the number of queues and configs.
            EqualSequences sequences = new EqualSequences(numberOfQueues,
                    numOfConfigInQueue, queuesTuple.second);
            sequences.ptrToSequence = new Queue[numberOfQueues];
            // init the matrix with the configs
            for (Queue queue : queueList) {

                sequences.ptrToSequence[queueIndex] = queue; // Queue object
                // Configs are copied only for multi-queue buckets, because a single-queue bucket
                // is never added to the list.
                if (numberOfQueues > 1) {
                    int configIndex = 0;

                    // Columns follow command order, then engine config list order, then config
                    // order, so the same column index means the same position in every matching
                    // queue.
                    for (Command cmnd : queue.getCommandList()) {
                        for (ConfigList configList : cmnd.getEngCfgList()) {
                            for (Config config : configList.getCfgList()) {
                                sequences.configs[queueIndex][configIndex] = config;
                                configIndex++;
                            }
                        }
                    }
                }
                queueIndex++;
            }
            if (numberOfQueues > 1) {
                listOfConfigurationsOfSequences.add(sequences); // add procedure to list
            }
        }
    }

    /**
     * Counts constant and non-constant columns and derives the saving figures. Example: 3
     * constants, 2 arguments and 4 queues give configSaving (5*4)-(4*2)=12 and savingArgFactor
     * (3*4)/(2+1)=4.
     */
    public void calcNumOfArguments() {
        for (EqualSequences sequences : listOfConfigurationsOfSequences) {
            for (int i = 0; i < sequences.numOfConfigsInSequence ; i++) {
                if (sequences.valueType[i].equals(ValueType.CONSTANT)) {
                    sequences.numOfConstants++;
                }
                if (sequences.valueType[i] != ValueType.CONSTANT) {
                    sequences.numOfArguments++;
                }
            }
            // Each queue's configs count once, minus two configs per queue charged to the
            // procedure.
            sequences.configSaving = (sequences.numOfConstants + sequences.numOfArguments)
                    *sequences.numOfSequences - sequences.numOfSequences * 2;
            // Integer division. The +1 keeps the divisor non-zero when every column is constant.
            sequences.savingArgFactor = (sequences.numOfConstants * sequences.numOfSequences) /
                    (sequences.numOfArguments + 1);
            // Groups sequence sets by their factor, appending to any list already stored under the
            // same key.
            List<EqualSequences> listEqualSeq = bestSavingProc.get(sequences.savingArgFactor);
            if (listEqualSeq == null) {
                listEqualSeq = new ArrayList<>();
            }
            listEqualSeq.add(sequences);
            bestSavingProc.put(sequences.savingArgFactor, listEqualSeq);
        }
    }

    /**
     * Tries to give each non-constant column of every sequence set a normal hardware argument. It
     * allocates all of a set's arguments together and frees them if the set is not kept.
     */
    public void allocateArgumentsInSequence() {
        for (List<EqualSequences> sequencesList : bestSavingProc.values()) {
            // Allocated argument can be reused in all the procedure,
            // so allocate all the argument for the procedure together and free them if procedure don't effective
            for (EqualSequences<Queue> sequences : sequencesList) {
                // The first config of the first queue selects the leader FLN, against whose
                // argument resources every allocation for this set is made.
                int procFln = sequences.configs[0][0].getFlnIndexInList();
                Set<Integer> procFlnAllocation = new TreeSet<>();
                Map<Config, Integer> argumentAllocatedMap = new HashMap<>();

                // Allocates all the argument for the sequence for check available.
                for (int seqIndex = 0; seqIndex <sequences.numOfSequences ; seqIndex++) {
                    FlnBankCfg currentFln = bankCfg.getFlnBankCfgList().get(sequences.configs[seqIndex][0].getFlnIndexInList());
                    bankCfg.getFlnBankCfgList().get(procFln).argumentResources[sequences.procType.getProcessIndex()].getNormalArgument()
                            .addAll(currentFln.argumentResources[sequences.procType.getProcessIndex()].getNormalArgument() );
                }

                // One map per queue from a config value to the argument id already given to it in
                // this set, used to reuse an argument for a repeated value.
                List<Map<Integer, Integer>> reuseQueueArgument = new ArrayList<>();
                for (int seqIndex = 0;  seqIndex<sequences.numOfSequences; seqIndex++) {
                    reuseQueueArgument.add(seqIndex,new HashMap<Integer, Integer>());
                }

                // A set shares a procedure only when its configSaving exceeds the calibrated
                // minimum; otherwise recording is switched off and nothing is allocated.
                boolean procCondition = sequences.configSaving > OptInterfacesApi.getInstance().getOptCalibration().getMinConfigSavingFlnProcCalibration();
                if(procCondition) {
                    for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence; configIndex++) {

                        boolean reuseArgument = false;
                        Set<Integer> sameArgumentId = new HashSet<>();
                        if (sequences.valueType[configIndex] != ValueType.CONSTANT) {
                            if (sequences.recordProcedure) {
                                // Check if can use existing sequence
                                Integer argId = 0;
                                boolean argumentsInAllQueues = true;
                                // Reuse needs every queue to have already mapped its own value at
                                // this column, all to one id. Example: if column 2 gave argument 3
                                // with queue A value 7 and queue B value 9, a later column holding
                                // 7 in A and 9 in B finds {3} and reuses it. If B had mapped 9 to
                                // 4, the set {3,4} forces a new allocation.
                                for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
                                    Config cfg = sequences.configs[seqIndex][configIndex];
                                    Map<Integer, Integer> queueMap = reuseQueueArgument.get(seqIndex);
                                    //Check if the argument is in all the queues
                                    if (queueMap.get(cfg.value) == null) {
                                        argumentsInAllQueues = false;
                                        break;
                                    }
                                    argId = queueMap.get(cfg.value);
                                    sameArgumentId.add(queueMap.get(cfg.value));
                                }
                                if (sameArgumentId.size() == 1 && argumentsInAllQueues) {
                                        sequences.argumentArr[configIndex].argDesc = new ArgumentDescriptor(ArgumentDescriptor.ArgumentType.NormalArgument, ArgumentDescriptor.ArgumentUsage.ReuseArgument, argId);
                                        for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
                                            Config cfg = sequences.configs[seqIndex][configIndex];
                                            cfg.setArgumentDescriptor(sequences.argumentArr[configIndex].argDesc);
                                            argumentAllocatedMap.put(cfg, argId);
                                        }
                                        reuseArgument = true;


                                }

                            }
                            // The allocation request is made whenever reuse failed, but the result
                            // is assigned below only while recordProcedure is still true.
                            if (!reuseArgument) {
                                //Allocate an argument
                                Set<Integer> allocatedArgId = HwDescApi.getInstance().getArgumentManagerApi().getSimpleArgumentId(ArgumentDescriptor.ArgumentType.NormalArgument,
                                        bankCfg.getFlnBankCfgList().get(procFln).argumentResources[sequences.procType.getProcessIndex()]);
                                OptProfiler.setMaxNumOfSimpleArgumentsAttempts(allocatedArgId);
                                // An empty set means no free argument. The column is marked
                                // NO_FREE_ARGUMENT and the whole set stops recording, so later
                                // columns take no arguments either.
                                if (allocatedArgId.isEmpty()) {
                                    sequences.recordProcedure = false;
                                    sequences.valueType[configIndex] = ValueType.NO_FREE_ARGUMENT;
                                    sequences.argumentArr[configIndex].clear();
                                    OptProfiler.incSimpleArgumentDeficiency(sequences.configs[0][configIndex].getFlnIndexInList());
                                }

                                if (sequences.recordProcedure) {
                                    procFlnAllocation.addAll(allocatedArgId);
                                    // Dedicated argument for procedure.
                                    sequences.argumentArr[configIndex].argDesc = new ArgumentDescriptor(ArgumentDescriptor.ArgumentType.NormalArgument, allocatedArgId.iterator().next());
                                    for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
                                        Config cfg = sequences.configs[seqIndex][configIndex];
                                        cfg.setArgumentDescriptor(sequences.argumentArr[configIndex].argDesc);
                                        argumentAllocatedMap.put(cfg,allocatedArgId.iterator().next());
                                        Map<Integer, Integer> queueMap = reuseQueueArgument.get(seqIndex);
                                        // Records each queue's value so later columns with the
                                        // same per-queue values can reuse this argument.
                                        queueMap.put(cfg.value, sequences.argumentArr[configIndex].argDesc.getArgumentId());

                                    }

                                }
                            }
                        }
                    }
                }
                else {
                    sequences.recordProcedure = false;
                }
                // On success every member FLN takes the ids allocated here into its
                // normal-argument set.
                if(sequences.recordProcedure) {
                    for(int seqIndex = 0; seqIndex <sequences.numOfSequences ; seqIndex++) {
                        FlnBankCfg currentFln = bankCfg.getFlnBankCfgList().get(sequences.configs[seqIndex][0].getFlnIndexInList());
                        currentFln.argumentResources[sequences.procType.getProcessIndex()].getNormalArgument().addAll(procFlnAllocation);
                    }
                } else {
                    // On failure each column's argument id is freed back to the leader's resources
                    // and its slot is cleared.
                    for (int configIndex = 0; configIndex<sequences.numOfConfigsInSequence; configIndex++) {
                        int argId = sequences.argumentArr[configIndex].argDesc.getArgumentId();
                        HwDescApi.getInstance().getArgumentManagerApi().freeSimpleArgumentId(argId,
                                bankCfg.getFlnBankCfgList().get(procFln).argumentResources[sequences.procType.getProcessIndex()]);
                        sequences.argumentArr[configIndex].clear();
                    }
                }
            }
        }
    }

    /**
     * Gives each recorded sequence set a procedure id and links its FLNs to the leader FLN of the
     * set.
     */
    public void markQueuesToBeRecorded() {
        for (EqualSequences<Queue> sequences : listOfConfigurationsOfSequences) {
            boolean procCondition = true;

            if(procCondition) {
                int procId  = ArgumentResources.getProcId();
                // A negative id from getProcId means no procedure can be created for this set.
                if(procId < 0){
                    sequences.recordProcedure = false;
                }
                if (sequences.recordProcedure) {
                    int procFlnLeaderIndx = sequences.configs[0][0].getFlnIndexInList();
                    Set<Integer> procFlnIndexes = new TreeSet<>();
                    // The leader is the FLN of the first queue, flagged per process index of the
                    // set's proc type.
                    bankCfg.getFlnBankCfgList().get(procFlnLeaderIndx).isProcFlnLeader[sequences.procType.getProcessIndex()] = true;
                    for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
                        // Every queue in the set calls the same procedure id, which later steps
                        // test with callProcId >= 0.
                        sequences.ptrToSequence[seqIndex].callProcId = procId;
                        // Add the leader FLN to the procedure list of the other FLNs
                        if(seqIndex != 0) {
                            bankCfg.getFlnBankCfgList().get(sequences.configs[seqIndex][0].getFlnIndexInList()).procFln.add(procFlnLeaderIndx);
                        }
                        procFlnIndexes.add(sequences.configs[seqIndex][0].getFlnIndexInList());
                    }
                    // The leader's resources end up holding every member FLN index, its own
                    // included.
                    bankCfg.getFlnBankCfgList().get(procFlnLeaderIndx).argumentResources[sequences.procType.getProcessIndex()].getFlnIndexesSet().addAll(procFlnIndexes);
                }
            }
        }

    }

    /**
     * For each recorded set, builds per queue a CONTROL-engine command of argument-setting configs
     * and stores it as the queue's argCommandBeforeProc.
     */
    public void initArgumentsInSequence() {
        for (EqualSequences<Queue> sequences : listOfConfigurationsOfSequences) {
            if (sequences.recordProcedure) {
                sequences.argumentsAssignCommand = new Command[sequences.numOfSequences];
                for (int seqIndex = 0; seqIndex < sequences.numOfSequences; seqIndex++) {
                    Command command = new Command(false);
                    ConfigList cfgList = new ConfigList(EngCapabilities.EngineType.CONTROL);
                    for (int configIndex = 0; configIndex < sequences.numOfConfigsInSequence; configIndex++) {
                        Config config = sequences.configs[seqIndex][configIndex];
                        // Only columns whose descriptor is a normal hardware argument with
                        // FirstUseOfArgument usage get a setting config; reused arguments are not
                        // set again.
                        if (sequences.argumentArr[configIndex].argDesc.isNormalHwArg() &&
                                sequences.argumentArr[configIndex].argDesc.getArgUsage() == ArgumentDescriptor.ArgumentUsage.FirstUseOfArgument) {
                            // Queue 0 always gets the setting config. Other queues get it only
                            // when the argument type is NormalArgument, so each can load its own
                            // value.
                            if (seqIndex==0 || sequences.argumentArr[configIndex].argDesc.getArgType() == ArgumentDescriptor.ArgumentType.NormalArgument) {
                                cfgList.add(OptInterfacesApi.getInstance().getOptArguments().getSimpleArgumentSettingCfgList(sequences.argumentArr[configIndex], config));
                            }
                            // Counted once per argument, on queue 0, rather than once per queue.
                            if(seqIndex==0) {
                                OptProfiler.incNumOfSimpleArgumentUsed(config.getFlnIndexInList());
                            }
                        }
                    }
                    command.add(cfgList);
                    sequences.ptrToSequence[seqIndex].argCommandBeforeProc = command;
                }
            }
        }
    }

    /**
     * For every queue given a procedure id, visits each config that carries a normal hardware
     * argument and hands it to setConfigArgumentUsage.
     */
    public void replaceFlnConfigWithArgument() {
        for (FlnBankCfg fln : bankCfg.getFlnBankCfgList()) {
            for (RmaCfg rmaInstance : fln.getRmaCfgList()) {
                for (Queue queue : rmaInstance.queues) {
                    if (queue.callProcId >= 0 ){
                        for (Command command : queue.getCommandList()) {
                            for (int j = 0 ; j<command.engCfgList.size(); j++) {
                                ConfigList engCfgList = command.engCfgList.get(j);

                                if (!engCfgList.cfgList.isEmpty()) {
                                    ListIterator<Config> litr = engCfgList.cfgList.listIterator();
                                    while (litr.hasNext()) {
                                        Config cfg = litr.next();
                                        if (cfg.getArgumentDescriptor().isNormalHwArg() ) {
                                            // The iterator is passed rather than the config, so
                                            // the call works on the current position in the config
                                            // list.
                                            OptInterfacesApi.getInstance().getOptArguments().setConfigArgumentUsage(litr);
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
     * For each RMA instance, adds an FLN-nest-level procedure when its first non-procedure queue
     * has a procedure id.
     */
    public void createQueueLevelPocedures() {
        for (FlnBankCfg fln : bankCfg.getFlnBankCfgList()) {
            for (RmaCfg rmaInstance : fln.getRmaCfgList()) {
                int queueIndex=0;
                Queue queue;
                // find the first queue that is not a procedure
                do {
                    queue = rmaInstance.queues.get(queueIndex);
                    queueIndex++;
                } while (queue.nestLevel != NestLevel.NONE_PROC.ordinal());
                // Only this first non-procedure queue decides whether the procedure is added for
                // the instance.
                if(queue.callProcId >= 0) {
                    AddProcedure.addProc(rmaInstance, queue.callProcId, NestLevel.FLN_PROC_NEST_LEVEL);
                }
            }
        }
    }
}
