/*
 * Describes the argument register that feeds a configuration's value: its kind, whether this is a
 * first use or a reuse, whether reading updates it, and its id. The is*HwArg tests sort the kind
 * into AGU, FIFO and normal hardware classes, asking the hardware description for chip-dependent
 * cases. isArgument is true when any class matches.
 */
package controlResources.common;

import hwDescManager.common.HwDescApi;
import hwDescManager.common.HwDescSystems;

// the argument register that a configuration takes its value from; shared by reference by the configs of a sequence
public class ArgumentDescriptor {
	public enum ArgumentType {
		NoneArgument, NormalArgument, AGU1DArgument, AGU1DArgumentSimple, AdaptiveAGU1DArgument, AGU2DArgument,
		FifoSimpleArgument, FifoCyclicArgument, CyclicPeriod2Argument
	}

	public enum ArgumentUsage {
		FirstUseOfArgument, ReuseArgument
	}

	public enum ArgumentReadMode {
		ReadAndUpdate, ReadDoNotUpdate
	}

	private ArgumentType argType = ArgumentType.NoneArgument;
	private ArgumentUsage argUsage = ArgumentUsage.FirstUseOfArgument;
	private ArgumentReadMode argReadMode = ArgumentReadMode.ReadAndUpdate;
	/**
	 * -1 means no argument id has been assigned yet.
	 */
	private int argumentId = -1;

	public ArgumentDescriptor() {
	}

	/**
	 * Usage and read mode keep their defaults: first use, read and update.
	 */
	public ArgumentDescriptor(ArgumentType argType, int argumentId) {
		this.argType = argType;
		this.argumentId = argumentId;
	}

	/**
	 * Read mode stays ReadAndUpdate.
	 */
	public ArgumentDescriptor(ArgumentType argType, ArgumentUsage argUsage, int argumentId) {
		this(argType, argumentId);
		this.argUsage = argUsage;
	}

	/**
	 * Usage stays FirstUseOfArgument.
	 */
	public ArgumentDescriptor(ArgumentType argType, ArgumentReadMode argReadMode, int argumentId) {
		this(argType, argumentId);
		this.argReadMode = argReadMode;
	}

	public ArgumentType getArgType() {
		return argType;
	}

	public void setArgType(ArgumentType argType) {
		this.argType = argType;
	}

	public int getArgumentId() {
		return argumentId;
	}

	public void setArgumentId(int argumentId) {
		this.argumentId = argumentId;
	}

	public ArgumentUsage getArgUsage() {
		return argUsage;
	}

	public void setArgUsage(ArgumentUsage argUsage) {
		this.argUsage = argUsage;
	}

	public ArgumentReadMode getArgReadMode() {
		return argReadMode;
	}

	public void setArgReadMode(ArgumentReadMode argReadMode) {
		this.argReadMode = argReadMode;
	}

	/**
	 * The chip's argument resources API decides which types count as AGU; this class does not.
	 */
	public boolean isAguHwArg() {
		return HwDescApi.getInstance().getArgumentResourcesApi().isAgu1dHwArg(argType)
				|| HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(argType);
	}

	public boolean isFifoHwArg() {
		// Only the two FIFO kinds match; CyclicPeriod2Argument counts as normal instead.
		return argType == ArgumentType.FifoSimpleArgument || argType == ArgumentType.FifoCyclicArgument;
	}

	// on LYNX a simple 1D AGU argument is kept in two normal argument registers (base and increment)
	public boolean isNormalHwArg() {
		// On other systems AGU1DArgumentSimple is not normal here and is left to isAguHwArg to
		// classify.
		return argType == ArgumentType.NormalArgument || argType == ArgumentType.CyclicPeriod2Argument
				|| (argType == ArgumentType.AGU1DArgumentSimple && HwDescApi.getInstance().getCrSystem() == HwDescSystems.LYNX);
	}

	public boolean isArgument() {
		// True when at least one of the three hardware classes accepts the type.
		return isAguHwArg() || isFifoHwArg() || isNormalHwArg();
	}

	/**
	 * Resets all four fields to the values a no-arg descriptor starts with, for every
	 * configuration holding this object.
	 */
	public void clear() {
		argType = ArgumentType.NoneArgument;
		argUsage = ArgumentUsage.FirstUseOfArgument;
		argReadMode = ArgumentReadMode.ReadAndUpdate;
		argumentId = -1;
	}
}
