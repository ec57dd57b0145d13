/*
 * Classifies every configuration column of the shared EqualSequences into a ValueType and attaches
 * a matching generic, AGU or FIFO argument in seq.valueType and seq.argumentArr, where
 * seq.configs[s][c] is the value configuration c takes in repeated sequence s. exec resets each
 * column to NONE with a GenericArgument and then runs the detectors in a fixed order. A later
 * detector that matches generally overwrites an earlier result, while the "no saving" branches and
 * the leftover checks act only on columns still marked NONE. Some detectors also clear
 * seq.procLoopEnabled or fill seq.noneDupArgumentReuseMap, and whether the hardware system is LYNX
 * decides between FIFO and AGU arguments in several places.
 */
package belnoTia;

import cfgModel.Config;

import evsaTec.common.OptInterfacesApi;

import constants.ValueType;

import controlResources.common.ArgumentDescriptor;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import optimize.OptimizationLevel;

import galvoTor.argumentHandler.Common.AdaptiveAguArgument;
import galvoTor.argumentHandler.Common.AdaptiveFifoArgument;
import galvoTor.argumentHandler.Common.AguArgument;
import galvoTor.argumentHandler.Common.FifoArgument;
import galvoTor.argumentHandler.Common.GenericArgument;

public class PatternCheck {
    /**
     * Stages used by checkModuloPattern: a repeating period is found first (Periodic), then
     * refined to D1 when every step inside one period is equal or D2 otherwise, and D2 drops back
     * to None when its rows are irregular.
     */
    enum ModuloPattern {NoneModuloPattern, PeriodicModuloPattern, D1ModuloPattern, D2ModuloPattern}

    /**
     * Shared with the caller and mutated in place; every check reads values from configs and
     * writes valueType and argumentArr at the same config index.
     */
    private EqualSequences seq;
    /**
     * Level read by every check in this class; the parameter of exec is only passed on to
     * checkPatternArguments.
     */
    private ProcLevelType procLevelType;

    public PatternCheck(EqualSequences sequences, ProcLevelType procLevelType) {
        this.seq = sequences;
        this.procLevelType = procLevelType;
    }

    // This function is used to execute all checks on already loaded configurations and initiating relevant
    // ValueType and Argument for each config
    public void exec(ProcLevelType procLevelType) {
        // Each column starts as NONE with a fresh GenericArgument, so results of an earlier exec
        // on the same object do not survive; the LYNX BREAKPOINT test looks only at the first
        // sequence's address string.
        for (int i = 0; i < seq.numOfConfigsInSequence; ++i) {
            seq.valueType[i] = ValueType.NONE;
            seq.argumentArr[i] = new GenericArgument();
            if ((HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) && seq.configs[0][i].addrStr.contains("BREAKPOINT"))
                seq.valueType[i] = ValueType.CONSTANT;
        }

        // Order matters: cyclicOddPeriod2Pattern must run before checkPeriod, and checkPeriod's
        // saving decision reads the types the 2D and 1D AGU checks have just set.
        if (OptimizationLevel.AguArguments.isOptimized()) {
            cyclicOddPeriod2Pattern(); // must be before checkPeriod function
            checkAgu2DPattern(0);
            checkAgu1DPattern(0);
            checkPeriod(0);
            checkModuloPattern();
        }

        // An all-equal column also passes checkPeriod for every period and, when its value fits in
        // 16 bits, checkAgu1DPattern with step 0; checking constants afterwards makes such a
        // column end as CONSTANT with its argument cleared.
        checkConstant(0);

        // The adaptive 1D pass and the duplication pass both act only on columns still NONE, so
        // they come after all pattern checks; running the adaptive pass first keeps the columns it
        // converts out of duplication groups.
        if (OptimizationLevel.AguArguments.isOptimized())
            checkNonePatternUsingAgu1d();

        if (OptimizationLevel.NoneDuplicationArguments.isOptimized())
            checkNoneDuplication();
        // Runs whatever the optimization level, but acts only at command-chain level on
        // non-constant columns whose argument reports no argument.
        checkNonePatternInCommandChain();

        OptInterfacesApi.getInstance().getOptArguments().checkPatternArguments(seq, procLevelType);
    }

