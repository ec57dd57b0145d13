/*
 * Loads the chip's configuration model from a gzip-compressed JSON file with Gson. It then exposes
 * the per-network banks and the hardware system read from that file.
 */
package cfgModel;

import com.google.gson.Gson;

import dsp.common.Calc;

import hwDescManager.common.HwDescSystems;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

// the configuration model: the chip and its networks
public class BankCfg {
	public List<NwBankCfg> nwBankCfgList = new ArrayList<>();
	/**
	 * Gson builds the object through the no-arg constructor, so this default stays only when the
	 * JSON has no such key.
	 */
	private HwDescSystems hwDescSystem = HwDescSystems.UNDEFINED;

	// reads <dir>/<baseName>.json.gz into a new model
	public static BankCfg fromJson(String dir, String baseName) {
		// Calc.fullfile adds a separator only when neither side already has one, so dir may end
		// with a separator or not.
		String path = Calc.fullfile(dir, baseName + ".json.gz");
		// The stream is gunzipped and decoded as UTF-8; try-with-resources closes the whole reader
		// chain even when parsing throws.
		try (Reader reader = new InputStreamReader(new GZIPInputStream(Files.newInputStream(Paths.get(path))), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, BankCfg.class);
		} catch (IOException e) {
			// The checked exception becomes unchecked so callers need no throws clause; the
			// message keeps the path.
			throw new UncheckedIOException("Cannot read " + path, e);
		}
	}

	public List<NwBankCfg> getNwBankCfgList() {
		return nwBankCfgList;
	}

	public HwDescSystems getHwDescSystem() {
		return hwDescSystem;
	}
}
