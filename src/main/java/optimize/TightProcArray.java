/*
 * Holds, as a singleton, per network, FLN and RMA, the number of configurations an RMA's queues
 * hold in a baseline pass and in a full-power pass, together with a price built from procedure
 * call counts. It then picks which procedures to drop with a 0/1 knapsack. All work is gated on
 * OptimizationExection.optAutoState. initTightProcArrays and assignTightProcArrays run in
 * TIGHT_PROC_BASELINE to fill "before". assignTightProcArrays and the addTightProcPrice* methods
 * run in TIGHT_PROC_FULL_POWER to fill "after" and the prices. tightProcExec then writes "result",
 * which isRemovedByTightProc reads in TIGHT_PROC_OPT and getTightProcDecisionString formats.
 */
package optimize;

import cfgModel.BankCfg;
import cfgModel.Command;
import cfgModel.FlnBankCfg;
import cfgModel.NwBankCfg;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import constants.OptAutoState;

import dsp.common.Triplet;

import execution.OptimizationExection;

import hwDescManager.common.HwDescApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belnoTia.EqualSequences;

public class TightProcArray {

    private static TightProcArray instance = null;
    //index1-nw , index2-fln , index3-rma, elemnt-number of commands procedures
    private List<TightProcElement[][]> before;
    /**
     * Same shape as before, filled in the full-power pass.
     */
    private List<TightProcElement[][]> after;
    /**
     * Per-cell outcome of tightProcExec: weight is before minus after, and the flags hold the
     * decision.
     */
    private List<TightProcElement[][]> result;
    /**
     * Knapsack output: positions into weightList, priceList and flnRmaList, which are built in
     * parallel by tightProcExec.
     */
    private List<Integer> tightProcResultList;
    
    private List<Integer> weightList;
    private List<Integer> priceList;
    private List<Triplet<Integer, Integer, Integer>> flnRmaList;

    private final int tightProcStep = 1024;

    //index1-nw index2=fln index3-rma,element = number Of calls for Tight Proc Price
    private Map<Integer, Map<Integer,Integer>>[] flnRmaPriceMap;

    private TightProcArray() {


    }

    public static TightProcArray getInstance() {
        if (instance == null) {
            instance = new TightProcArray();

        }
        return instance;
    }

    public int getTightProcStep() {
        return tightProcStep;
    }


    public void initTightProcArrays(BankCfg bank)  {
        // The arrays are only created in the baseline pass, so the later passes reuse them and
        // keep what the baseline stored.
        if (OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_BASELINE) {
            before = new ArrayList<TightProcElement[][]>();
            after = new ArrayList<TightProcElement[][]>();
            result = new ArrayList<TightProcElement[][]>();

            for (NwBankCfg nw : bank.getNwBankCfgList()) {
                // The FLN dimension is the flnIndex of the last FLN in the list plus one, so an
                // FLN whose index is below that maximum still gets a row even when it is absent
                // from the list.
                int numOfFlns = nw.getFlnBankCfgList().get(nw.getFlnBankCfgList().size() - 1).flnIndex + 1;
                int numOfRmas = HwDescApi.getInstance().getControlResourcesApi().getNumberOfRmas();



                before.add(new TightProcElement[numOfFlns][numOfRmas]);
                after.add(new TightProcElement[numOfFlns][numOfRmas]);
                result.add(new TightProcElement[numOfFlns][numOfRmas]);

            }


            int numOfNws = bank.nwBankCfgList.size();
            flnRmaPriceMap = new HashMap[numOfNws];

            for (int nwId = 0; nwId < numOfNws; ++nwId) {
                flnRmaPriceMap[nwId] = new HashMap<>();

            }
        }
    }

