package com.example.dingtong.ui.home.voip;

import androidx.appcompat.app.AppCompatActivity;

import listener.EventListener;

/**
 * Base of the call screens that listen for call events (EventManager): the events they add
 * themselves for end the call, so the screen closes when one arrives.
 */
public class BaseActivity extends AppCompatActivity implements EventListener {

    @Override
    public void onEvent(String type, Object data) {
        finish();
    }
}
