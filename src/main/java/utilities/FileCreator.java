package utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes generated files; an existing file is overwritten.
 */
public class FileCreator {

	public void createFile(File file, String contents) throws IOException {
		// Always UTF-8, as FileReader reads; the parent directory has to exist already, or an
		// IOException follows.
		Files.writeString(file.toPath(), contents, StandardCharsets.UTF_8);
	}

	/**
	 * Creates the directory with its missing parents; an existing one is left as it is.
	 */
	public static void createDirectory(File directory) {
		directory.mkdirs();
	}
}