    /**
     * Formats one cell as "[weight:price:decision]", for example "[12:3:Removed]". It returns an
     * empty string when the cell has no element.
     */
    public String getTightProcDecisionString(int nwId, int flnIndx, int resourceAllocId) {
        String res = "";
        if (result.get(nwId)[flnIndx][resourceAllocId] != null) {
            CommandProcAction decision = CommandProcAction.Proc;
            if (result.get(nwId)[flnIndx][resourceAllocId].isCommandProcedureToBeRecorded() == false) {
                decision = CommandProcAction.None;
            }
            // Removed is checked last, so it overrides None for procedures dropped by the
            // knapsack.
            if (result.get(nwId)[flnIndx][resourceAllocId].isCommandProcedureRemoved()) {
                decision = CommandProcAction.Removed;
            }
            res = "[" + result.get(nwId)[flnIndx][resourceAllocId].getWeight().toString() + ":" + result.get(nwId)[flnIndx][resourceAllocId].getPrice().toString() + ":" + decision + "]";
        }
        return res;
    }

    public void assignTightProcArrays(NwBankCfg nwBankCfg) {

        int nwId = nwBankCfg.getNetId();
        for (int flnIndx = 0; flnIndx < nwBankCfg.getFlnBankCfgList().size(); ++flnIndx) {
            FlnBankCfg flnBankCfg = nwBankCfg.getFlnBankCfgList().get(flnIndx);
            for (RmaCfg rmaInstance : flnBankCfg.getRmaCfgList()) {
                int numOfConfigsInRma = 0;

                for (Queue queue : rmaInstance.queues) {
                    // The weight of an RMA is the sum of its queues' profiles.
                    numOfConfigsInRma += queue.getProfile();
                }
            if (OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_BASELINE) {

                // The cell is addressed by the FLN's own flnIndex and the RMA's resourceAllocId,
                // not by loop positions.
                before.get(nwId)[flnBankCfg.flnIndex][rmaInstance.resourceAllocId] = new TightProcElement(numOfConfigsInRma);
           
            }


            if (OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_FULL_POWER) {
                                   after.get(nwId)[flnBankCfg.flnIndex][rmaInstance.resourceAllocId] = new TightProcElement(numOfConfigsInRma);
            }
        }
        }

        
    }

