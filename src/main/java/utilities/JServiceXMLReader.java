package utilities;

import com.thoughtworks.xstream.XStream;

import metaModel.JService;

/**
 * Reads a service model that the host saved with XStream, e.g. the previous version of a service.
 * Only the model's own types are allowed by XStream's security settings.
 */
public class JServiceXMLReader {

	/**
	 * @throws IOException when the file can't be read; XStream's CannotResolveClassException
	 *         passes through when the XML names a class that is not there.
	 */
	public JService read(String path) throws java.io.IOException {
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] {"metaModel.**"});
		return (JService) xstream.fromXML(FileReader.readAsString(path));
	}
}
