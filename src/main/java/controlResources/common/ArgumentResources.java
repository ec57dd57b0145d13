package controlResources.common;

import java.util.Set;
import java.util.TreeSet;

// the argument ids that an FLN (per HW process) uses, and the procedure ids of a run
public class ArgumentResources {
	public static final int numberOfProcIds = 240;

	private static int nextProcId = 0;
	private static int nextNwProcId = numberOfProcIds;

	private final Set<Integer> aguArgument = new TreeSet<>();
	private final Set<Integer> fifoArgument = new TreeSet<>();
	private final Set<Integer> normalArgument = new TreeSet<>();
	private final Set<Integer> flnIndexesSet = new TreeSet<>();

	// a new procedure id, or -1 when all are taken
	public static int getProcId() {
		if (nextProcId >= numberOfProcIds) {
			return -1;
		}
		return nextProcId++;
	}

	// network procedure ids follow the procedure ids
	public static int getNwProcId() {
		return nextNwProcId++;
	}

	public static void clearResourceAllocCfg() {
		nextProcId = 0;
		nextNwProcId = numberOfProcIds;
	}

	public Set<Integer> getAguArgument() {
		return aguArgument;
	}

	public Set<Integer> getFifoArgument() {
		return fifoArgument;
	}

	public Set<Integer> getNormalArgument() {
		return normalArgument;
	}

	public Set<Integer> getFlnIndexesSet() {
		return flnIndexesSet;
	}
}
