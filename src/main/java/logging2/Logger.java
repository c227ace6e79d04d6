package logging2;

public interface Logger {

    /**
     * Logs a message when the abnormal situation occurred within the program.
     * @param category The message tag.
     * @param text The message content.
     */
    public abstract void error(final String category, final Object text);
}
