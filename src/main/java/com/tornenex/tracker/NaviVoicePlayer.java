/*
 * Speaks navigation prompts through a speech synthesizer. Navigation callbacks pass either the
 * navigator's own text or a localized string resource to speak(), which creates the synthesizer on
 * first use and applies the voice settings. The player is also the synthesizer's listener:
 * onSpeakBegin clears canSpeak and onCompleted sets it again. Any prompt that arrives while
 * another is being spoken is therefore dropped. One shared instance is kept in a static field, and
 * stopSpeaking and enableSpeaking let callers halt speech and reopen the gate.
 */
package com.tornenex.tracker;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public final class NaviVoicePlayer implements AMapNaviListener,
		SynthesizerListener {

	private SpeechSynthesizer synthesizer;
	private Context context;
	/**
	 * Created on the first getInstance call; the context from that call is kept for the player's
	 * lifetime, and later contexts are ignored.
	 */
	public static NaviVoicePlayer instance = null;
	/**
	 * Gate for speak(): true while idle, false from onSpeakBegin until onCompleted or
	 * enableSpeaking.
	 */
	boolean canSpeak = true;


	private NaviVoicePlayer(Context context) {
		this.context = context;
	}

	public static NaviVoicePlayer getInstance(Context context) {
		if (instance == null) {
			instance = new NaviVoicePlayer(context);
		}
		return instance;
	}

	/**
	 * A prompt that arrives while canSpeak is false is discarded, not queued.
	 */
	private void speak(String text) {
		if (canSpeak) {
			// Creates the synthesizer here when init() has not run first.
			if (synthesizer == null) {
				synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
				applyVoiceParameters();
			}
			
			synthesizer.startSpeaking(text, this);
		}
	}

	/**
	 * Each value is the text of a string resource, so voice, speed, volume and pitch are changed
	 * by editing those resources.
	 */
	private void applyVoiceParameters() {
		synthesizer.setParameter("voice_name", context
				.getString(R.string.preference_default_tts_role));
		synthesizer.setParameter("speed", context
				.getString(R.string.preference_key_tts_speed) + "");
		synthesizer.setParameter("volume", context
				.getString(R.string.preference_key_tts_volume) + "");
		synthesizer.setParameter("pitch", context
				.getString(R.string.preference_key_tts_pitch) + "");
	}
	
	/**
	 * Registers the app id with SpeechUtility before it creates the synthesizer; a second call
	 * replaces the synthesizer held in the field.
	 */
	public void init(){
		// 将appid信息传给SpeechUtility
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		
		synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
		applyVoiceParameters();
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		speak(text);
	}

	@Override
	public void onInitNaviFailure() {

	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onStartNavi(int type) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onEndEmulatorNavi() {
		speak(com.tornenex.tracker.app.AppUtils.getStringSafe(context, R.string.end_navigation));
	}

	@Override
	public void onArriveDestination() {
		speak(com.tornenex.tracker.app.AppUtils.getStringSafe(context, R.string.fetch_whither));
	}

	@Override
	public void onCalculateRouteSuccess() {
		speak(com.tornenex.tracker.app.AppUtils.getStringSafe(context, R.string.path_ready));
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		speak(com.tornenex.tracker.app.AppUtils.getStringSafe(context, R.string.path_error));
	}

	@Override
	public void onReCalculateRouteForYaw() {
		speak(com.tornenex.tracker.app.AppUtils.getStringSafe(context, R.string.yaw));
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		speak(com.tornenex.tracker.app.AppUtils.getStringSafe(context, R.string.front_congestion));
	}

	@Override
	public void onArrivedWayPoint(int wayPointIndex) {

	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {

	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

	}

	@Override
	public void onSpeakBegin() {
		canSpeak = false;
	}

	@Override
	public void onSpeakPaused() {

	}

	@Override
	public void onSpeakResumed() {

	}

	@Override
	public void onCompleted(SpeechError error) {
		canSpeak = true;
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {

	}
	
	private SpeechListener listener = new TtsListenerAdapter(this);
	
	public void stopSpeaking() {
		if(synthesizer!=null)
		synthesizer.stopSpeaking();
	}

	public void enableSpeaking() {
		canSpeak = true;
	}
}
