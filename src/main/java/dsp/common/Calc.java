package dsp.common;

public class Calc {

	// joins the path parts with the file separator, as MATLAB's fullfile does
	public static String fullfile(String... parts) {
		StringBuilder path = new StringBuilder();
		for (String part : parts) {
			if (path.length() > 0 && !path.toString().endsWith(SystemSettings.FILE_SEP)
					&& !part.startsWith(SystemSettings.FILE_SEP)) {
				path.append(SystemSettings.FILE_SEP);
			}
			path.append(part);
		}
		return path.toString();
	}
}
