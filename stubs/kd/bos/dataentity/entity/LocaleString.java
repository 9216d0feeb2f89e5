// Stand-in for the host platform: a text in the user's language (one language here).
package kd.bos.dataentity.entity;

/**
 * A localised text.
 */
public class LocaleString {

    private final String value;

    /**
     * @param value the text
     */
    public LocaleString(String value) {
        this.value = value;
    }

    /**
     * @return the text in the current language
     */
    public String getLocaleValue() {
        return value;
    }
}
