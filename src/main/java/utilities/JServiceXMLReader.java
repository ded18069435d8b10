package utilities;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.StreamException;

import metaModel.JService;

/**
 * Reads a service model that the host saved with XStream, e.g. the previous version of a service.
 * Only the model's own types are allowed by XStream's security settings.
 */
public class JServiceXMLReader {

	/**
	 * @throws IOException when the file can't be read or is no well-formed XML (e.g. cut off
	 *         while saving); XStream's CannotResolveClassException passes through when the XML
	 *         names a class that is not there.
	 */
	public JService read(String path) throws java.io.IOException {
		XStream xstream = new XStream();
		// Covers metaModel and all its subpackages; any other type in the XML is refused with an
		// XStreamException that passes through.
		xstream.allowTypesByWildcard(new String[] {"metaModel.**"});
		try {
			// A root of another allowed type ends in a ClassCastException.
			return (JService) xstream.fromXML(FileReader.readAsString(path));
		} catch (XStreamException e) {
			// The parser's error comes bare, or wrapped when the file breaks off inside the model.
			if (!(e instanceof StreamException || e.getCause() instanceof StreamException))
				throw e;
			throw new java.io.IOException(e);
		}
	}
}
