/*
 * Loads a gzipped JSON configuration model from the output directory, runs a set of optimization
 * passes chosen by bit flags over each network bank, validates the merged banks, writes deployment
 * and binary files, and finally hands the model to the compiler and assembler. exec fixes the
 * order: initOpt loads the model and points the hardware singletons at its chip, optimizationExec
 * runs one or more optimize passes, validateOpt checks each network's merged bank, and writeFiles
 * exports results. Optimization level, command threshold, configuration counts and output path are
 * static, so other classes read them through static getters and every instance shares them. In
 * automatic mode, trials from the optimizer constants run in order until the total configuration
 * count falls below the target size; cleanEnvironment clears procedure and resource state between
 * trials and drops the model so optimize reloads it.
 */
package execution;

import analysis.ConfigsProfiler;
import analysis.LineChart;
import analysis.ObjectToString;
import analysis.OptProfiler;
import analysis.TightProcProfiler;

import cfgModel.BankCfg;
import cfgModel.BankCfgDeploy;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.NwBankCfg;
import cfgModel.Queue;

import evsaTec.common.CommandThreshold;
import evsaTec.common.OptInterfacesApi;

import commonChip.CompilerAssemblerExecuter;

import constants.CommandProcThresholdEnum;
import constants.ExecutionConsts;
import constants.OptAutoState;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ArgumentResources;

import dsp.common.Calc;
import dsp.common.FileTools;
import dsp.common.SystemSettings;
import dsp.common.TestOptions;
import dsp.common.Triplet;

import export.ArrangeQueuesOrder;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logger.Logger;
import logger.addFlnNumbers;

import lynxWorkInProcess.WorkInProcess;

import optimize.BreakpointOpt;
import optimize.CachingProcedures;
import optimize.FlnRmaConstantIntersectionOpt;
import optimize.NullCommands;
import optimize.OpenCommands;
import optimize.OptimizationLevel;
import optimize.RemoveConstants;
import optimize.RemoveEmptyCommands;
import optimize.SortCommands;
import optimize.TightProcArray;
import optimize.UnifyNwDuplication;

import dorbeRia.CommandProcedureLevel;
import dorbeRia.CommandsChainProcedureLevel;
import dorbeRia.FlnRmaProcedureLevel;

import galvoTor.procedureHandler.Common.AddProcedure;

import validation.ValidateBank;
import validation.optValidationExecuter;

public class OptimizationExection {

    /**
     * Configuration count after optimization, summed over every network's unified bank profile;
     * reset to zero at the start of each optimize call, so it always reflects the latest trial
     * only.
     */
    private static int numOfCfg = 0;
    /**
     * Configuration count before optimization, summed from each FLN bank's profile right after
     * empty commands are removed, and reset with numOfCfg.
     */
    private static int numOfCfgBeforeOpt = 0;
    /**
     * Lets cleanEnvironment keep the model already loaded by initOpt for the first trial and
     * discard it only on later trials.
     */
    private boolean optFirstIteration = true;
    /**
     * Default output directory; a non-null path given to any constructor replaces it process-wide
     * because the field is static.
     */
    private static String outPath = Calc.fullfile(SystemSettings.WORK_DIR, "build", "testoutput");
    /**
     * Input directory and base name set in initOpt; optimize reuses them to reload the model
     * whenever bankCfg has been set to null.
     */
    private static String fullCfgModelPath = "";
    private static String CfgModelName = "";
    private boolean debugMode;
    private boolean testMode;
    private String logLevel;
    private Boolean protiumMode = false;
    private static boolean systemRun = false;
    /**
     * Bit set read through the OptimizationLevel flags; automatic mode overwrites it with each
     * trial's value, and the tight proc loop raises it to the maximum level.
     */
    private static Integer optimizationLevel;
    /**
     * Recomputed in optimize from commandProcThresholdType before any pass runs.
     */
    private static Integer commandProcThreshold;
    /**
     * writeFiles reports a value of -1 as "None" and any other value as "DSPC".
     */
    private static Integer ExcludeRmaFromCommandRecording = ExecutionConsts.excludeNoneRma;// default;
    private static CommandProcThresholdEnum commandProcThresholdType = CommandProcThresholdEnum.LowCommandProcThreshold; // default;
    /**
     * Shared singleton: optimize initializes it from the bank, fills it per network, and the tight
     * proc loop steps it down between reruns.
     */
    private TightProcArray tightProcArray = TightProcArray.getInstance();

