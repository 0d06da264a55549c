// Stand-in for the host map app's on-screen prompt line (obfuscated name "sh").
package atak.core;

/**
 * The prompt line the host shows over the map while a tool waits for input. Plain: the text is
 * recorded and can be read back with {@link #getText()}.
 */
public class sh {

    private static final sh INSTANCE = new sh();

    private volatile String text;

    private sh() {
    }

    /** @return the prompt line */
    public static sh a() {
        return INSTANCE;
    }

    /** Shows the text. */
    public void a(String text) {
        this.text = text;
    }

    /** Clears the prompt. */
    public void e() {
        this.text = null;
    }

    /** Host side: the text shown, or null when clear. */
    public String getText() {
        return text;
    }
}
