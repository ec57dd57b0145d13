/*
 * Holds a register address with its name and the value to write, plus the opcode, argument
 * descriptor, caching state, FLN position and procedure-loop markers that other code reads and
 * sets through the accessors. The constructors chain to the three-value one, so every public
 * constructor except the copy one sets the address, name and value first. The copy constructor is
 * shallow: the copy and the original share the same OpcodeType, ArgumentDescriptor and
 * TripletInteger objects.
 */
package cfgModel;

import controlResources.common.ArgumentDescriptor;
import controlResources.common.OpcodeType;

// one register write
public class Config {
	/**
	 * Boxed, but each chained constructor sets it from an int; a loop marker holds -1.
	 */
	public Integer addr;
	public String addrStr;
	public Integer value;

	/**
	 * Starts as a new OpcodeType, so a Config built without one still has a default opcode.
	 */
	private OpcodeType configType = new OpcodeType();
	private ArgumentDescriptor argumentDescriptor = new ArgumentDescriptor();
	/**
	 * Each new write starts untested; only the setter or the copy constructor changes that.
	 */
	private CachingProcState cachingProcState = CachingProcState.NotTested;
	/**
	 * Null until it is set, so callers must check it before unboxing it to an int.
	 */
	private Integer flnIndexInList = null;
	private TripletInteger flnRmaQ = null;
	private boolean argumentConfig = false;
	private boolean cfgValueFromArgument = false;
	private boolean markerConfigProcLoopStart = false;
	private boolean markerConfigProcLoopEnd = false;

	private Config() {
	}

	public Config(Config other) {
		addr = other.addr;
		addrStr = other.addrStr;
		value = other.value;
		configType = other.configType;
		argumentDescriptor = other.argumentDescriptor;
		cachingProcState = other.cachingProcState;
		flnIndexInList = other.flnIndexInList;
		flnRmaQ = other.flnRmaQ;
		argumentConfig = other.argumentConfig;
		cfgValueFromArgument = other.cfgValueFromArgument;
		markerConfigProcLoopStart = other.markerConfigProcLoopStart;
		markerConfigProcLoopEnd = other.markerConfigProcLoopEnd;
	}

	public Config(int addr, String addrStr, int value) {
		this.addr = addr;
		this.addrStr = addrStr;
		this.value = value;
	}

	public Config(int addr, String addrStr, int value, boolean argumentConfig) {
		this(addr, addrStr, value);
		this.argumentConfig = argumentConfig;
	}

	public Config(int addr, String addrStr, int value, OpcodeType configType, ArgumentDescriptor argumentDescriptor) {
		this(addr, addrStr, value);
		this.configType = configType;
		this.argumentDescriptor = argumentDescriptor;
	}

	// a marker of the start or the end of a procedure loop; never put in a bank
	public Config(boolean markerConfigProcLoopStart, boolean markerConfigProcLoopEnd) {
		// A marker gets address -1 and value 0 and is recognised by its two flags, which have no
		// setters and stay as constructed; for example, Config(true, false) marks a loop start.
		this(-1, "", 0);
		this.markerConfigProcLoopStart = markerConfigProcLoopStart;
		this.markerConfigProcLoopEnd = markerConfigProcLoopEnd;
	}

	public ArgumentDescriptor getArgumentDescriptor() {
		return argumentDescriptor;
	}

	public void setArgumentDescriptor(ArgumentDescriptor argumentDescriptor) {
		this.argumentDescriptor = argumentDescriptor;
	}

	public CachingProcState getCachingProcState() {
		return cachingProcState;
	}

	public void setCachingProcState(CachingProcState cachingProcState) {
		this.cachingProcState = cachingProcState;
	}

	public OpcodeType getConfigType() {
		return configType;
	}

	public void setConfigType(OpcodeType configType) {
		this.configType = configType;
	}

	public Integer getFlnIndexInList() {
		return flnIndexInList;
	}

	public void setFlnIndexInList(Integer flnIndexInList) {
		this.flnIndexInList = flnIndexInList;
	}

	public TripletInteger getFlnRmaQ() {
		return flnRmaQ;
	}

	public void setFlnRmaQ(TripletInteger flnRmaQ) {
		this.flnRmaQ = flnRmaQ;
	}

	public boolean isArgumentConfig() {
		return argumentConfig;
	}

	public void setArgumentConfig(boolean argumentConfig) {
		this.argumentConfig = argumentConfig;
	}

	public boolean isCfgValueFromArgument() {
		return cfgValueFromArgument;
	}

	public void setCfgValueFromArgument(boolean cfgValueFromArgument) {
		this.cfgValueFromArgument = cfgValueFromArgument;
	}

	public boolean isMarkerConfigProcLoopStart() {
		return markerConfigProcLoopStart;
	}

	public boolean isMarkerConfigProcLoopEnd() {
		return markerConfigProcLoopEnd;
	}
}