    /**
     * Only cells filled in both passes take part. A cell whose weight difference is zero or
     * negative is marked not recorded and stays out of the knapsack, which keeps every knapsack
     * weight positive. The chosen candidates are then marked removed.
     */
    public void tightProcExec(int totalWeight) {
        weightList = new ArrayList<>();
        priceList = new ArrayList<>();
        flnRmaList = new ArrayList<>();


        for (int nwId = 0; nwId < after.size(); ++nwId) {
            for (int flnId = 0; flnId < after.get(nwId).length; ++flnId) {
                // Columns are counted from row 0, since every row of one network's array has the
                // RMA count as its length.
                for (int rmaId = 0; rmaId < after.get(nwId)[0].length; ++rmaId) {
                    if ((before.get(nwId)[flnId][rmaId] != null) && (after.get(nwId)[flnId][rmaId] != null)) {
                        // Unboxes the price stored by addTightProcPrice for this network, FLN and
                        // RMA, so that price must have been stored before this runs.
                        int price = flnRmaPriceMap[nwId].get(flnId).get(rmaId);

                        result.get(nwId)[flnId][rmaId] = new TightProcElement(before.get(nwId)[flnId][rmaId].weight - after.get(nwId)[flnId][rmaId].weight, price);
                        if (result.get(nwId)[flnId][rmaId].weight <= 0) {
                            result.get(nwId)[flnId][rmaId].commandProcedureToBeRecorded = false;
                        }
                        if (result.get(nwId)[flnId][rmaId].commandProcedureToBeRecorded==true) {
                            weightList.add(result.get(nwId)[flnId][rmaId].weight);
                            priceList.add(result.get(nwId)[flnId][rmaId].price);
                            flnRmaList.add(new Triplet(nwId, flnId, rmaId));
                        }
                    }
                }
            }
        }


        Integer[] weightArray = new Integer[weightList.size()];
        weightArray = weightList.toArray(weightArray);

        Integer[] priceArray = new Integer[priceList.size()];
        priceArray = priceList.toArray(priceArray);

        // Capacity is totalWeight, and the items are the recorded candidates in the order
        // collected above.
        tightProcAlg(totalWeight, weightArray, priceArray, weightArray.length);

        // Maps each chosen position back to its cell through flnRmaList.
        for (Integer index : tightProcResultList) {
            int nwId = flnRmaList.get(index).getFirst();
            int flnId = flnRmaList.get(index).getSecond();
            int rmaId = flnRmaList.get(index).getThird();
            result.get(nwId)[flnId][rmaId].commandProcedureToBeRecorded = false;
            result.get(nwId)[flnId][rmaId].commandProcedureRemoved = true;
            
            
        }
    }

    
    /**
     * Only in the full-power pass. For each recorded sequence the price of its RMA grows by
     * numOfSequences times the command-chain call count times the FLN call count, plus
     * numOfArguments. For example, 3 sequences, a chain count of 0 taken as 1, an FLN count of 2
     * and 4 arguments add 3*1*2+4 = 10.
     */
    public void addTightProcPrice(NwBankCfg nwBank, FlnBankCfg fln, List<EqualSequences> listOfConfigurationsOfSequences)
    {
          if (OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_FULL_POWER)
          {

              Map<Integer, Integer> rmaPriceaMap = new HashMap<>();

              int [] rmaPriceArray = new int[HwDescApi.getInstance().getControlResourcesApi().getNumberOfRmas()];
              Arrays.fill(rmaPriceArray, 0);

              for (EqualSequences<Command> sequences : listOfConfigurationsOfSequences)
              {
                  if (sequences.recordProcedure)
                  {
                        int rmaId = sequences.configs[0][0].getFlnRmaQ().getSecond();

                       int commandsChainFactor = sequences.ptrToSequence[0].getNumberOfCommandsChainCalls();
                       // The FLN call count comes from the FLN that holds the sequence's first
                       // config, not from the fln argument, and it is the counter that
                       // addTightProcPriceFln increases.
                       int flnFactor = nwBank.getFlnBankCfgList().get(sequences.configs[0][0].getFlnIndexInList()).getFlnRmaNumberOfCalls()[rmaId];

                        //a zero call count is counted as a single call
                        if (commandsChainFactor==0) commandsChainFactor=1;
                        if (flnFactor==0) flnFactor=1;

                        rmaPriceArray[rmaId] += sequences.numOfSequences*commandsChainFactor*flnFactor+sequences.numOfArguments;

                  }
               }


              for (int rmaId = 0; rmaId < HwDescApi.getInstance().getControlResourcesApi().getNumberOfRmas(); ++rmaId)
              {
                 // RMA 0 always keeps its summed price. Any other RMA is priced 1 when some RMA of
                 // this FLN is of SdspC type.
                 if (rmaId==0) rmaPriceaMap.put(rmaId, rmaPriceArray[rmaId]);
                 else
                 {
                     if (isDpscActiveInFln(fln)) rmaPriceaMap.put(rmaId, 1);
                     else rmaPriceaMap.put(rmaId, rmaPriceArray[rmaId]);
                 }

              }



              // Replaces any earlier price map for this FLN.
              flnRmaPriceMap[nwBank.getNetId()].put(fln.flnIndex, rmaPriceaMap);
          }
    }

    /**
     * Only in the full-power pass. Every command in the chain that the first sequence's procedure
     * describes gets the same new call count: the first sequence's current count plus
     * numOfSequences. A count of 2 with 3 sequences sets each command to 5.
     */
    public void addTightProcPriceCommandsChain(List<EqualSequences> listOfConfigurationsOfSequences) {


        if (OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_FULL_POWER)
        {
            for (EqualSequences<Command> sequences : listOfConfigurationsOfSequences)
            {
                if (sequences.recordProcedure)
                {

                    Queue queue=sequences.ptrToSequence[0].procDesc.commandsChainQueue;
                    int firstCommandIndex=sequences.ptrToSequence[0].procDesc.commandsChainIndexInQueue;
                    int numberOfCommandsInChain = sequences.ptrToSequence[0].procDesc.commandsChainNumberOfCommandsInChain;
                    int numberOfCommandsChainCalls = sequences.ptrToSequence[0].getNumberOfCommandsChainCalls();

                    for (int commandIndex = firstCommandIndex; commandIndex < firstCommandIndex+numberOfCommandsInChain; ++commandIndex) {
                        queue.commandList.get(commandIndex).setNumberOfCommandsChainCalls(
                    numberOfCommandsChainCalls  + sequences.numOfSequences);

                    }

                }

           }
        }

    }

