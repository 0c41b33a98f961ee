/*
 * Singleton around the keyguard and power system services. init(Context) must run before
 * isUnLock() or watchFlagsFromPreference(), because both fetch services from that context and
 * throw while it is null. watchFlagsFromPreference() wakes the screen: it disables the keyguard,
 * acquires and at once releases a wake lock that forces the screen on, then re-enables the
 * keyguard.
 */
package com.obnotro.lane.model;

import android.app.KeyguardManager;
import android.content.Context;

import com.obnotro.lane.utils.PowerUtil;

public class PowerManager {
	
	private static PowerManager instance = new PowerManager();
	private Context context;
	private PowerUtil powerUtil;
	
	
	public static PowerManager getInstance(){
		if(instance == null){
			instance = new PowerManager();
		}
		return instance;
	}

	public void init(Context context){
		this.context = context;
	}
	
	public boolean isUnLock(){
		KeyguardManager mKeyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// Returns the KeyguardManager flag unchanged: true while the keyguard restricts input.
		return mKeyguard.inKeyguardRestrictedInputMode();
	}
	
	public void releasePower(){
		if(powerUtil.isKeyguardDisabled()){
			powerUtil.setLocked(false);
			powerUtil.resetState();
		}
	}
	
	public void releaseWake(){
		powerUtil.releaseWakeLock();
	}
	
	
	@SuppressWarnings("deprecation")
	public void watchFlagsFromPreference(){
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("memechat");
		mKeyguardLock.disableKeyguard();
		android.os.PowerManager mPowerManager = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; releasing right after leaves it to
		// the normal screen timeout.
		android.os.PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(android.os.PowerManager.SCREEN_DIM_WAKE_LOCK | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP, "memechat");
		mWakeLock.acquire();
		mWakeLock.release();
		mKeyguardLock.reenableKeyguard();
	}	
}
