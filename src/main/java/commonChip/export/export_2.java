package commonChip.export;

import dsp.common.Message;

import java.util.List;

public class export_2 {

	// one CSV line per row; line breaks inside a cell are dropped
	public static void writeToCsv(String filePath, List<String[]> dataLines) {
		Message message = new Message();
		for (String[] row : dataLines) {
			String[] cells = new String[row.length];
			for (int i = 0; i < row.length; i++) {
				cells[i] = row[i].replaceAll("[\\r\\n]", "");
			}
			message.concatCsv(cells);
		}
		message.toFile(filePath);
	}
}
