package org.belrovo.libeasyemoji.b.h;

/**
 * One emoji code found in a text: its drawable and its code.
 */
public interface e_2 {
    int getIcon();

    String a();
}
