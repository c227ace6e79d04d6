/*
 * Runs the incoming-call ringing screen. onCreate reads the caller's targetId, name and avatar
 * from the launching intent, shows them, plays the default ringtone and registers this activity
 * for the VOIP hangup and error events. The hang-off button, or a confirmed back press, asks the
 * voip manager to hang up and closes the screen. Pickup forwards the incoming extras to
 * VoipVideoActivity and closes this screen. The ringtone stops in onPause, and the event
 * registration is removed in onStop and added again in onRestart.
 */
package com.example.dingtong.ui.home.voip;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.voip.RtcHub;

import com.example.dingtong.ui.home.chat.voip.VoipVideoActivity;

import event.EventManager;

import logging2.LogPrinter;

public class VoipRingingActivity extends BaseActivity implements View.OnClickListener {
    public Ringtone ringtone;
    public String targetId;
    public String avatar;
    public String name;
    
	/**
	 * This activity is the listener for both event names. onCreate and onRestart call this method,
	 * and onStop calls the matching removal, so the activity is registered once for each started
	 * period.
	 */
	public void registerEventListeners() {
		EventManager.addListener("AEVENT_VOIP_REV_HANGUP", this);
		EventManager.addListener("AEVENT_VOIP_REV_ERROR", this);
    }

	public void unregisterEventListeners() {
		EventManager.removeListener("AEVENT_VOIP_REV_HANGUP", this);
		EventManager.removeListener("AEVENT_VOIP_REV_ERROR", this);
    }
	
	/**
	 * super is never called, so back never closes the screen directly. It only opens a confirm
	 * dialog, and its Cancel button does nothing.
	 */
	@Override  
    public void onBackPressed(){  
		new AlertDialog.Builder(this).setCancelable(true).setTitle("是否挂断?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
		    			// Both callbacks call finish, so either reply path closes the activity.
		    			// finish is also called straight after hangup is requested, without
		    			// waiting for a reply.
		    			RtcHub.getInstance().getVoipManager().hangup(new LogPrinter() {
							@Override
							public void print(Object instance) {
						        finish();
							}

							@Override
							public void printText(String rsp) {
						        finish();
							}
		    				
		    			});
				        finish();
					}
				}).show();
    }  
    
    @Override
    public void onClick(View v) {
    	// Like the back dialog, the hang-off button closes the screen right away, without waiting
    	// for the hangup reply.
    	switch (v.getId()) {
    	    case R.id.ring_hangoff:
	    		RtcHub.getInstance().getVoipManager().hangup(new LogPrinter() {
					@Override
					public void print(Object instance) {
				        finish();
					}

					@Override
					public void printText(String rsp) {
				        finish();
					}
	    			
	    		});
	    		finish();
                break;
            case R.id.ring_pickup:
        		// The video screen receives every extra from the ringing intent, including
        		// targetId. It then gets avatar and name from the fields filled in onCreate, plus
        		// the EXTRA_KEY marker.
        		Intent voipIntent = new Intent(this, VoipVideoActivity.class);
        		voipIntent.putExtras(getIntent());
        		voipIntent.putExtra("avatar", avatar);
        		voipIntent.putExtra("name", name);
        		voipIntent.putExtra(VoipVideoActivity.EXTRA_KEY, VoipVideoActivity.EXTRA_VALUE);
        		startActivity(voipIntent);

                // Finishing removes the ringing screen, so leaving the video call does not return
                // to it. The onPause that comes first also stops the ringtone.
                finish();
                break;
            default :
                break;
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_voip_ringing);

        registerEventListeners();

		ImageLoader nodeNic = new ImageLoader();

		Intent intent = getIntent();
		// The id arrives as an int and is kept as text. An extra of 42 becomes "42", and a missing
		// extra becomes "0".
		targetId = String.valueOf(intent.getIntExtra("targetId", 0));
		avatar = intent.getStringExtra("avatar");
		name = intent.getStringExtra("name");
		findViewById(R.id.ring_hangoff).setOnClickListener(this);
		findViewById(R.id.ring_pickup).setOnClickListener(this);
		((TextView)findViewById(R.id.targetid_text)).setText(name);

		nodeNic.load((RoundedImageView) findViewById(R.id.head_img), avatar);

        // This is the default ringtone URI taken from the system settings.
        Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this,RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(this, alert);
        // getRingtone returns null when no ringtone can be loaded
        if (ringtone != null)
            ringtone.play();     
    }
    
    /**
     * The ringtone is played only in onCreate, so once it is paused here it stays silent even if
     * the screen comes back.
     */
    @Override
    public void onPause() {
    	super.onPause();
		if (ringtone != null)
	        ringtone.stop(); 
    }
    
    @Override
    public void onStop() {
        super.onStop();
        unregisterEventListeners();
    }

    /**
     * Registration happens again in onRestart, not onStart, because onCreate already registered
     * for the first start. Registering in onStart as well would add the listener twice.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        registerEventListeners();
    }    
}
