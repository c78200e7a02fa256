/*
 * Plays a shake effect when the phone is shaken hard. The accelerometer listener is registered in
 * onResume and removed in onPause, so readings arrive only while the screen is in front. When any
 * axis reading reaches 20 in absolute value and the frame animation is not running, the phone
 * vibrates for 500 ms. start then plays a tween on the image, starts the one-shot frame animation
 * after 1.5 s and stops it 6 s after the shake.
 */
package com.lorberex.beautifultv.activity;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

/** 新闻抢先报摇一摇 */
public class GuangXiNewsShakeActivity extends BaseActivity implements View.OnClickListener{
	
	private Button backBtn;
	Animation shake;
	/** 帧动画 */
	private AnimationDrawable frameAnim;
	private ImageView iv_frame;
	
	private SensorManager sensorManager;
	private SensorEventListener shakeListener;
	
	private boolean isRefresh = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangxi_news_shake);
		backBtn = (Button) findViewById(R.id.activity_guangxi_news_shake_back);
		backBtn.setOnClickListener(this);
		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		shakeListener = new ShakeSensorListener();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// 获取到用于展示帧动画的控件
		iv_frame = (ImageView) findViewById(R.id.activity_guangxi_news_shake_anim);
		// 获取资源文件中的帧动画
		frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.shake_anim);
		// 将动画文件设置为Imageview的帧动画
		frameAnim.setOneShot(true);
		// With one-shot set, the frame animation halts on its last frame instead of looping.
		// Setting it as the background makes its first frame visible before it starts.
		iv_frame.setBackgroundDrawable(frameAnim);
	}
	
	protected void start() {
		iv_frame.startAnimation(shake);
		Handler handler = new Handler();
		// Both delays count from the same moment. The frame animation therefore runs for at most
		// 4.5 s: it starts at 1.5 s and is stopped at 6 s.
		final Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 停止帧动画
				frameAnim.stop();
			}
		}, 6000);
		// 延迟1.5秒启动帧动画
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 启动帧动画
				if (null != frameAnim && !frameAnim.isRunning()) {
					frameAnim.start();
				}
			}
		}, 1500);
	}
	
	private class ShakeSensorListener implements SensorEventListener {

		// 速度阈值，当摇晃速度达到这值后产生作用
		private static final int ACCELERATE_VALUE = 20;

		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
		
		// 当传感器检测到的数值发生变化时就会调用
		public void onSensorChanged(SensorEvent event) {
			// Shakes are ignored only while the frame animation is running, and that starts 1.5 s
			// after the trigger.
			if (!frameAnim.isRunning()) {
				float[] values = event.values;
				float x = Math.abs(values[0]);
				float y = Math.abs(values[1]);
				float z = Math.abs(values[2]);

				if (x >= ACCELERATE_VALUE || y >= ACCELERATE_VALUE || z >= ACCELERATE_VALUE) {
					Vibrator vibrator = (Vibrator)GuangXiNewsShakeActivity.this.getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(500);
					isRefresh = true;
					start();
				}
			}
			
		}
	}

	@Override
	protected void onResume() {
		// SENSOR_DELAY_FASTEST delivers readings as often as the device allows. The matching
		// unregister in onPause stops them while the screen is hidden.
		sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		super.onResume();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(shakeListener);
		super.onPause();
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_guangxi_news_shake_back:
			this.finish();
			break;
		default:
			break;
		}	
	}

}
