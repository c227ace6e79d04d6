/*
 * Shows the image at the "imgPath" extra. Back finishes with no result set; next returns that same
 * path as "res" with type "image" and result code 67.
 */
package com.example.dingtong.ui.tiktok.video_edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StatusBarUtil;

import dingtong.saichuang.R;

public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_image;
    private TextView next;
    private String imgPath;

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_image = findViewById(com.kc.openset.R.id.iv_image);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        // Decodes the whole file at full size with no scaling.
        Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
        iv_image.setImageBitmap(myBitmap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.next:
                Intent intent=new Intent();
                // The path is returned as given; this activity never changes the image.
                intent.putExtra("res",imgPath);
                intent.putExtra("type","image");
                setResult(67,intent);
                finish();

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this,false, R.color.background_gradient_start);
        setContentView(R.layout.activity_image_edit_e);

        Intent intent = getIntent();
        // Read before initView, which decodes this path.
        imgPath = intent.getStringExtra("imgPath");

        initView();
    }
}
