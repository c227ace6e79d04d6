package textformat;

/**
 * A piece of a text: plain text, or a placeholder written between two % signs (the text is then
 * what stands between them). A new segment is a placeholder until set otherwise.
 */
public class TextSegment {
    private int start;
    private int end;
    private String text;
    private boolean placeholder = true;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
