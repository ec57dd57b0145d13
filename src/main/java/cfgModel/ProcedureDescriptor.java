/*
 * Holds per-command procedure data: the argument commands around a call, called procedure ids,
 * command chain position, loop settings and a removal flag.
 */
package cfgModel;

import java.util.ArrayList;
import java.util.List;

// the procedure bookkeeping of a command
public class ProcedureDescriptor {
	public Command argCommandAfterProc = null;
	public Command argCommandBeforeProc = null;
	/**
	 * -1 is the unset value, as it is for commandsChainCallProcId and commandsChainProcGroup.
	 */
	public int callProcId = -1;
	public int commandsChainCallProcId = -1;
	public boolean commandsChainFirstCommandToRecord = false;
	public int commandsChainIndexInQueue = 0;
	public int commandsChainNumberOfCommandsInChain = 0;
	public int commandsChainProcGroup = -1;
	public Queue commandsChainQueue = null;
	public List<Integer> configurationAddressesList = new ArrayList<>();
	public boolean isProcLoop = false;
	public int procLoopValue = 0;
	public boolean toBeRemoved = false;
}