    /**
     * Each automatic trial sets this; TIGHT_PROC_FULL_POWER starts the tight proc loop, which then
     * switches it to TIGHT_PROC_OPT.
     */
    public static OptAutoState optAutoState = OptAutoState.REGULAR;
    /**
     * Set in initOpt; exec and writeFiles both report elapsed milliseconds measured from this
     * moment.
     */
    private long startRunTime = 0;

    /**
     * When true, automatic trials whose level has the BreakpointOpt flag set are skipped entirely.
     */
    private boolean excludeBreakPointOpt = false;

    public boolean isExcludeBreakPointOpt() {
        return excludeBreakPointOpt;
    }

    public void setExcludeBreakPointOpt(boolean excludeBreakPointOpt) {
        this.excludeBreakPointOpt = excludeBreakPointOpt;
    }

    public static OptAutoState getOptAutoState() {
        return optAutoState;
    }

    public static void setOptAutoState(OptAutoState optAutoState) {
        OptimizationExection.optAutoState = optAutoState;
    }

    public List<Triplet<String, Integer, Integer>> getProfile() {
        return this.profile;
    }

    public static int getNumOfCfg() {
        return OptimizationExection.numOfCfg;
    }

    public static int getNumOfCfgBeforeOpt() {
        return OptimizationExection.numOfCfgBeforeOpt;
    }

    public static boolean isSystemRun() {
        return systemRun;
    }

    public static void setSystemRun(boolean sysRun) {
        OptimizationExection.systemRun = sysRun;
    }

    public BankCfg getBankCfg() {
        return bankCfg;
    }

    public void setBankCfg(BankCfg bankCfg) {
        this.bankCfg = bankCfg;
    }

    /**
     * Triplets whose second element is a configuration count; optimize reassigns this to the
     * profile of the last bank it processed.
     */
    private List<Triplet<String, Integer, Integer>> profile = new ArrayList<>();
    private BankCfg bankCfg;
    private TestOptions testOptions = TestOptions.getInstance();

    /**
     * Stores run options for initOpt; the output path is kept unless a non-null one is given, and
     * the level and RMA exclusion go into static fields shared by all instances.
     */
    public OptimizationExection(String outPath, boolean Pdebug, boolean Ptest, String PlogLevel, Integer PoptimizationLevel, Boolean protiumMode) {
        if (outPath != null) {
            this.outPath = outPath;
        }

        this.debugMode = Pdebug;
        this.testMode = Ptest;
        this.logLevel = PlogLevel;
        this.optimizationLevel = PoptimizationLevel;
        this.protiumMode = protiumMode;
        this.ExcludeRmaFromCommandRecording = ExecutionConsts.excludeNoneRma;
    }

    /**
     * Also sets the static BreakpointOpt range, which then applies to every later BreakpointOpt
     * run in the process.
     */
    public OptimizationExection(String outPath, boolean Pdebug, boolean Ptest, String PlogLevel, Integer PoptimizationLevel, Boolean protiumMode, Integer bpFrom, Integer bpTo) {
        if (outPath != null) {
            this.outPath = outPath;
        }

        this.debugMode = Pdebug;
        this.testMode = Ptest;
        this.logLevel = PlogLevel;
        this.optimizationLevel = PoptimizationLevel;
        this.protiumMode = protiumMode;
        this.ExcludeRmaFromCommandRecording = ExecutionConsts.excludeNoneRma;
        BreakpointOpt.from = bpFrom;
        BreakpointOpt.to = bpTo;
    }

