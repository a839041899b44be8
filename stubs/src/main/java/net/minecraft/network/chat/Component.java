// Stand-in for Minecraft's chat Component: literal text or a translation key with arguments.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component m_237113_(String text) { // literal
        return new Component(text, false, new Object[0]);
    }

    public static Component m_237115_(String key) { // translatable
        return new Component(key, true, new Object[0]);
    }

    public static Component m_237110_(String key, Object... args) { // translatable with arguments
        return new Component(key, true, args);
    }

    public String getString() {
        if (!translatable) {
            return text;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        // String.format throws on patterns like %d; Minecraft parses only %s forms and falls back
        // to the raw text on errors.
        return String.format(Language.get(text), shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