    // Check periodic pattern for every period from the maximal FIFO depth down to 2
    // if except ==0 then sequence can be represented by FIFO configurations, list of values
    void checkPeriod(int except) {
        // Periods are tried from the largest down, so when a column repeats with several periods
        // (a period-3 column also repeats with period 6) the smaller one is handled later and,
        // where its branch writes, replaces the result of the larger one.
        for (int period = OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth();
             period >= 2; period--) {
            // At least period+1 sequences are required, so period 2 needs three sequences and a
            // shorter column is never periodic here.
            if (seq.numOfSequences > period) {
                for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
                    int val0 = seq.configs[except][cfgIndx].value, val1 = seq.configs[except + 1][cfgIndx].value, delta = val1 - val0;
                    // only for given period find whether all other sub-sequence configuration have period-ic values
                    boolean periodPattern = true;
                    // Each value from except onward must equal the value at the same position of
                    // the first period after except; e.g. with except 1 and period 3, index 5 is
                    // compared with (5-1)%3+1 = 2.
                    for (int cmdIndex = except; cmdIndex < seq.numOfSequences; ++cmdIndex)
                        if (seq.configs[cmdIndex][cfgIndx].value.intValue() != seq.configs[(cmdIndex - except) % period + except][cfgIndx].value.intValue()) {
                            periodPattern = false;
                            break;
                        }
                    if (periodPattern)
                        if (period == 2) {
                            if (except == 0) {
                                // For period 2 the column alternates between val0 and val1; e.g.
                                // 10,4,10,4 gives min 4, absDelta 6 and offset 6 because the pair
                                // falls, while 4,10,4,10 gives offset 0.
                                int min = Math.min(val0, val1), max = Math.max(val0, val1), absDelta = Math.abs(delta);
                                int offset = val1 > val0 ? 0 : absDelta;

                                if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) {// in case of Lynx, FIFOs have to be used
                                    seq.valueType[cfgIndx] = ValueType.PERIOD_2;
                                    List<Integer> fifoValuesList = new ArrayList<Integer>() {
                                        {
                                            add(val0);
                                            add(val1);
                                        }
                                    };
                                    seq.argumentArr[cfgIndx] = new AdaptiveFifoArgument(new FifoArgument
                                            (true, 2, fifoValuesList, seq.configs[0][cfgIndx].addrStr));
                                } else {
                                    AguArgument aguArgument;
                                    // When twice the step exceeds the AGU modulo limit, the step
                                    // is folded into the signed 16-bit range and the long form is
                                    // used from val0 with 2 where checkAgu2DPattern passes its
                                    // repeat count; e.g. val0 0x0010 and val1 0xFFF0 give delta
                                    // 0xFFE0, which exceeds 0x7fff and becomes -32.
                                    if (2 * absDelta > AguArgument.maxAguArgModulo) {// over 16 bits unsigned
                                        if (delta < -0x8000)
                                            delta += 0x10000;
                                        if (delta > 0x7fff)
                                            delta -= 0x10000;
                                        aguArgument = new AguArgument(val0, delta, 0, 0, 2, 0, 0, 0, AguArgument.maxAguArgRepeat);
                                    } else
                                        aguArgument = new AguArgument(min, absDelta, 2 * absDelta, offset, AguArgument.maxAguArgRepeat);

                                    if (aguArgument.isValid())
                                    {
                                        seq.valueType[cfgIndx] = ValueType.PERIOD_2;
                                        seq.argumentArr[cfgIndx] = new AdaptiveAguArgument(aguArgument);
                                        // command saving is only when 2-dimensional pattern will be recognized
                                        if (procLevelType == ProcLevelType.COMMAND_LEVEL_PROC &&
                                                seq.numOfSequences < OptInterfacesApi.getInstance().getOptCalibration().getMinNumOfSequencesForAgu2dPattern() &&
                                                (seq.valueType[cfgIndx] == ValueType.NONE || seq.valueType[cfgIndx] == ValueType.PERIOD_2)) {
                                            // valueType was just set to PERIOD_2, so the type
                                            // clause always holds; at command level with fewer
                                            // sequences than the calibrated 2D minimum the column
                                            // is downgraded to AGU_2D_PATTERN_NO_SAVING and its
                                            // argument cleared.
                                            seq.valueType[cfgIndx] = ValueType.AGU_2D_PATTERN_NO_SAVING;
                                            seq.argumentArr[cfgIndx].clear(); // only AGU usage is enabled, argument is not needed
                                        }
                                    }
                                }
                            } else if (except == 1)
                                seq.valueType[cfgIndx] = ValueType.PERIOD_2_EXCEPT_FIRST;
                        } else if (period > 2) {
                            if (except == 0) {
                                // With && binding tighter than ||, this reads: command level and
                                // either an AGU 1D, cyclic AGU 1D or PERIOD_2 column with a period
                                // above 5, or fewer sequences beyond one period than the
                                // calibrated minimum for cyclic FIFO saving.
                                if (procLevelType == ProcLevelType.COMMAND_LEVEL_PROC &&
                                        (((seq.valueType[cfgIndx] == ValueType.AGU_1D_PATTERN) || (seq.valueType[cfgIndx] == ValueType.CYCLIC_AGU_1D_PATTERN)
                                            || (seq.valueType[cfgIndx] == ValueType.PERIOD_2)) && period > 5
                                                || seq.numOfSequences - period < OptInterfacesApi.getInstance().getOptCalibration().getMinConfigSavingForCyclicFifoCalibration())) {
                                    // saving of proc configuration for cyclic FIFO is not enabled
                                    if (seq.valueType[cfgIndx] == ValueType.NONE) {
                                        // Only a still-NONE column is marked; a column with an
                                        // earlier type keeps that type and its argument.
                                        seq.valueType[cfgIndx] = ValueType.CYCLIC_PATTERN_NO_SAVING;
                                        seq.argumentArr[cfgIndx].clear(); // default "none" pattern make FIFO argument NULL it will make copying of default FIFO argument
                                    }
                                } else {
                                    // The FIFO holds the values of the first period, from sequence
                                    // 0, in order.
                                    List<Integer> fifoValuesList = new ArrayList<>();
                                    for (int i = 0; i < period; i++)
                                        fifoValuesList.add(seq.configs[i][cfgIndx].value);
                                    seq.valueType[cfgIndx] = ValueType.CYCLIC_PATTERN;
                                    seq.argumentArr[cfgIndx] = new AdaptiveFifoArgument
                                            (new FifoArgument(true, period, fifoValuesList, seq.configs[0][cfgIndx].addrStr));
                                }
                            } else if (except == 1) {
                                // For except 1 the type is set and the argument cleared, whereas
                                // the period-2 case with except 1 sets only the type and leaves
                                // the argument as it was.
                                seq.valueType[cfgIndx] = ValueType.CYCLIC_PATTERN_EXCEPT_FIRST;
                                seq.argumentArr[cfgIndx].clear(); // default "none" pattern make FIFO argument NULL it will make copying of default FIFO argument
                            }
                        }
                }
            }
        }
    }

    /**
     * A column is constant when every value from except onward equals the value at except, earlier
     * values being ignored; only except 0 and 1 write a result, any other value scans but changes
     * nothing.
     */
    void checkConstant(int except) {
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            int val = seq.configs[except][cfgIndx].value;
            // find whether all other configurations of the sequence have the same value
            boolean constantPattern = true;
            for (int cmdIndex = except; cmdIndex < seq.numOfSequences; ++cmdIndex) {
                if (seq.configs[cmdIndex][cfgIndx].value.intValue() != val) {
                    constantPattern = false;
                    break;
                }
            }

            if (constantPattern)
                switch (except) {
                    case 0:
                        seq.valueType[cfgIndx] = ValueType.CONSTANT;
                        seq.argumentArr[cfgIndx].clear(); // argument is not needed
                        break;
                    case 1:
                        seq.valueType[cfgIndx] = ValueType.CONSTANT_EXCEPT_FIRST;
                        seq.argumentArr[cfgIndx].clear(); // argument is not needed
                        break;
                    default:
                        break;
                }
        }
    }

    // Check 2-dimensional AGU pattern: a constant 1D increment, repeated, separated by a constant 2D increment
    //except shows length of sequence from beginning, which can not be represented as 2D, which means it must be specially handled
    void checkAgu2DPattern(int except) {
        // At least two rows from except onward are needed to form the first step.
        if (seq.configs.length < 2 + except)
            return;

        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            // delta1D, the step inside a row, is taken from the first two values after except.
            int val0 = seq.configs[except][cfgIndx].value, val1 = seq.configs[except + 1][cfgIndx].value, delta1D = val1 - val0, delta2D = 0;
            boolean delta2Assigned = false;
            int repeat = 0, counter = 0;
            boolean aguPattern = true;
            for (int cmdIndex = except; cmdIndex < seq.numOfSequences - 1; ++cmdIndex) {
                counter++;
                int currentDelta = seq.configs[cmdIndex + 1][cfgIndx].value - seq.configs[cmdIndex][cfgIndx].value;
                // A row ends when the step differs from delta1D or, once the row length is known,
                // when counter reaches it; the first row end fixes delta2D and repeat, and each
                // later one must come exactly repeat steps after the previous with step delta2D.
                // E.g. 0,1,2,10,11,12,20 has steps 1,1,8,1,1,8: the first 8 sets repeat 3 and
                // delta2D 8, the second falls at counter 3 and matches. A last row shorter than
                // repeat is not checked.
                if (currentDelta != delta1D || counter == repeat) {
                    if (!delta2Assigned) {
                        delta2D = currentDelta;
                        delta2Assigned = true;
                        repeat = counter;
                        counter = 0;
                    } else if (counter != repeat) {
                        aguPattern = false;
                        break;
                    } else if (currentDelta != delta2D) {
                        aguPattern = false;
                        break;
                    } else {
                        counter = 0;
                    }
                }
            }

            // A column with one constant step never has a first row end, since counter is at least
            // 1 while repeat is still 0, so repeat stays 0 and the column is left to
            // checkAgu1DPattern.
            if (aguPattern && repeat > 1) {
                // inc2D is the distance between row starts: in the example above 8 + (3-1)*1 = 10,
                // from 0 to 10 to 20.
                int inc1D = delta1D, inc2D = delta2D + (repeat - 1) * delta1D;
                AguArgument aguArgument = new AguArgument(val0, inc1D, 0, 0, repeat, inc2D, 0, 0, AguArgument.maxAguArgRepeat);
                if (aguArgument.isValid()) {
                    seq.argumentArr[cfgIndx] = new AdaptiveAguArgument(aguArgument);
                    // The argument is stored for any except, but only 0 and 1 set a type.
                    switch (except) {
                        case 0:
                            seq.valueType[cfgIndx] = ValueType.AGU_2D_PATTERN;
                            break;
                        case 1:
                            seq.valueType[cfgIndx] = ValueType.AGU_2D_PATTERN_EXCEPT_FIRST;
                            seq.argumentArr[cfgIndx].clear(); // only AGU usage is enabled, argument is not needed
                            break;
                        default:
                            break;
                    }
                    if (procLevelType == ProcLevelType.COMMAND_LEVEL_PROC &&
                            seq.numOfSequences < OptInterfacesApi.getInstance().getOptCalibration().getMinNumOfSequencesForAgu2dPattern() &&
                            (seq.valueType[cfgIndx] == ValueType.NONE || seq.valueType[cfgIndx] == ValueType.AGU_2D_PATTERN ||
                                    seq.valueType[cfgIndx] == ValueType.CYCLIC_AGU_2D_PATTERN)) {
                        // At command level with fewer sequences than the calibrated 2D minimum, a
                        // column still NONE or just marked AGU_2D_PATTERN becomes
                        // AGU_2D_PATTERN_NO_SAVING without argument; AGU_2D_PATTERN_EXCEPT_FIRST
                        // is left unchanged.
                        seq.valueType[cfgIndx] = ValueType.AGU_2D_PATTERN_NO_SAVING;
                        seq.argumentArr[cfgIndx].clear(); // only AGU usage is enabled, argument is not needed
                    }
                }
            }
        }
    }

    /**
     * The alternating prefix that first breaks at index periodLen passes the rest check only when
     * periodLen is odd: at that index the rest check compares with prefix[0], and for even
     * periodLen that is the very value the prefix check just failed against. E.g. 3,5,3,3,5,3,3
     * gives prefix 3,5,3 of length 3 and passes, while 3,5,3,5,4 cannot.
     */
    void cyclicOddPeriod2Pattern() {
        // find a rising period-2 prefix which is then repeated cyclically with an odd length
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            int cmdIndex;
            int val0 = seq.configs[0][cfgIndx].value, val1 = seq.configs[1][cfgIndx].value, delta = val1 - val0;
            // Equal or falling first pairs are skipped, so delta is always positive below.
            if (val0 == val1 || val0 > val1)
                continue;
            List<Integer> periodicSubPattern = new ArrayList<>();
            boolean period2 = true;
            // Collects the longest prefix alternating val0, val1, val0, ...; cmdIndex is left at
            // the first index that breaks it.
            for (cmdIndex = 0; cmdIndex < seq.numOfSequences; ++cmdIndex) {
                if (seq.configs[cmdIndex][cfgIndx].value.intValue() != seq.configs[cmdIndex % 2][cfgIndx].value.intValue()) {
                    period2 = false;
                    break;
                }
                periodicSubPattern.add(seq.configs[cmdIndex][cfgIndx].value);
            }
            // A column that alternates throughout is left for checkPeriod.
            if (period2)
                continue;
            boolean cyclicOddPeriod2Sequence = true;
            int periodLen = periodicSubPattern.size();
            for (int restPattern = cmdIndex; restPattern < seq.numOfSequences; ++restPattern) {
                if (seq.configs[restPattern][cfgIndx].value.intValue() != periodicSubPattern.get(restPattern % periodLen).intValue()) {
                    cyclicOddPeriod2Sequence = false;
                    break;
                }
            }
            if (cyclicOddPeriod2Sequence) {
                // The argument uses the rising step, twice the step and the prefix length in the
                // repeat position; e.g. 3,5,3 repeating gives base 3, step 2, then 4 and 3.
                AguArgument aguArgument = new AguArgument(val0, delta, 2 * delta, 0, periodLen, 0, 0, 0, AguArgument.maxAguArgRepeat);
                if (aguArgument.isValid()) {
                    seq.valueType[cfgIndx] = ValueType.CYCLIC_ODD_PERIOD_2_PATTERN;
                    // On LYNX the prefix values go into a FIFO, but the AGU argument must still be
                    // valid for the type to be set at all.
                    if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) {
                        List<Integer> fifoValuesList = new ArrayList<>();
                        for (int i = 0; i < periodLen; i++)
                            fifoValuesList.add(seq.configs[i][cfgIndx].value);
                        seq.argumentArr[cfgIndx] = new AdaptiveFifoArgument
                                (new FifoArgument(true, periodLen, fifoValuesList, seq.configs[0][cfgIndx].addrStr));
                    } else // no Lynx system
                    {
                        seq.argumentArr[cfgIndx] = new AdaptiveAguArgument(aguArgument);
                    }
                    // command saving is only when 2-dimensional pattern will be recognized
                    if (procLevelType == ProcLevelType.COMMAND_LEVEL_PROC &&
                            seq.numOfSequences < OptInterfacesApi.getInstance().getOptCalibration().getMinNumOfSequencesForAgu2dPattern() &&
                            (seq.valueType[cfgIndx] == ValueType.NONE || seq.valueType[cfgIndx] == ValueType.AGU_2D_PATTERN ||
                                    seq.valueType[cfgIndx] == ValueType.CYCLIC_ODD_PERIOD_2_PATTERN ||
                                    seq.valueType[cfgIndx] == ValueType.CYCLIC_AGU_2D_PATTERN)) {
                        // The type was just set to CYCLIC_ODD_PERIOD_2_PATTERN, so the type clause
                        // always holds and only the level and the sequence count decide the
                        // downgrade.
                        seq.valueType[cfgIndx] = ValueType.AGU_2D_PATTERN_NO_SAVING;
                        seq.argumentArr[cfgIndx].clear(); // only AGU usage is enabled, argument is not needed
                    }
                }
            }
        }
    }

    // Check 1-dimensional AGU pattern: a constant increment between consecutive values
    //except shows length of sequence from beginning, which can not be represented as 2D, which means it must be specially handled
    void checkAgu1DPattern(int except) {
        // Same guard as the 2D check: two values from except onward are needed.
        if (seq.configs.length < 2 + except)
            return;

        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            // delta is the raw int difference and is passed to AguArgument as it stands, even when
            // the comparison below holds only modulo 16 bits.
            int val0 = seq.configs[except][cfgIndx].value, val1 = seq.configs[except + 1][cfgIndx].value, delta = val1 - val0;
            boolean aguPattern = true;
            for (int cmdIndex = except; cmdIndex < seq.numOfSequences - 1; ++cmdIndex) {
                // values wrap around at 16 bits
                if (((seq.configs[cmdIndex][cfgIndx].value + delta) & 0xffff) != seq.configs[cmdIndex + 1][cfgIndx].value) {
                    aguPattern = false;
                    break;
                }
            }
            if (aguPattern) {
                AguArgument aguArgument = new AguArgument(val0, delta, 0, 0, AguArgument.maxAguArgRepeat);
                if (aguArgument.isValid()) {
                    seq.argumentArr[cfgIndx] = new AdaptiveAguArgument(aguArgument);
                    switch (except) {
                        case 0:
                            seq.valueType[cfgIndx] = ValueType.AGU_1D_PATTERN;
                            break;
                        case 1:
                            seq.valueType[cfgIndx] = ValueType.AGU_1D_PATTERN_EXCEPT_FIRST;
                            seq.argumentArr[cfgIndx].clear(); // only AGU usage is enabled, argument is not needed
                            break;
                        default:
                            break;
                    }
                    if (procLevelType == ProcLevelType.COMMAND_LEVEL_PROC &&
                            seq.numOfSequences < OptInterfacesApi.getInstance().getOptCalibration().getMinNumOfSequencesForAgu1dPattern() &&
                            (seq.valueType[cfgIndx] == ValueType.NONE || seq.valueType[cfgIndx] == ValueType.AGU_1D_PATTERN ||
                                    seq.valueType[cfgIndx] == ValueType.CYCLIC_AGU_1D_PATTERN)) {
                        // The downgrade here uses the calibrated 1D minimum;
                        // AGU_1D_PATTERN_EXCEPT_FIRST is not changed.
                        seq.valueType[cfgIndx] = ValueType.AGU_1D_PATTERN_NO_SAVING;
                        seq.argumentArr[cfgIndx].clear(); // only AGU usage is enabled, argument is not needed
                    }
                }
            }
        }
    }

    // Find the shortest period of each config and check whether one period forms a 1D or 2D AGU modulo pattern
    void checkModuloPattern() {
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            int val0 = seq.configs[0][cfgIndx].value, val1 = seq.configs[1][cfgIndx].value, delta = val1 - val0, period = 2;
            ModuloPattern moduloPattern = ModuloPattern.NoneModuloPattern;

            // Periods are tried from 2 upward and the first that fits ends the search, so the
            // period found is the shortest one below numOfSequences; with two or fewer sequences
            // no period is tried.
            while ((moduloPattern == ModuloPattern.NoneModuloPattern) && (period < seq.numOfSequences)) { // only for given period find whether all other sub-sequence configuration have period-ic values
                boolean cyclicPattern = true;
                for (int cmdIndex = 0; cmdIndex < seq.numOfSequences; ++cmdIndex)
                    if (seq.configs[cmdIndex][cfgIndx].value.intValue() != seq.configs[cmdIndex % period][cfgIndx].value.intValue()) {
                        cyclicPattern = false;
                        break;
                    }
                if (cyclicPattern) {
                    moduloPattern = ModuloPattern.PeriodicModuloPattern;
                    break;
                }
                period++;
            }

            if (moduloPattern == ModuloPattern.PeriodicModuloPattern) {
                moduloPattern = ModuloPattern.D1ModuloPattern;
                // Only the steps inside the first period are compared with delta; the step
                // wrapping from the last value back to the first is not.
                for (int cmdIndex = 0; cmdIndex < period - 1; ++cmdIndex) {
                    int currentDelta = seq.configs[cmdIndex + 1][cfgIndx].value - seq.configs[cmdIndex][cfgIndx].value;
                    if (currentDelta != delta) {
                        moduloPattern = ModuloPattern.D2ModuloPattern;
                        break;
                    }
                }

                // Falling or flat 1D periods are skipped with continue, which moves on to the next
                // config because the period search loop has already ended.
                if (moduloPattern == ModuloPattern.D1ModuloPattern) {
                    // only rising sequences are handled by 1D modulo
                    if (delta <= 0)
                        continue;

                    // E.g. 2,4,6,2,4,6,2 has period 3 and delta 2, giving modulo 6 and offset 0.
                    int offset = 0, base = val0, modulo = period * delta;

                    // The period must exceed the calibrated 1D minimum; LYNX gets the period as
                    // last argument, other systems the modulo, offset and numOfSequences.
                    if (period > OptInterfacesApi.getInstance().getOptCalibration().getMinimumPeriodFor1Dimension()) {
                        AguArgument aguArgument;
                        if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) {
                            aguArgument = new AguArgument(base, delta, 0, 0, period);
                        } else // no Lynx system
                            aguArgument = new AguArgument(base, delta, modulo, offset, seq.numOfSequences);
                        if (aguArgument.isValid()) {
                            seq.argumentArr[cfgIndx] = new AdaptiveAguArgument(aguArgument);
                            seq.valueType[cfgIndx] = ValueType.CYCLIC_AGU_1D_PATTERN;
                        }
                    }
                } else {
                    int delta2D = 0;
                    boolean delta2Assigned = false;
                    int repeat1d = 0, counter = 0, repeat2d = 0;

                    if (moduloPattern == ModuloPattern.D2ModuloPattern) {
                        // Same row logic as checkAgu2DPattern, applied to the first period only,
                        // with repeat2d counting row ends.
                        for (int cmdIndex = 0; cmdIndex < period - 1; ++cmdIndex) {
                            counter++;
                            int currentDelta = seq.configs[cmdIndex + 1][cfgIndx].value - seq.configs[cmdIndex][cfgIndx].value;

                            if (currentDelta != delta || counter == repeat1d)
                                if (!delta2Assigned) {
                                    delta2D = currentDelta;
                                    delta2Assigned = true;
                                    repeat2d++;
                                    repeat1d = counter;
                                    counter = 0;
                                } else if (counter != repeat1d) {
                                    moduloPattern = ModuloPattern.NoneModuloPattern;
                                    break;
                                } else if (currentDelta != delta2D) {
                                    moduloPattern = ModuloPattern.NoneModuloPattern;
                                    break;
                                } else {
                                    repeat2d++;
                                    counter = 0;
                                }
                        }
                    }

                    // agu modulo has to be used
                    if (moduloPattern == ModuloPattern.D2ModuloPattern && (counter + 1) == repeat1d && period >=
                            OptInterfacesApi.getInstance().getOptCalibration().getMinimumPeriodFor2Dimension()) {
                        // counter+1 == repeat1d requires the last row of the period to be
                        // complete, and repeat2d is raised once more for that last row, which has
                        // no row end inside the period. E.g. 0,1,10,11 repeating: steps 1,9,1 give
                        // delta2D 9, repeat1d 2 and counter 1, so repeat2d becomes 2, inc2D 9+1 =
                        // 10 and modulo 20.
                        repeat2d++;
                        int offset2 = 0, inc1D = delta, inc2D = delta2D + (repeat1d - 1) * delta, modulo = repeat2d * inc2D, base = val0;
                        AguArgument aguArgument;
                        if (HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX) {
                            aguArgument = new AguArgument(base, inc1D, 0, 0, repeat1d, inc2D, 0, 0, repeat2d);
                        } else // no Lynx system
                        {
                            // Falling rows give a negative modulo; only two rows are handled, by
                            // taking absolute values, using inc2D as offset and moving the base
                            // down by it. E.g. 10,11,0,1 repeating gives inc2D -10 and modulo -20,
                            // then inc2D 10, modulo 20, offset 10 and base 0; with more rows the
                            // config is skipped.
                            if (modulo < 0) {
                                if (repeat2d == 2) { // in order to keep High and Low word of modulo the same
                                    inc2D = Math.abs(inc2D);
                                    modulo = Math.abs(modulo);
                                    offset2 = inc2D;
                                    base = val0 - offset2;
                                    aguArgument = new AguArgument(base, inc1D, 0, 0, repeat1d, inc2D, modulo, offset2, AguArgument.maxAguArgRepeat);
                                } else continue;
                            } else aguArgument = new AguArgument(base, inc1D, 0, 0, repeat1d, inc2D, modulo, offset2, AguArgument.maxAguArgRepeat);
                        }

                        if (aguArgument.isValid()) {
                            seq.argumentArr[cfgIndx] = new AdaptiveAguArgument(aguArgument);
                            seq.valueType[cfgIndx] = ValueType.CYCLIC_AGU_2D_PATTERN;
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups NONE columns whose values are identical in every sequence.
     */
    void checkNoneDuplication() {
        Map<Long, List<Integer>> noneDupMap = new HashMap<>();
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            if (seq.valueType[cfgIndx] == ValueType.NONE) {
                long longHashNumber = 0;
                for (int seqIndex = 0; seqIndex < seq.numOfSequences; ++seqIndex)
                {
                    Config cfg = seq.configs[seqIndex][cfgIndx];
                    // Each value is xored into the running number, which is then passed through
                    // HashFunc.longHash before the next sequence.
                    longHashNumber ^= cfg.value;
                    longHashNumber = HashFunc.longHash(longHashNumber);
                }

                // A matching key alone is not enough: the column is compared value by value with
                // the group's first column and joins only when all values match.
                List<Integer> cfgIndexesList = noneDupMap.get(longHashNumber);
                if (cfgIndexesList != null)
                {
                    boolean hashValid = true;
                    for (int seqIndex = 0; seqIndex < seq.numOfSequences; ++seqIndex)
                    {
                        Config currentCfg = seq.configs[seqIndex][cfgIndx];
                        Config reusedCfg = seq.configs[seqIndex][cfgIndexesList.get(0)];
                        if (currentCfg.value.intValue() != reusedCfg.value.intValue())
                        {
                            hashValid = false;
                            break;
                        }
                    }
                    if (hashValid)
                        cfgIndexesList.add(cfgIndx);
                }
                else
                {
                    cfgIndexesList = new ArrayList<>();
                    cfgIndexesList.add(cfgIndx);
                }
                // The list is put back under the same key; a column whose key matched but whose
                // values differ is dropped and stays NONE.
                noneDupMap.put(longHashNumber, cfgIndexesList);
            }
        }
        // now substitute cfg valueType in EqualSequences object
        for (Map.Entry<Long, List<Integer>> entry : noneDupMap.entrySet()) {
            List<Integer> cfgIndexesList = entry.getValue();
            // Single-member groups stay NONE.
            if (cfgIndexesList.size() > 1)
            {
                Integer firstUse = cfgIndexesList.get(0);
                for (Integer cfgIndex : cfgIndexesList)
                {
                    seq.valueType[cfgIndex] = ValueType.NONE_DUPLICATION;
                    // Every member, the first included, maps to the first column, which therefore
                    // maps to itself.
                    seq.noneDupArgumentReuseMap.put(cfgIndex, firstUse);
                    seq.argumentArr[cfgIndex] = new GenericArgument(ArgumentDescriptor.ArgumentType.NormalArgument);
                    // Any duplicated group turns the procedure loop off.
                    seq.procLoopEnabled = false;
                }
            }
        }
    }

    void checkNonePatternInCommandChain() {
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            // Only non-CONSTANT columns at command-chain level whose argument reports isArgument()
            // false are converted into FIFO chunks.
            if ((procLevelType == ProcLevelType.COMMAND_CHAIN_LEVEL_PROC) && !seq.argumentArr[cfgIndx].isArgument() &&
                    seq.valueType[cfgIndx] != ValueType.CONSTANT) {
                // A LinkedHashMap keeps the chunks in start-index order.
                Map<Integer, FifoArgument> adaptiveFifoArg = new LinkedHashMap<>();
                int fifoSequenceIndex = 0, actualFifoDepth;
                for (int seqIndex = 0; seqIndex < seq.numOfSequences; ++seqIndex) {
                    // With D the maximum FIFO depth, a chunk starts at every multiple of D and
                    // fifoSequenceIndex advances by D at the same points, so it equals the chunk's
                    // start; the last chunk takes what is left. E.g. D 8 and 20 sequences give
                    // chunks at 0, 8 and 16 with depths 8, 8 and 4.
                    if (seqIndex % OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth() == 0) {
                        actualFifoDepth = OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth();
                        if (seq.numOfSequences - fifoSequenceIndex < OptInterfacesApi.getInstance().
                                getOptArguments().getFifoArgumentMaxDepth())
                            actualFifoDepth = seq.numOfSequences - fifoSequenceIndex;
                        List<Integer> fifoValuesList = new ArrayList<>();
                        for (int i = fifoSequenceIndex; i < (fifoSequenceIndex + actualFifoDepth); i++)
                            fifoValuesList.add(seq.configs[i][cfgIndx].value);
                        FifoArgument fifoArg = new FifoArgument(false, actualFifoDepth, fifoValuesList, seq.configs[0][cfgIndx].addrStr);
                        adaptiveFifoArg.put(fifoSequenceIndex, fifoArg);
                    }
                    if (seqIndex % OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth() == 0)
                        fifoSequenceIndex += OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth();
                }
                seq.argumentArr[cfgIndx] = new AdaptiveFifoArgument(adaptiveFifoArg);
                // main procedure loop removed when some of address are NONE_PATTERN type
                if (seq.numOfSequences > OptInterfacesApi.getInstance().getOptArguments().getFifoArgumentMaxDepth())
                    seq.procLoopEnabled = false;
            }
        }
    }

    void checkNonePatternUsingAgu1d() {
        for (int cfgIndx = 0; cfgIndx < seq.numOfConfigsInSequence; ++cfgIndx) {
            // Splits each NONE column outside FLN level into runs of equal steps, each run
            // becoming one AGU argument keyed by its start index.
            if (procLevelType != ProcLevelType.FLN_LEVEL_PROC && seq.valueType[cfgIndx] == ValueType.NONE) {
                Map<Integer, AguArgument> adaptiveAguArg = new HashMap<>();
                int changeCounter = 0, stableCounter = 0, currentVal = 0, nextVal = 0, differential = 0, prevSettingInc = 0;
                boolean setArgument = true;
                for (int cmdIndex = 0; cmdIndex < seq.numOfSequences - 1; ++cmdIndex) {
                    currentVal = seq.configs[cmdIndex][cfgIndx].value;
                    nextVal = seq.configs[cmdIndex+1][cfgIndx].value;

                    if (setArgument)
                    {
                        // A run starts here: its base is the current value and its step the next
                        // step.
                        prevSettingInc = nextVal - currentVal;
                        AguArgument aguArg = new AguArgument(currentVal, prevSettingInc);
                        adaptiveAguArg.put(cmdIndex, aguArg);
                        setArgument = false;
                    }
                    else if (differential == nextVal - currentVal) // accumulated differential is continued
                        stableCounter = stableCounter + 1;
                    else {
                        // A different step ends the run; that step is the jump to the next run,
                        // which starts at the following index.
                        changeCounter = changeCounter + 1; setArgument = true; }
                    // differential always holds the last step seen, so stableCounter counts steps
                    // equal to their predecessor.
                    differential = nextVal - currentVal;
                }
                // If the last step broke a run, the last value starts its own run, given the step
                // of the previous run.
                if (setArgument)
                {
                    AguArgument aguArg = new AguArgument(nextVal, prevSettingInc);
                    adaptiveAguArg.put(seq.numOfSequences - 1, aguArg);
                }

                // The adaptive form is used only when equal steps exceed 5 plus two per change
                // plus the calibrated threshold. E.g. 0..9 then 100: argument (0, 1) at 0, eight
                // stable steps, one change and a final argument (100, 1) at 10; 8 > 5+2+T holds
                // when T is 0.
                if (stableCounter > (5 + 2 * changeCounter) + OptInterfacesApi.getInstance().getOptCalibration().getNonePatternUsingAgu1DSavingThreshold())
                {
                    seq.argumentArr[cfgIndx] =  new AdaptiveAguArgument(adaptiveAguArg);
                    seq.valueType[cfgIndx] = ValueType.NONE_PATTERN_USING_ADAPTIVE_AGU_1D;
                    seq.procLoopEnabled = false;
                }
            }
        }
    }

}