    /**
     * The threshold goes into the static field, so getCommandProcThreshold returns it until
     * optimize recomputes it from the threshold type.
     */
    public OptimizationExection(String outPath, boolean Pdebug, boolean Ptest, String PlogLevel, Integer PoptimizationLevel, Boolean protiumMode, Integer threshold) {
        this(outPath, Pdebug, Ptest, PlogLevel, PoptimizationLevel, protiumMode);
        commandProcThreshold = threshold;
    }

    public static Integer getExcludeRmaFromCommandRecording() {
        return ExcludeRmaFromCommandRecording;
    }

    public static void setExcludeRmaFromCommandRecording(Integer excludeRmaFromCommandRecording) {
        ExcludeRmaFromCommandRecording = excludeRmaFromCommandRecording;
    }

    /**
     * Unboxes the static Integer, so calling this before any threshold is set throws
     * NullPointerException.
     */
    public static int getCommandProcThreshold() {
        return commandProcThreshold;
    }

    public static CommandProcThresholdEnum getCommandProcThresholdType() { return commandProcThresholdType; }

    public static Integer getOptimizationLevel() {
        return optimizationLevel;
    }

    public static String getOutPath() {
        return outPath;
    }

    /**
     * Debug files go in a "debug" subfolder of the current static output path.
     */
    public static String getDebugPath() { return outPath + SystemSettings.FILE_SEP + "debug";
    }

    public static void setCommandProcThreshold(Integer commandProcThreshold) {
        OptimizationExection.commandProcThreshold = commandProcThreshold;
    }

    public static void setOptimizationLevel(Integer optimizationLevel) {
        OptimizationExection.optimizationLevel = optimizationLevel;
    }

    /**
     * Each step depends on the previous one: initOpt loads bankCfg, the optimizer rewrites it,
     * validation and export read the resulting unified banks; failures from file access surface as
     * RuntimeException.
     */
    public void exec() throws RuntimeException {
        initOpt();
        testOptions.logger.info("CBE component - CfgOptConv has started conversion.");

        optimizationExec();
        validateOpt();
        writeFiles();

        CompilerAssemblerExecuter.exec(bankCfg, outPath);

        long delta = System.currentTimeMillis() - this.startRunTime;
        testOptions.logger.info(SystemSettings.LINE_SEP + "The CfgOptConv run: " + (delta) + " [msec]");
        testOptions.logger.info("CBE component - CfgOptConv finished conversion.");
    }

