/*
 * Keeps one unified bank per network id in a single shared instance and writes them out as binary,
 * text or JSON images. init selects the open network, setSection stores a bank under it, and the
 * writers flatten banks into configurations in RMA, queue, command and engine order. toBin covers
 * every stored section in ascending net id order; the other writers cover only the open one.
 */
package cfgModel;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// the image of the optimized banks: every configuration of a network's unified bank in queue order
public class BankCfgDeploy {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static BankCfgDeploy instance = null;

	/**
	 * The TreeMap keeps sections sorted by net id, which fixes the order in which toBin
	 * concatenates them.
	 */
	private final Map<Integer, FlnBankCfg> sections = new TreeMap<>();
	private int activeNetId = 0;

	private BankCfgDeploy() {
	}

	public static BankCfgDeploy getInstance() {
		if (instance == null) {
			instance = new BankCfgDeploy();
		}
		return instance;
	}

	// the first call of a run drops the sections of the last run; every call opens the section of the network
	public void init(int netId, boolean first) {
		if (first) {
			sections.clear();
		}
		activeNetId = netId;
	}

	void setSection(FlnBankCfg unifiedBank) {
		// Storing a second bank under the same net id replaces the first.
		sections.put(activeNetId, unifiedBank);
	}

	// the open section as (address, value) pairs of 32-bit little-endian words
	public void toBlobOld(String path) throws IOException {
		// A section must have been stored for the open net first; with none, image gets null and
		// throws NullPointerException.
		List<Config> image = image(sections.get(activeNetId));
		// Eight bytes per configuration, address then value; for example, 3 configurations give a
		// 24-byte blob.
		ByteBuffer blob = ByteBuffer.allocate(8 * image.size()).order(ByteOrder.LITTLE_ENDIAN);
		for (Config config : image) {
			blob.putInt(config.addr).putInt(config.value);
		}
		write(path, blob.array());
	}

	public void toText(String path) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Config config : image(sections.get(activeNetId))) {
			// Each line holds address and value as 8 upper-case hex digits, for example
			// 0x00200004,0x0000FFFE.
			text.append(String.format("0x%08X,0x%08X%n", config.addr, config.value));
		}
		write(path, text.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void toJson(String path) throws IOException {
		List<Map<String, Integer>> pairs = new ArrayList<>();
		for (Config config : image(sections.get(activeNetId))) {
			// LinkedHashMap keeps addr before value in each printed JSON object.
			Map<String, Integer> pair = new LinkedHashMap<>();
			pair.put("addr", config.addr);
			pair.put("value", config.value);
			pairs.add(pair);
		}
		write(path, new GsonBuilder().setPrettyPrinting().create().toJson(pairs).getBytes(StandardCharsets.UTF_8));
	}

	// all networks: the addresses to cfgA, the values to cfgC, as 32-bit little-endian words
	public void toBin(String cfgAPath, String cfgCPath) throws IOException {
		List<Config> image = new ArrayList<>();
		for (FlnBankCfg unifiedBank : sections.values()) {
			image.addAll(image(unifiedBank));
		}
		// Both files get four bytes per configuration, so entry i of cfgA and entry i of cfgC form
		// one pair.
		ByteBuffer addresses = ByteBuffer.allocate(4 * image.size()).order(ByteOrder.LITTLE_ENDIAN);
		ByteBuffer values = ByteBuffer.allocate(4 * image.size()).order(ByteOrder.LITTLE_ENDIAN);
		for (Config config : image) {
			addresses.putInt(config.addr);
			values.putInt(config.value);
		}
		write(cfgAPath, addresses.array());
		write(cfgCPath, values.array());
	}

	/**
	 * Walks RMA, then queue, then command, then engine list; the result holds the same Config
	 * objects, not copies.
	 */
	private static List<Config> image(FlnBankCfg unifiedBank) {
		List<Config> image = new ArrayList<>();
		for (RmaCfg rma : unifiedBank.rmaCfgList) {
			for (Queue queue : rma.queues) {
				for (Command command : queue.commandList) {
					for (ConfigList cfgList : command.engCfgList) {
						image.addAll(cfgList.cfgList);
					}
				}
			}
		}
		return image;
	}

	static void write(String path, byte[] content) throws IOException {
		Path file = Paths.get(path);
		// Creates missing parent folders; toAbsolutePath gives a bare file name a parent to
		// create.
		Files.createDirectories(file.toAbsolutePath().getParent());
		Files.write(file, content);
	}
}
