/*
 * Tests the argument-id allocator of ArgumentManagerApi on a fresh ArgumentResources for each
 * chip. Each get call takes an id, or a set of ids, of one kind and records it in the resources
 * object, and an empty set means that kind is used up.
 */
package hwDescManager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlResources.caracalTiger.ArgumentResourcesCaracalTiger;
import controlResources.common.ArgumentDescriptor.ArgumentType;
import controlResources.common.ArgumentResources;

import java.util.Set;

import org.junit.jupiter.api.Test;

import support.Banks;

class ArgumentManagerApiTest {
	/**
	 * Taken from the HwDescApi singleton; the chip set by Banks.chip in each test is expected to
	 * decide which ids it hands out.
	 */
	private final ArgumentManagerApi manager = HwDescApi.getInstance().getArgumentManagerApi();

	@Test
	void caracalTakesTheLowestFreeIdOfEachKindUntilNoneIsLeft() {
		Banks.chip(HwDescSystems.CARACAL, 0);
		ArgumentResources res = new ArgumentResources();

		assertEquals(Set.of(160), manager.getAguArgumentId(ArgumentType.AGU1DArgumentSimple, res).second);
		assertEquals(Set.of(128), manager.getAguArgumentId(ArgumentType.AGU2DArgument, res).second);
		assertEquals(Set.of(161), manager.getAguArgumentId(ArgumentType.AdaptiveAGU1DArgument, res).second);
		// Normal ids run from 0 to 127, and the 129th request returns an empty set.
		for (int id = 0; id < 128; id++) {
			assertEquals(Set.of(id), manager.getSimpleArgumentId(ArgumentType.NormalArgument, res));
		}
		assertTrue(manager.getSimpleArgumentId(ArgumentType.NormalArgument, res).isEmpty());
		// Freeing -1 is expected to leave the pool unchanged, while freeing 5 makes 5 the next
		// normal id.
		manager.freeSimpleArgumentId(-1, res);
		manager.freeSimpleArgumentId(5, res);
		assertEquals(Set.of(5), manager.getSimpleArgumentId(ArgumentType.NormalArgument, res));
		// With 3 as argument, CARACAL still gives one FIFO id per call, 192 to 203, twelve in all.
		for (int id = 192; id < 204; id++) {
			assertEquals(Set.of(id), manager.getFifoArgumentId(res, 3));
		}
		assertTrue(manager.getFifoArgumentId(res, 3).isEmpty());
		assertEquals(Set.of(128, 160, 161), res.getAguArgument());
		// Two 1D ids (160 and 161) and one 2D id (128) are in use.
		assertEquals(2, (int) manager.get1dAguArgumentUsage(res));
		assertEquals(1, (int) manager.get2dAguArgumentUsage(res));

		// the limits are read when an argument is allocated
		ArgumentResourcesCaracalTiger.NumberOfFifoArguments = 0x7FFF;
		assertEquals(Set.of(204), manager.getFifoArgumentId(res, 3));
	}

	@Test
	void lynxGivesPairsAndFifosShareTheNormalBank() {
		Banks.chip(HwDescSystems.LYNX, 0);
		ArgumentResources res = new ArgumentResources();

		// LYNX gives a 2D argument a pair of ids; FIFO, period-2 and simple 1D arguments all come
		// in order from the normal bank: 0 to 2, then 3 and 4, 5, then 6 and 7.
		assertEquals(Set.of(128, 129), manager.getAguArgumentId(ArgumentType.AGU2DArgument, res).second);
		assertEquals(Set.of(192), manager.getAguArgumentId(ArgumentType.AGU1DArgument, res).second);
		assertEquals(Set.of(0, 1, 2), manager.getFifoArgumentId(res, 3));
		assertEquals(Set.of(3, 4), manager.getSimpleArgumentId(ArgumentType.CyclicPeriod2Argument, res));
		assertEquals(Set.of(5), manager.getSimpleArgumentId(ArgumentType.NormalArgument, res));
		assertEquals(Set.of(6, 7), manager.getSimpleArgumentId(ArgumentType.AGU1DArgumentSimple, res));
	}
}