    public void initOpt (){
        startRunTime = System.currentTimeMillis();
        // Log level, debug and test modes are set before the output folder and log file are
        // created, so logging follows the chosen settings from the start.
        testOptions.setLogLevel(logLevel);
        testOptions.setDebugMode(debugMode);
        testOptions.setTestMode(testMode);

        final String testName = "optCfgModel";

        FileTools.createDir(outPath);
        testOptions.setTestName(testName);
        testOptions.setTestPath(outPath);
        // In convBeLoggerMode the log file and test initialization are left alone; otherwise a log
        // file is enabled only when the log level is not OFF.
        if (!testOptions.convBeLoggerMode) {
            if (!TestOptions.getInstance().isLogLevelOFF()) {
                testOptions.enableLogFile();
            }
            testOptions.testInit();
        }
        Logger logger = Logger.getInstance();
        logger.init();

        // The input is read from outPath/cfgModel_Full.json.gz, and the assertion stops the run
        // when that file is absent.
        CfgModelName = "cfgModel_Full";
        fullCfgModelPath = outPath;
        File inputFile = new File(Calc.fullfile(fullCfgModelPath, CfgModelName+".json.gz"));
        TestOptions.getInstance().assertion(inputFile.exists(), "Input File Does Not Exist");

        this.bankCfg = BankCfg.fromJson(fullCfgModelPath, CfgModelName);

        HwDescSystems hw = this.bankCfg.getHwDescSystem();

        // The model's hardware system is pushed into three singletons so every later pass and
        // export step works against the same chip.
        WorkInProcess.setChipConfiguration(hw);
        OptInterfacesApi.getInstance().setCrSystem(hw);
        HwDescApi.getInstance().setCrSystem(hw);

        // With InfiniteNumberOfResources the level is forced to the maximum and all argument
        // resource limits are raised to a large fixed value, overriding the level given to the
        // constructor.
        if (OptimizationLevel.InfiniteNumberOfResources.isOptimized()){
            optimizationLevel = ExecutionConsts.maxOptLevel;
            ArgumentResourcesCaracalTiger.NumberOfAgu1DArguments = 0x7FFF;
            ArgumentResourcesCaracalTiger.NumberOfAgu2DArguments = 0x7FFF;
            ArgumentResourcesCaracalTiger.NumberOfRegularArguments = 0x7FFF;
            ArgumentResourcesCaracalTiger.NumberOfFifoArguments = 0x7FFF;
            ArgumentResourcesCaracalTiger.maxFifoArgumentDepth = 32;
        }
    }

    /**
     * Chooses between automatic trials and a single optimize run; each optimize leaves numOfCfg
     * for the caller to compare against the target.
     */
    public void optimizationExec() {

        if (OptimizationLevel.AutomaticOptimization.isOptimized()) {

            // A zero trial count would leave the loop without ever running optimize, so it is
            // rejected up front.
            testOptions.assertion(OptInterfacesApi.getInstance().getOptConstants().getNumOfTrials() > 0, "Number of trials is 0. Opt will not run.");
            for (int automaticTrial = 0; automaticTrial < OptInterfacesApi.getInstance().getOptConstants().getNumOfTrials(); automaticTrial++) {

                // Each trial triplet supplies level, threshold type and automatic state, in that
                // order.
                optimizationLevel = OptInterfacesApi.getInstance().getOptConstants().getAutomaticOptimizationTrials()[automaticTrial].getFirst();
                commandProcThresholdType = OptInterfacesApi.getInstance().getOptConstants().getAutomaticOptimizationTrials()[automaticTrial].getSecond();
                optAutoState = OptInterfacesApi.getInstance().getOptConstants().getAutomaticOptimizationTrials()[automaticTrial].getThird();

                // The level was already replaced by this trial's value, so the breakpoint check
                // applies to the trial being skipped.
                if (excludeBreakPointOpt && OptimizationLevel.BreakpointOpt.isOptimized())
                    continue;
                cleanEnvironment();

                testOptions.logger.debug("Starting Automatic Optimizer Step: 0x" + Integer.toHexString(optimizationLevel));

                optimize();

                // Tight proc budget is the target size minus the count just reached; e.g. target
                // 1000 and numOfCfg 700 give 300, and with a step of 100 the loop reruns at 200,
                // then 100 if still over target, and stops when the budget reaches 0.
                if (optAutoState == OptAutoState.TIGHT_PROC_FULL_POWER) {
                    int totalWeight = OptInterfacesApi.getInstance().getOptConstants().getCfgTargetLimitSize() - numOfCfg;
                    optimizationLevel = ExecutionConsts.maxOptLevel;
                    commandProcThresholdType = CommandProcThresholdEnum.LowCommandProcThreshold;
                    optAutoState = OptAutoState.TIGHT_PROC_OPT;

                    // A negative or too-small budget exits at once; otherwise each rerun starts
                    // from a freshly reloaded model and stops as soon as the count fits the
                    // target.
                    while (true) {
                        // next iteration of tight proc
                        if (totalWeight - tightProcArray.getTightProcStep() <= 0) {
                            break;
                        } else {
                            cleanEnvironment();
                            totalWeight = totalWeight - tightProcArray.getTightProcStep();
                            tightProcArray.tightProcExec(totalWeight);
                            optimize();
                            if (numOfCfg < OptInterfacesApi.getInstance().getOptConstants().getCfgTargetLimitSize()) {
                                break;
                            }

                        }
                    }
                }

                // Fitting the target ends the trials; if no trial fits, the results of the last
                // trial run stay in place for validation and export.
                if (numOfCfg < OptInterfacesApi.getInstance().getOptConstants().getCfgTargetLimitSize()) {
                    //successfully finished optimization
                    break;
                }
            }

        } else { // no automatic optimization
            // Without automatic mode a single optimize runs, at the maximum level when MaxOptLevel
            // is set.
            if (OptimizationLevel.MaxOptLevel.isOptimized()) {
                optimizationLevel = ExecutionConsts.maxOptLevel;
            }

            testOptions.logger.debug("Starting Optimizer");
            optimize();
        }
    }

