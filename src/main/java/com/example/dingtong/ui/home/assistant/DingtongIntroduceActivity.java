/*
 * Shows the static activity_dingtong_introduce layout under a white status bar. Its only behaviour
 * is the back arrow, which finishes the activity.
 */
package com.example.dingtong.ui.home.assistant;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.kwad.sdk.R;

import app.util.StatusBarUtil;

public class DingtongIntroduceActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour comes from the imported com.kwad.sdk R class, while the layout and views use
        // the app's own R, written out in full.
        StatusBarUtil.setStatusBar(this, true, R.color.white);
        setContentView(dingtong.saichuang.R.layout.activity_dingtong_introduce);

        ImageView iv_back = findViewById(dingtong.saichuang.R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
