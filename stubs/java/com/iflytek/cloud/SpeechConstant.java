// Small replacement for the cloud speech SDK: the parameter names SpeechSynthesizer takes.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String ENGINE_TYPE = "engine_type";
	public static final String TYPE_CLOUD = "cloud";
	public static final String TYPE_LOCAL = "local";
	/** Here a language tag, such as zh-CN. */
	public static final String VOICE_NAME = "voice_name";
	/** Rate, pitch and volume run from 0 to 100, 50 being normal. */
	public static final String SPEED = "speed";
	public static final String PITCH = "pitch";
	public static final String VOLUME = "volume";
	/** An android.media.AudioManager stream number. */
	public static final String STREAM_TYPE = "stream_type";
}