    /**
     * Runs the full pass pipeline once over every network: per-FLN passes first, then network-wide
     * procedure generation and caching, then passes on the merged unified bank, accumulating the
     * before and after configuration counts.
     */
    public void optimize() {
        try {
            numOfCfg = 0;
            numOfCfgBeforeOpt = 0;
            // Initialize BankCfg if it is null (after the first run)
            if (this.bankCfg == null) {
                this.bankCfg = BankCfg.fromJson(fullCfgModelPath, CfgModelName);
                HwDescSystems hw = this.bankCfg.getHwDescSystem();

                WorkInProcess.setChipConfiguration(hw);
                OptInterfacesApi.getInstance().setCrSystem(hw);
                HwDescApi.getInstance().setCrSystem(hw);
            }

            // Forced-procedure debugging lowers the calibration values and forces the low
            // threshold type before the threshold value is derived below.
            if (WorkInProcess.debugForceProcedures) {
                OptInterfacesApi.getInstance().getOptCalibration().setMinNumOfSequencesForAgu1dPattern(3);
                OptInterfacesApi.getInstance().getOptCalibration().setLowCommandProcThresholdCalibration(2);
                commandProcThresholdType = CommandProcThresholdEnum.LowCommandProcThreshold;
            }
            commandProcThreshold = CommandThreshold.commandProcThresholdEnumToValue(commandProcThresholdType);

            tightProcArray.initTightProcArrays(bankCfg);

            // Optimization Execution
            for (NwBankCfg nwBankCfg : this.bankCfg.getNwBankCfgList()) {
                // A new queue array per network discards the procedure queues built for the
                // previous network.
                AddProcedure.proceduresQueue = new Queue[AddProcedure.numberOfProcQueues]; // new Queue with Clear

                if (TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()) {
                    TightProcProfiler tightProcProf = new TightProcProfiler();
                    tightProcProf.tightProcProfile(nwBankCfg, nwBankCfg.getNetId());
                }

                // Networks are counted before the empty check, so networks without FLN banks are
                // included in the profiler count.
                OptProfiler.incNumOfNetwroks();

                if (nwBankCfg.getFlnBankCfgList().size() == 0) {
                    continue;
                }

                testOptions.assertion(nwBankCfg.getFlnBankCfgList().size() > 0, "Etd Model is empty");

                if (TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()) {
                    ConfigsProfiler.execNw(nwBankCfg, true, nwBankCfg.getNetId());
                }

                // Empty commands are removed first so the before-optimization count excludes them;
                // breakpoint, sort and constant passes then run per FLN bank in that order.
                for (int flnIndx = 0; flnIndx < nwBankCfg.getFlnBankCfgList().size(); flnIndx++) {
                    FlnBankCfg flnBankCfg = nwBankCfg.getFlnBankCfgList().get(flnIndx);
                    RemoveEmptyCommands.exec(flnBankCfg);
                    // collect number of command without optimizations
                    profile = flnBankCfg.getProfile();
                    for (Triplet<String, Integer, Integer> rma : profile) {
                        numOfCfgBeforeOpt += rma.getSecond();
                    }
                    OptProfiler.incNumOfFLNs();

                    // On LYNX hardware the breakpoint pass runs whatever the level flags say.
                    if (OptimizationLevel.BreakpointOpt.isOptimized() || HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) {
                        BreakpointOpt.exec(flnBankCfg);
                    }
                    // Sorting also runs when command-level procedures are enabled, even if the
                    // SortCommands flag is off.
                    if (OptimizationLevel.SortCommands.isOptimized() || OptimizationLevel.CommandLevelProcedures.isOptimized()) {
                        SortCommands.exec(flnBankCfg);
                    }
                    if (OptimizationLevel.ConstantFlnLevelOpt.isOptimized()) {
                        RemoveConstants.exec(flnBankCfg);
                    }
                }
                // Constant intersection runs only when caching is also enabled.
                if (OptimizationLevel.ConstantIntersectionOpt.isOptimized() && OptimizationLevel.Caching.isOptimized()) {
                    FlnRmaConstantIntersectionOpt constantIntersecExec = new FlnRmaConstantIntersectionOpt(nwBankCfg);
                    constantIntersecExec.exec();
                }

                // Early caching runs only when neither command-level nor chain-level procedures
                // are enabled; caching runs again after procedure generation.
                if(OptimizationLevel.Caching.isOptimized() && !OptimizationLevel.CommandLevelProcedures.isOptimized() && !OptimizationLevel.CommandsChainLevelProcedures.isOptimized()) {
                    CachingProcedures cacheProc = new CachingProcedures(nwBankCfg);
                    cacheProc.exec();
                }

                if (nwBankCfg.getFlnBankCfgList().size() > 0) {
                    // Procedure generators run in fixed order: RMA level, then command chains,
                    // then single commands.
                    if (OptimizationLevel.RmaLevelProcedures.isOptimized()) {
                        FlnRmaProcedureLevel procGen = new FlnRmaProcedureLevel(nwBankCfg);
                        procGen.exec();
                    }
                    if (OptimizationLevel.CommandsChainLevelProcedures.isOptimized()) {
                        CommandsChainProcedureLevel procGen = new CommandsChainProcedureLevel(nwBankCfg);
                        procGen.exec();
                    }
                    if (OptimizationLevel.CommandLevelProcedures.isOptimized()) {
                        CommandProcedureLevel procGen = new CommandProcedureLevel(nwBankCfg);
                        procGen.exec();
                    }
                    addFlnNumbers.exec(nwBankCfg);

                    if (OptimizationLevel.Caching.isOptimized()) {
                        CachingProcedures cacheProc = new CachingProcedures(nwBankCfg);
                        cacheProc.exec();
                    }
                    if (TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()) {
                        ConfigsProfiler.execNw(nwBankCfg, false, nwBankCfg.getNetId());
                    }
                    // Update number of procedures in tight proc arrays
                    tightProcArray.assignTightProcArrays(nwBankCfg);

                    // Merges the network's FLN banks into one unified bank; every later step in
                    // this loop works on that merged bank.
                    nwBankCfg.calcUnifiedBank();

                    FlnBankCfg unifiedBankCfg = nwBankCfg.getNwUnifiedBank();

                    if (TestOptions.getInstance().isDebugMode() && TestOptions.getInstance().isEnableLogFile()) {
                        ConfigsProfiler.execFln(unifiedBankCfg, false);
                    }

                    if (OptimizationLevel.ConstantNetworkLevelOpt.isOptimized()) {
                        RemoveConstants.exec(unifiedBankCfg);
                    }
                    // Duplicate unification runs by default and is skipped only when
                    // CancelLynxDuplication is set.
                    if (!OptimizationLevel.CancelLynxDuplication.isOptimized()) {
                        UnifyNwDuplication unifyDup = new UnifyNwDuplication(unifiedBankCfg);
                        unifyDup.exec();
                    }

                    // Counters and the end-of-frame interrupt are added after the constant and
                    // duplication passes have reshaped the bank.
                    unifiedBankCfg.addCountersToCfgBank();

                    unifiedBankCfg.addInterruptEofToCfgBank();

                    // The network-level procedure is skipped on LYNX hardware or when
                    // SkipNwProcedure is set.
                    if (!OptimizationLevel.SkipNwProcedure.isOptimized() && HwDescApi.getInstance().getCrSystem() != HwDescSystems.LYNX) {
                        AddProcedure.setNwProc(unifiedBankCfg, NestLevel.NW_PROC_NEST_LEVEL);
                    }

                    if (OptimizationLevel.NullAndOpenCommandsOpt.isOptimized()) {
                        // Both passes return a bank, so the local reference is replaced with each
                        // result.
                        unifiedBankCfg = NullCommands.exec(unifiedBankCfg);
                        unifiedBankCfg = OpenCommands.exec(unifiedBankCfg);
                    }
                    if (OptimizationLevel.Caching.isOptimized()) {
                        CachingProcedures cacheProc = new CachingProcedures(nwBankCfg);
                        cacheProc.exec();
                    }

                    // The after-optimization profile is taken once the null and open command
                    // passes have run, and refreshed if the breakpoint pass changes the bank.
                    profile = unifiedBankCfg.getProfile();

                    if (OptimizationLevel.BreakpointOpt.isOptimized() || HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) {
                        BreakpointOpt.exec(unifiedBankCfg);
                        profile = unifiedBankCfg.getProfile();
                    }

                    // Adds this network's configurations to the running total across all networks.
                    for (Triplet<String, Integer, Integer> rma : profile) {
                        numOfCfg += rma.getSecond();
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the optimization validator on each network's unified bank, which optimize must already
     * have built.
     */
    public void validateOpt() {
        for (NwBankCfg nwBankCfg : this.bankCfg.getNwBankCfgList()) {
            optValidationExecuter validationExec = new optValidationExecuter(nwBankCfg.getNwUnifiedBank());
            validationExec.exec();
        }
    }

    /**
     * Exports each non-empty network's unified bank, writes the combined binaries, and logs
     * utilization and compression figures from the static counters.
     */
    public void writeFiles() {
        try {
            String testPath = testOptions.testPath;
            String debugPath = testOptions.getDebugDir();

            BankCfgDeploy cfgBankDeploy = BankCfgDeploy.getInstance();
            // The deploy singleton is first initialized with network 0 and true, then
            // re-initialized per network with its id and false before that network is exported.
            cfgBankDeploy.init(0, true);

            for (NwBankCfg nwBankCfg : this.bankCfg.getNwBankCfgList()) {
                if (nwBankCfg.getFlnBankCfgList().size() == 0) {
                    continue;
                }
                Integer netId = nwBankCfg.getNetId();
                cfgBankDeploy.init(netId, false);
                FlnBankCfg unifiedBankCfg = nwBankCfg.getNwUnifiedBank();

                // Queue order is arranged and the active section set before the text export, so
                // the written model matches the deployed order.
                ArrangeQueuesOrder.exec(unifiedBankCfg);

                unifiedBankCfg.setActiveSection();
                unifiedBankCfg.export(Calc.fullfile(debugPath, "net" + netId + SystemSettings.FILE_SEP + "cfgModel.txt"));

                // Debug mode adds a blob, JSON and CSV of the deploy state plus a line chart per
                // network.
                if (TestOptions.getInstance().isDebugMode()) {
                    cfgBankDeploy.toBlobOld(Calc.fullfile(debugPath, "net" + netId + SystemSettings.FILE_SEP + "CFG_BANK_BLOB.bin"));
                    cfgBankDeploy.toJson(Calc.fullfile(debugPath, "net" + netId + SystemSettings.FILE_SEP + "cfgModelDeploy.json"));
                    cfgBankDeploy.toText(Calc.fullfile(debugPath, "net" + netId + SystemSettings.FILE_SEP + "CFG_BANK_BLOB.csv"));
                    if (TestOptions.getInstance().isEnableLogFile()) {
                        ConfigsProfiler.execFln(unifiedBankCfg, true);
                    }
                    LineChart.lineChartToFile(netId);
                }
            }
            // cfgA.bin and cfgC.bin are written once, after all networks have been processed.
            cfgBankDeploy.toBin(Calc.fullfile(testPath, "cfgA.bin"), Calc.fullfile(testPath, "cfgC.bin"));

            // Convert ArgumentConfig for all arguments types to json file:
            HwDescApi.getInstance().getChipPackagingApi().optConvArgumentsToJson(testPath);

            testOptions.logger.debug(ObjectToString.objectAttributesToString(new OptProfiler()));
            testOptions.logger.debug("Optimization Level is: " + getOptimizationLevel() + " " + String.format("0x%04X", getOptimizationLevel()));
            if (OptimizationLevel.CommandLevelProcedures.isOptimized()) {
                testOptions.logger.debug("Configuration saving threshold is: " + getCommandProcThreshold());
                testOptions.logger.debug("Command level procedure record excluding RMA: " + (getExcludeRmaFromCommandRecording() == -1 ? "None" : "DSPC"));
            }
            testOptions.logger.debug("Total Number Of Configurations: " + getNumOfCfg());
            testOptions.logger.debug("Optimization Validation is: " + ValidateBank.isValid());
            // Integer percentage of the configuration limit; e.g. 450 configurations against a
            // limit of 1000 gives 450*100/1000 = 45%.
            String utilMessagePercent = "Message: graph memory utilization - " + (getNumOfCfg() * 100 / OptInterfacesApi.getInstance().getOptConstants().getMaxConfiguration()) + "%, opt level - 0x" + Long.toHexString(optimizationLevel).toUpperCase();
            String utilMessageAbs = "Message: graph total configuration - " + getNumOfCfg();
            int numOfCfgBeforeOpt = getNumOfCfgBeforeOpt();
            int numOfCfg = getNumOfCfg();
            // Integer ratio of before to after counts, e.g. 1200/400 gives 3; when both counts are
            // zero the ratio is reported as 1.
            String optimizationFactor = "Message: graph memory compression ratio - " + (numOfCfgBeforeOpt == 0 && numOfCfg == 0 ? 1 : getNumOfCfgBeforeOpt()/getNumOfCfg());
            // Utilization messages go to the error log when ValidateBank reports the bank as
            // invalid.
            if (ValidateBank.isValid()) {
                testOptions.logger.info(utilMessagePercent);
                testOptions.logger.info(utilMessageAbs);
            } else {
                testOptions.logger.error(utilMessagePercent);
                testOptions.logger.error(utilMessageAbs);
            }
            testOptions.logger.info(optimizationFactor);

            long delta = System.currentTimeMillis() - this.startRunTime;
            testOptions.logger.info(SystemSettings.LINE_SEP + "The DSP-Opt-Conv run: " + (delta) + " [msec]");
            testOptions.logger.info(SystemSettings.LINE_SEP + "Configuration Optimized Successfully");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears procedure and argument-resource allocation state before every trial; the first call
     * keeps the model loaded by initOpt, and later calls null it so optimize reloads the original
     * model from JSON.
     */
    private void cleanEnvironment() {
        AddProcedure.clearAddProcedure();
        ArgumentResources.clearResourceAllocCfg();

        if (optFirstIteration) {
            optFirstIteration = false;
            return;
        }

        // Regenerate bankCfg for next trial
        this.bankCfg = null;
    }
}
