/*
 * Finds the first two Wait commands in a procedure queue for this chip. removeWaitForControl flags
 * them with procDesc.toBeRemoved so the caller can strip them, and getPositionToStartConstants
 * returns the index just after the second one. Both scans assert through TestOptions that the
 * index is still inside the command list.
 */
package galvoTor.procedureHandler.CaracalTiger;

import cfgModel.Command;
import cfgModel.Queue;

import dsp.common.TestOptions;

import galvoTor.procedureHandler.Common.IOptProcedures;

public class OptProceduresCaracalTiger implements IOptProcedures {
    @Override
    public void removeWaitForControl(Queue procQueue) {
        // The scan starts at index 1, so index 0 is never checked or flagged; for [S, W, X, W, Y]
        // indices 1 and 3 are marked.
        int position = 1;//skipping first wait
        while (!procQueue.getCommandList().get(position).isWaitCommand()){
            position++;
            TestOptions.getInstance().assertion(procQueue.getCommandList().size()>position,"There is no Wait Command at the beginning of " +
                    "Queue");
        }
        procQueue.commandList.get(position).procDesc.toBeRemoved = true; //wait position
        position++; // skip wait
        while (!procQueue.getCommandList().get(position).isWaitCommand()){
            position++;
            TestOptions.getInstance().assertion(procQueue.getCommandList().size()>position,"There is no Wait Command at the beginning of " +
                    "Queue");
        }
        procQueue.commandList.get(position).procDesc.toBeRemoved = true; //wait position

    }

    @Override
    public int getPositionToStartConstants(Queue queue) {
        // This scan includes index 0; for [W, A, W, B] the loops stop at 0 and 2 and the method
        // returns 3.
        int position = 0;
        while (!queue.getCommandList().get(position).isWaitCommand()){
            position++;
            TestOptions.getInstance().assertion(queue.getCommandList().size()>position,"Queue has no Wait Command at the " +
                    "beginning of Queue");
        }
        position++;
        while (!queue.getCommandList().get(position).isWaitCommand()){
            position++;
            TestOptions.getInstance().assertion(queue.getCommandList().size()>position,"Queue has no Wait Command at the " +
                    "beginning of Queue");
        }
        position++;
        return position;
    }
}
