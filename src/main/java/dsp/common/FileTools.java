package dsp.common;

import java.io.File;

public class FileTools {

	// creates the folder and its missing parents
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
