/*
 * Finds the first Wait command in a procedure queue, and either marks it for removal or returns
 * the index just after it. Both methods skip this when WorkInProcess.rmaMasterFeature is set.
 */
package galvoTor.procedureHandler.Lynx;

import cfgModel.Command;
import cfgModel.Queue;

import dsp.common.TestOptions;

import lynxWorkInProcess.WorkInProcess;

import galvoTor.procedureHandler.Common.IOptProcedures;

public class OptProceduresLynx implements IOptProcedures {
		
	public OptProceduresLynx() {}
	
	@Override
	public void removeWaitForControl(Queue procQueue) {
		
		if (!WorkInProcess.rmaMasterFeature) {
			
			// The search starts at index 1, so a Wait at index 0 is never the one marked.
			int position = 1;
			while ( !procQueue.getCommandList().get(position).isWaitCommand()) {
				position++;
				
				TestOptions.getInstance().assertion(procQueue.getCommandList().size() > position, "There is no Wait Command at the beginning of Queue");
			}
			
			procQueue.commandList.get(position).procDesc.toBeRemoved = true;}
		
	}

	@Override
	public int getPositionToStartConstants(Queue queue) {
		if (!WorkInProcess.rmaMasterFeature) {
			int position = 0;
			
			while ( !queue.getCommandList().get(position).isWaitCommand()) {
				position++;
				TestOptions.getInstance().assertion(queue.getCommandList().size() > position, "Queue has no Wait Command at the beginning of Queue");
			}
			// For example, a Wait at index 2 returns 3.
			position ++; //Points to Command after Wait
			return position;
		}
		else 
			return 0;
	}

	
}
