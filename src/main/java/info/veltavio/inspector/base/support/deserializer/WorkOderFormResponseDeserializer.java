/*
 * An empty class: it declares no fields, methods or other behavior.
 */
package info.veltavio.inspector.base.support.deserializer;

public class WorkOderFormResponseDeserializer {
}
