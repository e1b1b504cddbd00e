package info.veltavio.inspector.base;

import com.galvira.base.Galvira;

/**
 * The inspector application.
 */
public class Inspector extends Galvira {

    public static Inspector getInstance() {
        return (Inspector) instance;
    }
}
