/*
 * Prints either an arbitrary object or a plain string.
 */
package logging2;

public interface LogPrinter {
    void print(Object content);
    void printText(String content);
}