   /**
    * Only in the full-power pass. It adds numOfSequences to the call counter of the FLN and RMA
    * that hold each recorded sequence's first config, and addTightProcPrice reads this counter as
    * its FLN factor.
    */
   public void addTightProcPriceFln(NwBankCfg bankCfg , List<EqualSequences> listOfConfigurationsOfSequences) {

        if (OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_FULL_POWER)
        {
            for (EqualSequences<Command> sequences : listOfConfigurationsOfSequences)
            {
                if (sequences.recordProcedure)
                {

                    FlnBankCfg fln=bankCfg.getFlnBankCfgList().get(sequences.configs[0][0].getFlnIndexInList());
                    int rmaId = sequences.configs[0][0].getFlnRmaQ().getSecond();

                    fln.getFlnRmaNumberOfCalls()[rmaId] +=sequences.numOfSequences;

                }
              }
        }



   }
     
    //only checked in the TIGHT_PROC_OPT state, since "result" is built by the tight proc flow;
    //a procedure without a tight proc decision is kept
    public boolean isRemovedByTightProc(int nwId, int flnIndex, int resourceAllocId) {

      if ((OptimizationExection.optAutoState == OptAutoState.TIGHT_PROC_OPT) &&
            ((result.get(nwId)[flnIndex][resourceAllocId] != null) &&
               (result.get(nwId)[flnIndex][resourceAllocId].isCommandProcedureToBeRecorded() == false)))
            return true;



        return false;
    }

    private boolean isDpscActiveInFln(FlnBankCfg fln)
    {
        for (RmaCfg rma : fln.rmaCfgList)
        {
          if (rma.getProcType().isTypeSdspC()) return true;

        }

      return false;
    }

    /**
     * Classic 0/1 knapsack: cell [i][w] is the best total price using the first i candidates
     * within weight w. The table has (numberOfProcs+1)*(totalWeight+1) ints. A capacity or a
     * candidate count of zero or less leaves the result list empty.
     */
    private void tightProcAlg(Integer totalWeight, Integer[] weightArr, Integer[] priceArr, int numberOfProcs) {
        tightProcResultList = new ArrayList<>();
        if (totalWeight <= 0) {
            return;
        }
        if (numberOfProcs <= 0) {
            return;
        }


        int[][] TightProcMatrix = new int[numberOfProcs + 1][totalWeight + 1];

        for (int index = 0; index <= numberOfProcs; ++index) {
            for (int weight = 0; weight <= totalWeight; ++weight) {
                if (index == 0 || weight == 0) {
                    TightProcMatrix[index][weight] = 0;
                } else if (weightArr[index - 1] <= weight) {
                    TightProcMatrix[index][weight] = Math.max(priceArr[index - 1] + TightProcMatrix[index - 1][weight - weightArr[index - 1]], TightProcMatrix[index - 1][weight]);
                } else {
                    TightProcMatrix[index][weight] = TightProcMatrix[index - 1][weight];
                }
            }
        }

        // Backtracks from the last candidate: a candidate is chosen where its row differs from the
        // row above. With capacity 5, weights {2,3,4} and prices {3,4,5}, the best price is 7; row
        // 3 equals row 2, so candidate 2 is skipped, then candidates 1 and 0 are added, giving
        // [1,0].
        int index;
        int weight = totalWeight;
        int res = TightProcMatrix[numberOfProcs][totalWeight];
        for (index = numberOfProcs; (index > 0) && (res > 0); index--) {
            if (res != TightProcMatrix[index - 1][weight]) {
                tightProcResultList.add(index - 1);
                res -= priceArr[index - 1];
                weight -= weightArr[index - 1];
            }
        }

    }

    /**
     * Decision labels printed by getTightProcDecisionString.
     */
    enum CommandProcAction {

        None, Proc, Removed
    }
}
