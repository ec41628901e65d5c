/*
 * Speaks text with a new TextToSpeech engine for each call. Once the engine has initialised it is
 * set to Chinese and speaks once, then it is shut down when the utterance finishes, fails, or
 * cannot be queued. Calls share no engine, so two calls in quick succession run two engines.
 */
package com.qs10000.jls.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * 语音播报: speaks a text through the system's text-to-speech engine once it is ready.
 */
public class VoiceSpeechUtil {
    private final Context context;

    public VoiceSpeechUtil(Context context) {
        // Keeps the application context, so the engine holds no reference to a screen.
        this.context = context.getApplicationContext();
    }

    public void speak(final String text) {
        // A one-element array lets the anonymous listener reach the engine, which is assigned only
        // after the listener is built.
        final TextToSpeech[] tts = new TextToSpeech[1];
        tts[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts[0].setLanguage(Locale.CHINA);
                    tts[0].setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            tts[0].shutdown();
                        }

                        @Override
                        public void onError(String utteranceId) {
                            tts[0].shutdown();
                        }
                    });
                    // The utterance id is what makes the progress listener fire. ERROR means the
                    // text was never queued, so the engine is closed here.
                    if (tts[0].speak(text, TextToSpeech.QUEUE_ADD, null, "jls") == TextToSpeech.ERROR) {
                        tts[0].shutdown();
                    }
                } else {
                    // Initialisation failed, so the engine is released without speaking.
                    tts[0].shutdown();
                }
            }
        });
    }
}
