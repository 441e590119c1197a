import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A MediaPlayer as a phone has it: a looping track starts over once at its end. Robolectric's own
 * player schedules a restarted track's next end twice each time round, so the pending events double
 * with every loop; here a start replaces the events still pending, as its stop already does. Named
 * in robolectric.properties, so the start and every test use it.
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {
    @Override
    public void doStart() {
        getHandler().removeMessages(MEDIA_EVENT);
        super.doStart();
    }
}
