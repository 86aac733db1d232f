/*
 * Test screen built on Tutorial3 that switches between two surface views and starts full-duplex
 * audio from buttons. onCreate shows the first surface, onResume attaches click handling, and
 * onClick sends the pause, surface-switch and answer buttons to their actions.
 */
package com.syretra.homesmart.test;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dalretra.tutorial_3.Tutorial3;
import com.syretra.homesmart.R;
import com.syretra.homesmart.service.BackgroundService;
import com.syretra.homesmart.utility.SoundProfile;

public class TestVDPActivity extends Tutorial3 implements View.OnClickListener{

	private SurfaceView sv1;
	private SurfaceHolder sh1;

	private SurfaceView sv;
	private SurfaceHolder sh;
	/**
	 * False at start, so the first switch click shows the second surface and sets it true, and the
	 * next click shows the first surface again.
	 */
	boolean swiABoolean;
	
	private Tutorial3 activityTutorial;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_vdp);

		activityTutorial = Tutorial3.getInstance();
		
		
		secondSurface1();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Seven buttons get this listener, but onClick has cases only for pause, switchSurface and
		// answer_test, so clicks on the others do nothing.
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.pause).setOnClickListener(this);
		findViewById(R.id.answer_test).setOnClickListener(this);
		findViewById(R.id.decline_test).setOnClickListener(this);
		findViewById(R.id.switchSurface).setOnClickListener(this);
		findViewById(R.id.init_pipline).setOnClickListener(this);
		findViewById(R.id.destroy_pipeline).setOnClickListener(this);
	}
	
	/**
	 * Sets the flags and calls fullDuplexAudioPacket on a new BackgroundService. It then waits 100
	 * ms on the calling thread and clears the two check flags before SendAudio and RecvAudio run
	 * on the Tutorial3 instance.
	 */
	private void fullDuplexAudio() {
		SoundProfile.stopPlayer=true;
		BackgroundService bgService= new BackgroundService();
		activityTutorial.stopCount = -10;
		recvaudiothrd_check = true;
		sendaudiothrd_check= true;
		BackgroundService.full_duplex_audio= true;
		bgService.fullDuplexAudioPacket();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recvaudiothrd_check = false;
		sendaudiothrd_check= false;
		activityTutorial.SendAudio();
		activityTutorial.RecvAudio();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.pause:
			nativePause();
			break;
		case R.id.switchSurface:
			if(swiABoolean){
				swiABoolean = false;
				secondSurface1();
			}else{
				secondSurface2();
				swiABoolean = true;
			}
			break;
		case R.id.answer_test:
			fullDuplexAudio();
			break;
		}
	}
	
	/**
	 * Hides the first surface view, shows the second and registers this activity as its holder
	 * callback. Each switch adds the callback again.
	 */
	private void secondSurface2(){
		sv1 =null;
		findViewById(R.id.surface_view1).setVisibility(View.GONE);
		findViewById(R.id.surface_view2).setVisibility(View.VISIBLE);
		sv1 = (SurfaceView)findViewById(R.id.surface_view2);
		sh1 = sv1.getHolder();
		sh1.addCallback(this);
	}
	
	private void secondSurface1(){
		sv =null;
		findViewById(R.id.surface_view2).setVisibility(View.GONE);
		findViewById(R.id.surface_view1).setVisibility(View.VISIBLE);
		sv = (SurfaceView)findViewById(R.id.surface_view1);
		sh = sv.getHolder();
		sh.addCallback(this);
	}
	
}
