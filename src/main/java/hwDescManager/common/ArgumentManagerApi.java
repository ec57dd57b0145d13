package hwDescManager.common;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ArgumentDescriptor.ArgumentType;
import controlResources.common.ArgumentResources;
import controlResources.lynx.ArgumentResourcesLynx;

import dsp.common.Tuple2;

import java.util.Set;
import java.util.TreeSet;

/**
 * Allocates argument ids from the resources of an FLN: the lowest free id of the kind, within the limits of the
 * chip read at call time. The ids are added to the matching set of the resources; an empty set means none is free.
 * On LYNX the FIFOs share the normal argument bank, and 2D AGU, cyclic period 2 and simple 1D AGU arguments take two
 * consecutive ids.
 */
public class ArgumentManagerApi {

	public Tuple2<ArgumentType, Set<Integer>> getAguArgumentId(ArgumentType argType, ArgumentResources res) {
		boolean agu2d = HwDescApi.getInstance().getArgumentResourcesApi().isAgu2dHwArg(argType);
		int[] range = agu2d ? agu2dRange() : agu1dRange();
		int slots = (agu2d && HwDescApi.getInstance().isLynx()) ? 2 : 1;
		return new Tuple2<>(argType, allocate(res.getAguArgument(), res.getAguArgument(), range, slots));
	}

	public Set<Integer> getFifoArgumentId(ArgumentResources res, int depth) {
		if (HwDescApi.getInstance().isLynx()) {
			return allocate(res.getFifoArgument(), normalBankUse(res), normalRange(), depth);
		}
		int[] range = { ArgumentResourcesCaracalTiger.FirstFifoArgumentNumber, ArgumentResourcesCaracalTiger.NumberOfFifoArguments };
		return allocate(res.getFifoArgument(), res.getFifoArgument(), range, 1);
	}

	public Set<Integer> getSimpleArgumentId(ArgumentType argType, ArgumentResources res) {
		if (HwDescApi.getInstance().isLynx()) {
			int slots = (argType == ArgumentType.CyclicPeriod2Argument || argType == ArgumentType.AGU1DArgumentSimple) ? 2 : 1;
			return allocate(res.getNormalArgument(), normalBankUse(res), normalRange(), slots);
		}
		return allocate(res.getNormalArgument(), res.getNormalArgument(), normalRange(), 1);
	}

	public void freeSimpleArgumentId(int argId, ArgumentResources res) {
		res.getNormalArgument().remove(argId);
	}

	public Integer getSimpleArgumentUsage(ArgumentResources res) {
		return res.getNormalArgument().size();
	}

	public Integer get1dAguArgumentUsage(ArgumentResources res) {
		return countInRange(res.getAguArgument(), agu1dRange());
	}

	public Integer get2dAguArgumentUsage(ArgumentResources res) {
		return countInRange(res.getAguArgument(), agu2dRange());
	}

	public Integer getFifoArgumentUsage(ArgumentResources res) {
		return res.getFifoArgument().size();
	}

	// {first id, number of ids} of each kind
	int[] normalRange() {
		return new int[] { ArgumentResourcesCaracalTiger.FirstRegularArgumentNumber, HwDescApi.getInstance().isLynx()
				? ArgumentResourcesLynx.NumberOfRegularArguments : ArgumentResourcesCaracalTiger.NumberOfRegularArguments };
	}

	int[] agu2dRange() {
		if (HwDescApi.getInstance().isLynx()) {
			return new int[] { ArgumentResourcesLynx.FirstAguArgumentNumber, ArgumentResourcesLynx.NumberOfAgu2DArguments };
		}
		return new int[] { ArgumentResourcesCaracalTiger.FirstAgu2DArgumentNumber, ArgumentResourcesCaracalTiger.NumberOfAgu2DArguments };
	}

	int[] agu1dRange() {
		if (HwDescApi.getInstance().isLynx()) {
			return new int[] { ArgumentResourcesLynx.FirstAguArgumentNumber + ArgumentResourcesLynx.NumberOfAgu2DArguments,
					ArgumentResourcesLynx.NumberOfAgu1DArguments };
		}
		return new int[] { ArgumentResourcesCaracalTiger.FirstAgu1DArgumentNumber, ArgumentResourcesCaracalTiger.NumberOfAgu1DArguments };
	}

	private static Set<Integer> normalBankUse(ArgumentResources res) {
		Set<Integer> used = new TreeSet<>(res.getNormalArgument());
		used.addAll(res.getFifoArgument());
		return used;
	}

	// the lowest run of free consecutive ids in the range, added to the owner set
	private static Set<Integer> allocate(Set<Integer> owner, Set<Integer> used, int[] range, int slots) {
		for (int id = range[0]; id + slots <= range[0] + range[1]; id++) {
			Set<Integer> ids = new TreeSet<>();
			for (int slot = id; slot < id + slots && !used.contains(slot); slot++) {
				ids.add(slot);
			}
			if (ids.size() == slots) {
				owner.addAll(ids);
				return ids;
			}
		}
		return new TreeSet<>();
	}

	private static Integer countInRange(Set<Integer> ids, int[] range) {
		int count = 0;
		for (Integer id : ids) {
			if (id >= range[0] && id < range[0] + range[1]) {
				count++;
			}
		}
		return count;
	}
}
