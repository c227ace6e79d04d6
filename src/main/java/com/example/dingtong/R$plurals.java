/*
 * Holds one plural-string resource ID, type byte 0x10, for Resources.getQuantityString.
 */
package com.example.dingtong;

public final class R$plurals {
    public static final int mtrl_badge_content_description = 0x7f100001;

    private R$plurals() {
    }
}
