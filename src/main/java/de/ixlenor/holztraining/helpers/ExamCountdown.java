package de.ixlenor.holztraining.helpers;

import android.os.CountDownTimer;

import de.ixlenor.holztraining.ui.interfaces.ICountdownUpdate;

/**
 * Counts down five minutes in one-second steps and reports the minutes and seconds left to an
 * ICountdownUpdate, then tells it when time is up.
 */
public class ExamCountdown extends CountDownTimer {

    int seconds;
    int minutes;
    String minutes_string;
    String seconds_string;
    private final ICountdownUpdate update;

    public ExamCountdown(ICountdownUpdate update) {
        super(300000, 1000); // 5 min, 1 sec intervals
        this.update = update;
    }

    @Override
    public void onTick(long leftTimeInMilliseconds) {
        // For example, 125500 ms left gives 125 s, which becomes 2 minutes and 5 seconds; hours
        // and the last argument are always passed as 0.
        int seconds = (int) (leftTimeInMilliseconds / 1000) % 60;
        int minutes = (int) ((leftTimeInMilliseconds / (1000 * 60)) % 60);

        update.updateCountdown(0, minutes, seconds, 0);
    }

    @Override
    public void onFinish() {
        update.onFinishCountdown();
    }

}
