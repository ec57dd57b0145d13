/*
 * Turns queue content into procedures: a body framed by start and return commands is built once
 * per procedure id, and each caller's content is replaced by a call command. ProceduresExist
 * records which ids already have a body, so addProc, addCommandProc and addCommandChainProc run
 * the addNew* builder only for unseen ids and then always run the addCall* rewriter. Whole-queue
 * procedures get their own new queue appended to rmaCfg.queues, while single-command and chain
 * procedures share one queue per queue id held in proceduresQueue. Both static fields keep their
 * contents between calls until clearAddProcedure replaces them.
 */
package galvoTor.procedureHandler.Common;

import analysis.OptProfiler;

import cfgModel.Command;
import cfgModel.CommandType;
import cfgModel.FlnBankCfg;
import cfgModel.NestLevel;
import cfgModel.Queue;
import cfgModel.RmaCfg;

import evsaTec.common.OptInterfacesApi;

import controlResources.common.ArgumentResources;
import controlResources.common.ResourceAllocCfg;
import controlResources.common.RmaId;

import dsp.common.TestOptions;
import dsp.common.enums.ProcTypes;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class AddProcedure {

    /**
     * Size of proceduresQueue; the queue id from ResourceAllocCfg.getQueueId indexes it and must
     * stay below 128.
     */
    public final static int numberOfProcQueues = 128; // maximum number of procedure queues

    /**
     * Ids whose body was already built; a repeated id only gets another call inserted.
     */
    public  static Set<Integer> ProceduresExist = new HashSet<>();
    /**
     * Filled lazily by addNewCommandProc and addNewCommandChainProc: the first procedure for a
     * queue id creates the slot's Queue, and later ones append to it.
     */
    public static Queue[] proceduresQueue = new Queue[numberOfProcQueues]; //array of procedures (Queues)


    /**
     * Each RMA in the bank gets a procedure id from ArgumentResources, stored on the first queue
     * whose nestLevel equals NONE_PROC's ordinal. addNewProc and addCallProc later find the queue
     * by that callProcId. A matching queue must exist, or List.get throws
     * IndexOutOfBoundsException.
     */
    public static void setNwProc(FlnBankCfg fln, NestLevel nestLevel) {

        for (RmaCfg rmaCfg : fln.rmaCfgList) {
            int procId = ArgumentResources.getNwProcId();
            int queueIndex = 0;
            while (rmaCfg.queues.get(queueIndex).nestLevel != NestLevel.NONE_PROC.ordinal()) {
                queueIndex++;
            }
            rmaCfg.queues.get(queueIndex).callProcId = procId;
            addProc(rmaCfg, procId, nestLevel);
        }
    }

    public static void clearQueuesPtrs() {
        // Only the first numberOfProcQueues / 2 = 64 slots are reset, and ProceduresExist is left
        // as it is; clearAddProcedure instead replaces both fields.
        for (int i = 0; i < numberOfProcQueues / 2; i++) {
            proceduresQueue[i] = null; //clear pointer to the queue array of pointers
        }
    }

    public static void clearAddProcedure() {
        ProceduresExist = new HashSet<>();
        proceduresQueue = new Queue[numberOfProcQueues];
    }

    public static void addProc(RmaCfg rmaCfg, int procId, NestLevel nestLevel) {
        // The body is built before the call is inserted because addNewProc adds the calling queue
        // as the handler and addCallProc then clears that same queue.
        if (!ProceduresExist.contains(procId)) {
            addNewProc(rmaCfg, procId, nestLevel);
            ProceduresExist.add(procId);
        }
        addCallProc(rmaCfg, procId, nestLevel);
    }

    /**
     * Builds a new queue [start, handler, return] for procId and appends it to rmaCfg.queues. The
     * handler is the queue whose callProcId matches, and the search stops only at a match.
     */
    public static void addNewProc(RmaCfg rmaCfg, int procId, NestLevel nestLevel) {
        int queueIndex = 0;
        //Find the queue that calls this procedure
        while(rmaCfg.queues.get(queueIndex).callProcId != procId) queueIndex++;
        Integer qId = ResourceAllocCfg.getQueueId(rmaCfg.procType, nestLevel.ordinal());

        TestOptions.getInstance().logger.debug( nestLevel + " RMA ID = " + rmaCfg.resourceAllocId + " " +
                                                  String.valueOf(rmaCfg.procType) + " ProcId:" + procId);
        Queue procQueue = new Queue(qId, nestLevel.ordinal());
        //Start procedure
        Command startProcCommand = Procedure.getCmndStartProcedure(procId);
        startProcCommand.commandType = CommandType.PROC_COMMAND;
        procQueue.add(startProcCommand);
        //Handler
        procQueue.add(rmaCfg.queues.get(queueIndex));
        //Return procedure
        Command retFromProcCommand = Procedure.getCmndRetProcedure(procId, rmaCfg.procType);
        retFromProcCommand.commandType = CommandType.PROC_COMMAND;
        procQueue.add(retFromProcCommand);

        // Only FLN-level procedures of RMAs other than the control RMA are counted by OptProfiler
        // and lose their two leading Wait commands. The chip-specific IOptProcedures flags them,
        // and this loop deletes every flagged command after resetting its flag to false.
        if(nestLevel == NestLevel.FLN_PROC_NEST_LEVEL && !rmaCfg.resourceAllocId.equals(RmaId.getRmaId(ProcTypes.CONTROL))) {
            OptProfiler.incNumOfRecordedQueues();
            
            OptInterfacesApi.getInstance().getOptProcedures().removeWaitForControl(procQueue);
            ListIterator<Command> commandToRemoveIterator = procQueue.commandList.listIterator();
            while(commandToRemoveIterator.hasNext()) {
                Command curCommand = commandToRemoveIterator.next();
                if (curCommand.procDesc.toBeRemoved) {
                    curCommand.procDesc.toBeRemoved = false;
                    commandToRemoveIterator.remove();
                }
            }
        }

        // Appending leaves the calling queue's index unchanged.
        rmaCfg.queues.add(procQueue);
    }

    /**
     * Rewrites the calling queue in place. At FLN nest level it first saves argCommandBeforeProc
     * and the commands at indices 0 and 1, because clear() would lose them, so that queue must
     * hold at least two commands. The result is at most [wait, semaphore wait, argument, call],
     * and at other levels just [call].
     */
    public static void addCallProc(RmaCfg rmaCfg, int procId, NestLevel nestLevel) {
        //Replace the queue's content with a procedure call
        List<Queue> queues = rmaCfg.queues;
        Command argCommand = null;
        Command waitCommand = null;
        Command semWaitForNothingCommand = null;
        int queueIndex = 0;
        //Find right queue
        while(queues.get(queueIndex).callProcId != procId) queueIndex++;
        //Save all arguments that should be on top of queue
        //Wait command
        if(nestLevel == NestLevel.FLN_PROC_NEST_LEVEL) {
            argCommand = queues.get(queueIndex).argCommandBeforeProc;
            waitCommand = queues.get(queueIndex).commandList.get(0); //Get WAIT command from original queue 
            semWaitForNothingCommand = queues.get(queueIndex).commandList.get(1); //Get SEMA_WAIT = -1 command from original queue
        }
        //Clear queue
        queues.get(queueIndex).clear();

        //Inject wait and argument back to the top of the queue
        if(nestLevel == NestLevel.FLN_PROC_NEST_LEVEL) {
            // The saved wait pair goes back only for non-control RMAs on systems other than LYNX;
            // otherwise the queue starts with the argument or the call.
            if(!rmaCfg.resourceAllocId.equals(RmaId.getRmaId(ProcTypes.CONTROL)) && HwDescApi.getInstance().getCrSystem() != HwDescSystems.LYNX) {
                queues.get(queueIndex).add(waitCommand);
                queues.get(queueIndex).add(semWaitForNothingCommand);
            }
            // The argument is re-added only when present and non-empty, and the queue's
            // argCommandBeforeProc is then set to null.
            if(argCommand != null && !argCommand.isEmpty()) {
                queues.get(queueIndex).add(argCommand);
                queues.get(queueIndex).argCommandBeforeProc = null;
            }
        }
        //Add call procedure
        Command callProcCommand = Procedure.getCmndCallProcedure(procId, rmaCfg.procType);
        callProcCommand.commandType = CommandType.PROC_COMMAND;
        queues.get(queueIndex).add(callProcCommand);
    }

  /**
   * previous() then next() returns the element the iterator last returned and leaves the cursor
   * where it was. next() must therefore already have been called, and the cursor sits just past
   * the chain's first command.
   */
  public static void addCommandChainProc(RmaCfg rmaCfg, ListIterator<Queue> queueListIterator,
                                            ListIterator<Command> commandListIterator, int procId, NestLevel nestLevel) {

    commandListIterator.previous();
    Command commandToProc = commandListIterator.next();
    commandToProc.procDesc.commandsChainCallProcId = -1;
    if (!ProceduresExist.contains(procId)) {
      addNewCommandChainProc(commandToProc, queueListIterator, rmaCfg, procId, nestLevel);
      ProceduresExist.add(procId);
    }
    addCallCommandChainProc(commandListIterator, rmaCfg, procId);
  }

  /**
   * Same flow for a single command: callProcId is reset to -1, the body is built once per id, and
   * the command is replaced by a call.
   */
  public static void addCommandProc(RmaCfg rmaCfg, ListIterator<Queue> queueListIterator,
                                            ListIterator<Command> commandListIterator, int procId, NestLevel nestLevel) {

    commandListIterator.previous();
    Command commandToProc = commandListIterator.next();
    commandToProc.procDesc.callProcId = -1;
    if (!ProceduresExist.contains(procId)) {
      addNewCommandProc(commandToProc, queueListIterator, rmaCfg, procId, nestLevel);
      ProceduresExist.add(procId);
    }
    addCallCommandProc(commandListIterator, rmaCfg, procId);
  }

    /**
     * Appends [start, enable engines, the chain's commands, optional argument, return] to the
     * shared queue for this queue id. On first use that queue is created and inserted into the
     * queue list at queueListIterator's cursor.
     */
    public static void addNewCommandChainProc(Command commandToProc, ListIterator<Queue> queueListIterator, RmaCfg rmaCfg,
            int procId, NestLevel nestLevel) {
        OptProfiler.incNumOfRecordedCommandsChain();
        TestOptions.getInstance().logger.debug(nestLevel + " RMA ID = " + rmaCfg.resourceAllocId + " " +
                                                               String.valueOf(rmaCfg.procType) + " ProcId: " + procId);
        Integer QueueIndex = ResourceAllocCfg.getQueueId(rmaCfg.procType, nestLevel.ordinal());

        if (proceduresQueue[QueueIndex] == null) {
            proceduresQueue[QueueIndex] = new Queue(QueueIndex, nestLevel.ordinal());
            queueListIterator.add(proceduresQueue[QueueIndex]);
        }
        Queue procQueue = proceduresQueue[QueueIndex];

        //Start procedure
        Command startProcCommand = Procedure.getCmndStartProcedure(procId);
        startProcCommand.commandType = CommandType.PROC_COMMAND;
        procQueue.add(startProcCommand);
        //Enable engine config
        Command enableEnginesCommand = new Command(false);
        enableEnginesCommand.add(Procedure.getRmaCfgLastState(rmaCfg.procType));
        procQueue.add(enableEnginesCommand);
        //chain procedure
        int numberOfCommandsInChain = commandToProc.procDesc.commandsChainNumberOfCommandsInChain;
        Queue currentQueue = commandToProc.procDesc.commandsChainQueue;
        // The chain is read from commandsChainQueue, starting at the first element equal to
        // commandToProc; with index 4 and 3 commands in the chain, commands 4, 5 and 6 are added.
        int commandIndexInQueue = currentQueue.commandList.indexOf(commandToProc);

        for (int commandIndex = commandIndexInQueue; commandIndex < commandIndexInQueue + numberOfCommandsInChain; commandIndex++) {
            Command commandToRecord = currentQueue.commandList.get(commandIndex);
            procQueue.add(commandToRecord);
        }
        // append the argument command that follows the procedure
        if (commandToProc.procDesc.argCommandAfterProc != null) {
            procQueue.add(commandToProc.procDesc.argCommandAfterProc);
            commandToProc.procDesc.argCommandAfterProc = null;
        }
        //Return procedure
        Command retFromProcCommand = Procedure.getCmndRetProcedure(procId, rmaCfg.procType);
        retFromProcCommand.commandType = CommandType.PROC_COMMAND;
        procQueue.add(retFromProcCommand);
    }

  /**
   * Single-command form of addNewCommandChainProc: [start, enable engines, commandToProc, optional
   * argument, return].
   */
  public static void addNewCommandProc(Command commandToProc, ListIterator<Queue> queueListIterator, RmaCfg rmaCfg,
                                           int procId, NestLevel nestLevel) {
    OptProfiler.incNumOfRecordedCommands();
    TestOptions.getInstance().logger.debug(nestLevel + " RMA ID = " + rmaCfg.resourceAllocId + " " +
            String.valueOf(rmaCfg.procType) + " ProcId: " + procId);
    Integer QueueIndex = ResourceAllocCfg.getQueueId(rmaCfg.procType, nestLevel.ordinal());

    if (proceduresQueue[QueueIndex] == null) {
      proceduresQueue[QueueIndex] = new Queue(QueueIndex, nestLevel.ordinal());
      queueListIterator.add(proceduresQueue[QueueIndex]);
    }
    Queue procQueue = proceduresQueue[QueueIndex];

    //Start procedure
    Command startProcCommand = Procedure.getCmndStartProcedure(procId);
    startProcCommand.commandType = CommandType.PROC_COMMAND;
    procQueue.add(startProcCommand);
    //Enable engine config
    Command enableEnginesCommand = new Command(false);
    enableEnginesCommand.add(Procedure.getRmaCfgLastState(rmaCfg.procType));
    procQueue.add(enableEnginesCommand);
    procQueue.add(commandToProc);
    // append the argument command that follows the procedure
    if (commandToProc.procDesc.argCommandAfterProc != null) {
      procQueue.add(commandToProc.procDesc.argCommandAfterProc);
      commandToProc.procDesc.argCommandAfterProc = null;
    }
    //Return procedure
    Command retFromProcCommand = Procedure.getCmndRetProcedure(procId, rmaCfg.procType);
    retFromProcCommand.commandType = CommandType.PROC_COMMAND;
    procQueue.add(retFromProcCommand);
  }

  /**
   * Replaces the chain in the command list with [argument, call, enable engines]. A loop procedure
   * with procLoopValue above 0 gets a looping call and a non-loop one gets a plain call. A loop
   * whose count is 0 or less gets no call, so only the chain's removal happens.
   */
  public static void addCallCommandChainProc(ListIterator<Command> commandListIterator, RmaCfg rmaCfg,
                                         int procId) {
    commandListIterator.previous();
    Command commandToProc = commandListIterator.next();
    //Store arg assignements and replace
    Command aguArgumentAssignCommand = commandToProc.procDesc.argCommandBeforeProc;
    Command callProcCommand = null;
    if(commandToProc.procDesc.isProcLoop && commandToProc.procDesc.procLoopValue > 0) {
      callProcCommand = Procedure.getCmndCallProcedureLoop(procId, rmaCfg.procType, commandToProc.procDesc.procLoopValue);
    } else if (!commandToProc.procDesc.isProcLoop) {
      callProcCommand = Procedure.getCmndCallProcedure(procId, rmaCfg.procType);
    }

    int numberOfCommandsInChain = commandToProc.procDesc.commandsChainNumberOfCommandsInChain;
    // Each pass removes the element last returned and advances: for chain c0, c1, c2 followed by
    // d, c0 to c2 are removed and next() ends on d.
    for (int commandIndex = 0; commandIndex < numberOfCommandsInChain; commandIndex++) {
      if (commandListIterator.hasNext()) {//remove the chain's commands from the queue
        commandListIterator.remove();
        commandListIterator.next();
      }
    }

    // Steps back before the element the loop ended on, so the adds below land where the chain was,
    // in the order argument, call, enable.
    commandListIterator.previous();
    //Add back arg assign
    if (callProcCommand != null) {
      //Enable
      Command enableEnginesCommand = new Command(false);
      enableEnginesCommand.add(Procedure.getRmaCfgLastState(rmaCfg.procType));
      if (aguArgumentAssignCommand != null) {
          commandListIterator.add(aguArgumentAssignCommand);
          commandToProc.procDesc.argCommandBeforeProc = null;
      }
      callProcCommand.commandType = CommandType.PROC_COMMAND;
      commandListIterator.add(callProcCommand);
      commandListIterator.add(enableEnginesCommand);
    }
  }

  /**
   * Replaces the current command with [argument, call, enable engines]. remove() is allowed
   * because the last iterator move was next(), and each add() inserts after the one before.
   */
  public static void addCallCommandProc(ListIterator<Command> commandListIterator, RmaCfg rmaCfg, int procId) {

    commandListIterator.previous();
    Command commandToProc = commandListIterator.next();
    Command aguArgumentAssignCommand = commandToProc.procDesc.argCommandBeforeProc;
    Command callProcCommand = Procedure.getCmndCallProcedure(procId, rmaCfg.procType);
    callProcCommand.commandType = CommandType.PROC_COMMAND;
    commandListIterator.remove();

    if (aguArgumentAssignCommand != null) {
      commandListIterator.add(aguArgumentAssignCommand);
      commandToProc.procDesc.argCommandBeforeProc = null;
    }
    commandListIterator.add(callProcCommand);
    Command enableEnginesCommand = new Command(false);
    enableEnginesCommand.add(Procedure.getRmaCfgLastState(rmaCfg.procType));
    commandListIterator.add(enableEnginesCommand);
  }
}
