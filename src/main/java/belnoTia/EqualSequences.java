/*
 * Holds the shared state for a group of config sequences that all have the same length: the
 * configs themselves, one value type and argument per position, counters, and the argument ids
 * allocated for the current group. The constructor sizes the per-position arrays from the sequence
 * length. OptArgumentsCaracalTiger.checkPatternArguments rewrites valueType, argumentArr and
 * recordProcedure. alocArgId replaces the three allocation sets on each call and reads
 * recordProcedure and argumentArr.
 */
package belnoTia;

import cfgModel.Command;
import cfgModel.Config;

import constants.ValueType;

import dsp.common.enums.ProcTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import galvoTor.argumentHandler.Common.GenericArgument;

public class EqualSequences<T> {

	/**
	 * One row per sequence and one column per config position. checkPatternArguments reads only
	 * row 0.
	 */
	public Config[][] configs = null;
	public Command[] argumentsAssignCommand = null;
	public T[] ptrToSequence = null;
	public List<Config> configsToProc = new ArrayList<Config>();
	public ProcTypes procType;
	public int numOfSequences = 0;
	public int numOfConfigsInSequence = 0;
	public int numOfArguments = 0;
	public int numOfAguArguments = 0;
	public int numOfConstants = 0;
	public int numOfAgu1dArguments = 0;
	public int numOfAgu2dArguments = 0;
	public int numOfFifoArguments = 0;
	public int numOfCyclicFifoArguments = 0;
	public int numOfNoneDuplicationConfigs = 0;
	public int numOfNoneDuplicationArgs = 0;
	public int numOfNonePatterns = 0;
	/**
	 * Replaced with a fresh empty set at the start of every alocArgId call, so the ids held here
	 * belong only to the latest allocation.
	 */
	public Set<Integer> currentSequenceAguArgAllocation = new TreeSet<Integer>();
	public Set<Integer> currentSequenceFifoArgAllocation = new TreeSet<Integer>();
	public Set<Integer> currentSequenceSimpleArgAllocation = new TreeSet<Integer>();	
	public boolean firstSeqToBeRemoved = false;
	public int configSaving = 0;
	public int savingArgFactor = 0;
	/**
	 * When false, alocArgId allocates nothing, and its loop stops at the first position checked
	 * after the flag is cleared.
	 */
	public boolean recordProcedure = true;
	public boolean procLoopEnabled = true;
	/**
	 * One entry per config position, shared by all sequences in the group, and starting as NONE.
	 */
	public ValueType[] valueType = null;
	public GenericArgument[] argumentArr = null;
	public Map<Integer, Integer> noneDupArgumentReuseMap = new HashMap<Integer, Integer>();



	/**
	 * Builds a configs array of numOfSequences by numOfConfigsInSequence; for example, 3 and 4
	 * give 3 rows of 4 slots, all still null.
	 */
	public EqualSequences (int numOfSequences, int numOfConfigsInSequence, ProcTypes procType) {
		this.numOfSequences = numOfSequences;
		this.numOfConfigsInSequence = numOfConfigsInSequence;
		this.procType = procType;
		configs = new Config [numOfSequences] [numOfConfigsInSequence];
		valueType = new ValueType [numOfConfigsInSequence];
		Arrays.fill(valueType, ValueType.NONE);
		argumentArr = new GenericArgument[numOfConfigsInSequence];
		Arrays.fill(argumentArr, new GenericArgument());


	}



}
