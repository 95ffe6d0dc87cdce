// Small replacement for the cloud speech SDK's synthesizer: hands the reading on to Android's own
// TextToSpeech. The voice name is a language tag (zh-CN); rate, pitch, volume and stream come from the parameters; begin, pause, resume and
// completion go to the listener on the main thread. An engine that failed to start answers
// ERROR_COMPONENT_NOT_INSTALLED.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class SpeechSynthesizer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final TextToSpeech tts;
	private int initCode = ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
	private SynthesizerListener listener;
	private String text = "";
	private int spoken = 0;
	private boolean speaking = false;
	private boolean resumed = false;

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
		return new SpeechSynthesizer(context, initListener);
	}

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				initCode = status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
				if (initListener != null) initListener.onInit(initCode);
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			public void onStart(String id) {
				final boolean again = resumed;
				resumed = false;
				report(new Runnable() {
					public void run() {
						if (!again) listener.onSpeakBegin();
					}
				});
			}

			public void onRangeStart(String id, int start, int end, int frame) {
				spoken = text.length() - id.length() + start;
			}

			public void onDone(String id) {
				finish(null);
			}

			public void onError(String id) {
				finish(new SpeechError(TextToSpeech.ERROR));
			}
		});
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		if (initCode != ErrorCode.SUCCESS) return initCode;
		this.listener = listener;
		this.text = text;
		spoken = 0;
		return speak(text);
	}

	public boolean isSpeaking() {
		return speaking;
	}

	/** TextToSpeech cannot pause: it stops, and resumeSpeaking reads on from the last word begun. */
	public void pauseSpeaking() {
		if (!speaking) return;
		speaking = false;
		tts.stop();
		report(new Runnable() {
			public void run() {
				listener.onSpeakPaused();
			}
		});
	}

	public void resumeSpeaking() {
		if (speaking || listener == null || spoken >= text.length()) return;
		resumed = true;
		speak(text.substring(spoken));
		report(new Runnable() {
			public void run() {
				listener.onSpeakResumed();
			}
		});
	}

	public void stopSpeaking() {
		speaking = false;
		listener = null;
		tts.stop();
	}

	public boolean destroy() {
		stopSpeaking();
		tts.shutdown();
		return true;
	}

	// The utterance id is the text itself, so a range in a resumed part maps back into the whole.
	private int speak(String part) {
		if (params.get(SpeechConstant.VOICE_NAME) != null) {
			tts.setLanguage(Locale.forLanguageTag(params.get(SpeechConstant.VOICE_NAME)));
		}
		tts.setSpeechRate(number(SpeechConstant.SPEED, 50) / 50f);
		tts.setPitch(number(SpeechConstant.PITCH, 50) / 50f);
		Bundle bundle = new Bundle();
		bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number(SpeechConstant.VOLUME, 100) / 100f);
		bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, number(SpeechConstant.STREAM_TYPE, TextToSpeech.Engine.DEFAULT_STREAM));
		int code = tts.speak(part, TextToSpeech.QUEUE_FLUSH, bundle, part);
		speaking = code == TextToSpeech.SUCCESS;
		return speaking ? ErrorCode.SUCCESS : code;
	}

	private int number(String key, int fallback) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void finish(final SpeechError error) {
		if (!speaking) return;
		speaking = false;
		report(new Runnable() {
			public void run() {
				listener.onCompleted(error);
			}
		});
	}

	private void report(final Runnable call) {
		final SynthesizerListener current = listener;
		main.post(new Runnable() {
			public void run() {
				if (current != null && current == listener) call.run();
			}
		});
	}
}
