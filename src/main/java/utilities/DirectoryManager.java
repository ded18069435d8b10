package utilities;

import java.io.File;

/**
 * Decides where the sources of a service go inside the project: src/generated/<service in lower
 * first letter>.
 */
public class DirectoryManager {

	public static File determineTargetDirectory(String projectPath, String serviceName) {
		// projectPath is joined as it stands; for the service Zoo the folder ends in
		// src/generated/zoo.
		return new File(projectPath + Constants.srcDirectory + Constants.fileSep
				+ Constants.mainPackageNameForGeneratedSources + Constants.fileSep
				+ StringManipulation.firstCharacterToLowerCase(serviceName));
	}
}
