package cfgModel;

import java.util.ArrayList;
import java.util.List;

// one HW command queue of an RMA
public class Queue {
	public List<Command> commandList = new ArrayList<>();
	public int nestLevel = NestLevel.NONE_PROC.ordinal();
	public int callProcId = -1;
	public Command argCommandBeforeProc = null;
	public List<Integer> commandsHashList = null;
	public int numOfCommandInQueue = 0;

	private int queueId;
	private int hashNumber = 0;

	private Queue() {
	}

	public Queue(int queueId, int nestLevel) {
		this.queueId = queueId;
		this.nestLevel = nestLevel;
	}

	public void add(Command command) {
		commandList.add(command);
	}

	// appends the commands of the other queue (the same objects)
	public void add(Queue other) {
		commandList.addAll(other.commandList);
	}

	public void clear() {
		commandList.clear();
	}

	public List<Command> getCommandList() {
		return commandList;
	}

	// the number of configurations; refreshes numOfConfiguration of every command
	public int getProfile() {
		int numOfConfigs = 0;
		for (Command command : commandList) {
			numOfConfigs += command.getProfile();
		}
		return numOfConfigs;
	}

	public int getQueueId() {
		return queueId;
	}

	public void setHashNumber(int hashNumber) {
		this.hashNumber = hashNumber;
	}
}
