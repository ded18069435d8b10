package metaModel.visitorEnabling;

/**
 * Marker for the state a visitor carries while generating; the members live in the implementing
 * class.
 */
public interface GenerationContextInterface {
}
