/*
 * A final class with no members, so it holds no state or behavior.
 */
package com.example.dingtong.ui.home.chat;

public final class ChatHelper {
}
