/*
 * Holds global counters and per-FLN distributions gathered during optimization. They cover
 * networks, FLNs, recorded queues, commands and chains, argument use and deficiency per kind,
 * constant savings and nones out of procedures. Every field is public and static, so all callers
 * share one set, and nothing here resets them. Each usage counter keeps a total, a per-FLN map and
 * a running maximum of the per-FLN values. Each attempts value keeps the highest argument position
 * seen. The start and end calls for nones bracket one FLN's work to find the FLN with the most.
 */
package analysis;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OptProfiler {
    public static List<String> rmaGenList = new ArrayList<>();
    public static List<String> rmaGenCloneList = new ArrayList<>();
    public static int numOfNetwroks = 0;
    public static int numOfFLNs = 0;
    public static int numOfRecordedQueues = 0;
    public static int numOfRecordedCommandsChain = 0;
    public static int numOfRecordedCommands = 0;
    // optimization parameters
    public static int numOfLoops = 0;
    public static int totalNumOfSimpleArgumentsUsed = 0;
    public static int totalNumOfAgu1DArgumentsUsed = 0;
    public static int totalNumOfAgu2DArgumentsUsed = 0;
    public static int totalNumOfFifoArgumentsUsed = 0;
    public static int maxNumOfSimpleArgumentsUsed = 0;
    public static int maxNumOfAgu1DArgumentsUsed = 0;
    public static int maxNumOfAgu2DArgumentsUsed = 0;
    public static int maxNumOfFifoArgumentsUsed = 0;
    public static int maxNumOfFifoArgumentsDepth = 0;
    public static int maxNumOfSimpleArgumentsAttempts = 0;
    public static int maxNumOfAgu1DArgumentsAttempts = 0;
    public static int maxNumOfAgu2DArgumentsAttempts = 0;
    public static int maxNumOfFifoArgumentsAttempts = 0;

    /**
     * These TreeMaps are keyed by FLN id, so iteration comes out in ascending FLN order; values
     * are use counts.
     */
    public static Map<Integer, Integer> simpleArgumentUsageDistribution = new TreeMap<>();
    public static Map<Integer, Integer> agu1DArgumentUsageDistribution = new TreeMap<>();
    public static Map<Integer, Integer> agu2DArgumentUsageDistribution = new TreeMap<>();
    public static Map<Integer, Integer> fifoArgumentUsageDistribution = new TreeMap<>();
    /**
     * Values here are summed FIFO depths per FLN, not counts.
     */
    public static Map<Integer, Integer> fifoArgumentDepthDistribution = new TreeMap<>();

    public static int simpleArgumentDeficiency = 0;
    public static int agu1ArgumentDeficiency = 0;
    public static int agu2ArgumentDeficiency = 0;
    public static int fifoArgumentDeficiency = 0;

    /**
     * Deficiency maps are keyed by FLN id and hold how many arguments of each kind were short for
     * that FLN.
     */
    public static Map<Integer, Integer> simpleArgumentDeficiencyDistribution = new TreeMap<>();
    public static Map<Integer, Integer> agu1ArgumentDeficiencyDistribution = new TreeMap<>();
    public static Map<Integer, Integer> agu2ArgumentDeficiencyDistribution = new TreeMap<>();
    public static Map<Integer, Integer> fifoArgumentDeficiencyDistribution = new TreeMap<>();

    //number of constant saving in optimization
    public static int FlnConstSaving = 0;
    public static int NwConstSaving = 0;
    public static int FlnIntersectionConstSaving = 0;
    public static int CachedConfigsSaving = 0;


    //number of nones out of procedures and their max
    public static int numOfNonesOutOfProc = 0;
    /**
     * This is the largest increase of numOfNonesOutOfProc seen within one start and end bracket.
     */
    public static int maxNumOfNonesOutOfProcInOneProc = 0;
    /**
     * It stays -1 until a bracket has a strictly positive increase.
     */
    public static int flnIdOfMaxNumOfNonesOutOfProcInOneProc = -1;
    /**
     * It holds the running total as a snapshot after the start call, and the bracket's increase
     * after the end call.
     */
    public static int lastNumOfNonesOutOfProcInOneProc = 0;

    public static void addToNumOfNonesOutOfProc(int numOfNones){
        numOfNonesOutOfProc += numOfNones;
    }

    public static void startSeqNumOfNonesOutOfProcInOneProc(){
        // This must run before endSeqNumOfNonesOutOfProcInOneProc for the same FLN, or the
        // difference is taken from a stale snapshot.
        lastNumOfNonesOutOfProcInOneProc = numOfNonesOutOfProc;
    }

    public static void endSeqNumOfNonesOutOfProcInOneProc(int flnId){
        // For example, a total of 10 at start and 17 at end gives 7 for this FLN. Only a strictly
        // greater value replaces the maximum, so ties keep the earlier FLN.
        lastNumOfNonesOutOfProcInOneProc = numOfNonesOutOfProc - lastNumOfNonesOutOfProcInOneProc;
        if(lastNumOfNonesOutOfProcInOneProc > maxNumOfNonesOutOfProcInOneProc) {
            maxNumOfNonesOutOfProcInOneProc = lastNumOfNonesOutOfProcInOneProc;
            flnIdOfMaxNumOfNonesOutOfProcInOneProc = flnId;
        }
    }

    public static int getNumOfNonesOutOfProc(){
        return numOfNonesOutOfProc;
    }

    public static int getMaxNumOfNonesOutOfProcInOneProc(){
        return maxNumOfNonesOutOfProcInOneProc;
    }

    public static void incNumOfRecordedQueues() {
        numOfRecordedQueues++;
    }

    public static void incNumOfRecordedCommands() {
        numOfRecordedCommands++;
    }

    public static void incNumOfRecordedCommandsChain() {
        numOfRecordedCommandsChain++;
    }

    static public void incNumOfSimpleArgumentUsed(int flnId) {
        totalNumOfSimpleArgumentsUsed++;
        simpleArgumentUsageDistribution.merge(flnId, 1, Integer::sum); // Increase or initialize the count
        // The maximum tracks the largest per-FLN count, not the total. If FLN 2 is used three
        // times and FLN 5 once, the total is 4 and the maximum is 3.
        if(simpleArgumentUsageDistribution.get(flnId) > maxNumOfSimpleArgumentsUsed) {

            maxNumOfSimpleArgumentsUsed = simpleArgumentUsageDistribution.get(flnId);
        }
    }

    static public void incNumOfAgu1DArgumentUsed(int flnId) {
        totalNumOfAgu1DArgumentsUsed++;
        agu1DArgumentUsageDistribution.merge(flnId, 1, Integer::sum);
        if(agu1DArgumentUsageDistribution.get(flnId) > maxNumOfAgu1DArgumentsUsed) {
            maxNumOfAgu1DArgumentsUsed = agu1DArgumentUsageDistribution.get(flnId);
        }
    }

    static public void incNumOfAgu2DArgumentUsed(int flnId) {
        totalNumOfAgu2DArgumentsUsed++;
        agu2DArgumentUsageDistribution.merge(flnId, 1, Integer::sum); // Increase or initialize the count
        if(agu2DArgumentUsageDistribution.get(flnId) > maxNumOfAgu2DArgumentsUsed){
            maxNumOfAgu2DArgumentsUsed = agu2DArgumentUsageDistribution.get(flnId);
        }
    }

    static public void incNumOfFifoArgumentUsed(int flnId, int depth) {
        totalNumOfFifoArgumentsUsed++;
        fifoArgumentUsageDistribution.merge(flnId, 1, Integer::sum); // Increase or initialize the count
        // Depth is merged as a sum, so maxNumOfFifoArgumentsDepth is the largest total depth over
        // FLNs, not the deepest single argument.
        fifoArgumentDepthDistribution.merge(flnId, depth, Integer::sum); // Increase or initialize the total depth
        if(fifoArgumentUsageDistribution.get(flnId) > maxNumOfFifoArgumentsUsed){
            maxNumOfFifoArgumentsUsed = fifoArgumentUsageDistribution.get(flnId);
        }
        if(fifoArgumentDepthDistribution.get(flnId) > maxNumOfFifoArgumentsDepth) {
            maxNumOfFifoArgumentsDepth = fifoArgumentDepthDistribution.get(flnId);
        }
    }

    public static void incSimpleArgumentDeficiency(int flnId) {
        // Simple deficiency has only this one-step form, while the other kinds also accept a
        // count.
        ++simpleArgumentDeficiency;
        simpleArgumentDeficiencyDistribution.merge(flnId, 1, Integer::sum); // Increase or initialize the count
    }

    public static void incAgu1ArgumentDeficiency(int flnId) {
        incAgu1ArgumentDeficiency(flnId, +1);
    }

    /**
     * The count is added as given, so a negative count lowers both the total and that FLN's entry.
     */
    public static void incAgu1ArgumentDeficiency(int flnId, int count) {
        agu1ArgumentDeficiency += count;
        agu1ArgumentDeficiencyDistribution.merge(flnId, count, Integer::sum); // Increase or initialize the count
    }

    public static void incAgu2ArgumentDeficiency(int flnId) {
        incAgu2ArgumentDeficiency(flnId, 1);
    }

    public static void incAgu2ArgumentDeficiency(int flnId, int count) {
        agu2ArgumentDeficiency += count;
        agu2ArgumentDeficiencyDistribution.merge(flnId, count, Integer::sum); // Increase or initialize the count
    }

    public static void incFifoArgumentDeficiency(int flnId) {
        incFifoArgumentDeficiency(flnId, 1);
    }

    public static void incFifoArgumentDeficiency(int flnId, int count) {
        fifoArgumentDeficiency += count;
        fifoArgumentDeficiencyDistribution.merge(flnId, count, Integer::sum); // Increase or initialize the count
    }

    public static void setMaxNumOfSimpleArgumentsAttempts(int argumentNumber) {
        // Simple argument numbers are taken as they are, without the shift applied to the other
        // kinds.
        maxNumOfSimpleArgumentsAttempts = Math.max(maxNumOfSimpleArgumentsAttempts, argumentNumber);
    }

    /**
     * Applying the single-number update to every member leaves the largest of them, or the old
     * value if it was larger.
     */
    public static void setMaxNumOfSimpleArgumentsAttempts(Set<Integer> argSet) {
        for(Integer arg:argSet) {
            setMaxNumOfSimpleArgumentsAttempts(arg);
        }
    }

    // argument numbers are shifted by the first index of their argument kind
    public static void setMaxNumOfAgu1DArgumentsAttempts(int argumentNumber) {
        // An argument numbered FirstAgu1DArgumentNumber + 2 records 3. Numbers below the first of
        // the kind give 0 or less and never raise the maximum above its starting 0.
        maxNumOfAgu1DArgumentsAttempts = Math.max(maxNumOfAgu1DArgumentsAttempts, argumentNumber - ArgumentResourcesCaracalTiger.FirstAgu1DArgumentNumber + 1);
    }

    public static void setMaxNumOfAgu1DArgumentsAttempts(Set<Integer> argSet) {
        for(Integer arg:argSet) {
            setMaxNumOfAgu1DArgumentsAttempts(arg);
        }
    }

    public static void setMaxNumOfAgu2DArgumentsAttempts(int argumentNumber) {
        // This uses the same shift as the AGU1D case, based on the first AGU2D argument number.
        maxNumOfAgu2DArgumentsAttempts = Math.max(maxNumOfAgu2DArgumentsAttempts, argumentNumber - ArgumentResourcesCaracalTiger.FirstAgu2DArgumentNumber + 1);
    }

    public static void setMaxNumOfAgu2DArgumentsAttempts(Set<Integer> argSet) {
        for(Integer arg:argSet) {
            setMaxNumOfAgu2DArgumentsAttempts(arg);
        }
    }

    public static void setMaxNumOfFifoArgumentsAttempts(int argumentNumber) {
        // This uses the same shift again, so a maximum of 4 means FIFO positions up to the fourth
        // were tried.
        maxNumOfFifoArgumentsAttempts = Math.max(maxNumOfFifoArgumentsAttempts, argumentNumber - ArgumentResourcesCaracalTiger.FirstFifoArgumentNumber + 1);
    }

    public static void setMaxNumOfFifoArgumentsAttempts(Set<Integer> argSet) {
        for(Integer arg:argSet) {
            setMaxNumOfFifoArgumentsAttempts(arg);
        }
    }

    public static void incNumOfLoops() {
        numOfLoops++;
    }

    public static void incFlnConstSaving() {
        FlnConstSaving++;
    }

    public static void incNwConstSaving() {
        NwConstSaving++;
    }

    /**
     * This adds a whole batch at once, unlike the other saving counters, which step by one.
     */
    public static void addToFlnIntersectionConstSaving(int numOfConst) { FlnIntersectionConstSaving += numOfConst; }

    public static void incCachedConfigsSaving() {
        CachedConfigsSaving++;
    }

    public static void incNumOfNetwroks() {
        numOfNetwroks++;
    }

    public static void incNumOfFLNs() {
        numOfFLNs++;
    }
}
