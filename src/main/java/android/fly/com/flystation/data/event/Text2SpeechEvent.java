/*
 * Event holding a message string and a playing flag. Neither can change after construction.
 */
package android.fly.com.flystation.data.event;

public class Text2SpeechEvent {

    private final String message;
    private boolean playing;

    /**
     * The one-argument form leaves playing at its default, false.
     */
    public Text2SpeechEvent(String message) {
        this.message = message;
    }

    public Text2SpeechEvent(String message, boolean playing) {
        this.message = message;
        this.playing = playing;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPlaying() {
        return playing;
    }
}
