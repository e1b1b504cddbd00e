/*
 * Marker type that adds no methods to the View it extends.
 */
package info.veltavio.inspector.base.view;

import com.galvira.base.view.View;

public interface ExtendedFormView extends View {
}
