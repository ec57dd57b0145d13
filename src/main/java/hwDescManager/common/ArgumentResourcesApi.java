package hwDescManager.common;

import controlResources.common.ArgumentDescriptor.ArgumentType;

// which argument types take a 1D or a 2D AGU argument register
public class ArgumentResourcesApi {

	// on LYNX a simple 1D AGU argument is kept in normal argument registers
	public boolean isAgu1dHwArg(ArgumentType argType) {
		return argType == ArgumentType.AGU1DArgument || argType == ArgumentType.AdaptiveAGU1DArgument
				|| (argType == ArgumentType.AGU1DArgumentSimple && !HwDescApi.getInstance().isLynx());
	}

	public boolean isAgu2dHwArg(ArgumentType argType) {
		return argType == ArgumentType.AGU2DArgument;
	}
}
