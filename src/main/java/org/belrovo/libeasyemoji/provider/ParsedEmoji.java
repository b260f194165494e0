package org.belrovo.libeasyemoji.provider;

/**
 * One emoji code found in a text: its drawable and its code.
 */
public interface ParsedEmoji {
    int getIcon();

    String getName();
}
