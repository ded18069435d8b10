/*
 * Reads a whole file as one UTF-8 string; JServiceXMLReader loads saved service models through it.
 */
package utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileReader {

	public static String readAsString(String path) throws IOException {
		return Files.readString(Paths.get(path), StandardCharsets.UTF_8);
	}
}
