/*
 * An empty subclass of BaseComponent that adds no fields or methods.
 */
package com.example.dingtong.ui.home.chat;

import base.BaseComponent;

public class ChatBaseView extends BaseComponent {
}
