// Part of the stand-in server (see StandInServer): reads its seed data files.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A seed file (stubs/server/seed/NAME.txt) holds tables: a line "#table|col1|col2|..." names a table and its columns,
 * the lines after it are its rows, "|"-separated. Blank lines and lines starting with "//" are skipped.
 */
public final class Seed {
	public static List<Map<String, String>> rows(String file, String table) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			String[] cols = null;
			for (String line : Files.readAllLines(new File(dir(), file + ".txt").toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().length() == 0 || line.startsWith("//"))
					continue;
				if (line.startsWith("#")) {
					String[] head = line.substring(1).split("\\|", -1);
					cols = head[0].equals(table) ? head : null;
				} else if (cols != null) {
					String[] v = line.split("\\|", -1);
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int i = 1; i < cols.length; i++)
						row.put(cols[i], i - 1 < v.length ? v[i - 1] : "");
					rows.add(row);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed " + file, e);
		}
		return rows;
	}

	static File dir() {
		File d = new File("stubs/server/seed");
		return d.isDirectory() ? d : new File(System.getProperty("standin.seed", "stubs/server/seed"));
	}
}
