package co.garrotro.ab4j.type;

// Thrown when a definition is not of the correct type
public class TypeException extends Exception {
    private static final long serialVersionUID = 3882751788369951974L;

    /**
     * Checked, so define and register must declare it to their callers.
     */
    public TypeException(String message) {
        super(message);
    }
}
