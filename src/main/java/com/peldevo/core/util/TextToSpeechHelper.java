/*
 * Wraps an Android TextToSpeech engine for an activity that is held only weakly, so the helper
 * does not keep it alive. Callers run init to build the engine, speakText to queue text, stop to
 * cut speech short and release to shut it down. A failed init and release both clear the engine
 * field, so init can build a new engine afterwards.
 */
package com.peldevo.core.util;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class TextToSpeechHelper {
    private TextToSpeech textToSpeech;
    private boolean hasReInit;
    private final WeakReference<Activity> activityWeakReference;

    public TextToSpeechHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public void init(TTSListener listener) {
        if (textToSpeech == null) {
            // The field is set as soon as the constructor returns, before the status callback
            // runs, so speakText can queue text while the engine is still starting.
            textToSpeech = new TextToSpeech(activityWeakReference.get(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.CHINA);
                    textToSpeech.setPitch(1.0f);//方法用来控制音调
                    // Success is reported only if the Chinese locale is supported at language or
                    // country level; the pitch is set either way.
                    if (result == TextToSpeech.LANG_AVAILABLE || result == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                        listener.onSuccess();
                    } else {
                        listener.onFail("当前设备tts不支持中文");
                    }

                } else {
                    textToSpeech = null;
                    listener.onFail("初始化TTS失败");
                }
            });
        }
    }

    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }


    public void speakText(String text) {
        if (textToSpeech != null) {
            textToSpeech.speak(text,
                    TextToSpeech.QUEUE_ADD,  //QUEUE_ADD
                    null, "");
        } else {
            // Retries init at most once for the helper's life: the flag is never reset, not even
            // by release, so later calls with no engine drop the text.
            if (!hasReInit) {
                init(new TTSListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
                // This recursion does not loop, because init has just assigned the engine field,
                // so the call takes the speak branch.
                speakText(text);
                hasReInit = true;
                Log.e("test", "语音还未初始化");
            }

        }
    }

    public void release() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    public interface TTSListener {
        void onSuccess();

        void onFail(String msg);
    }
}
