package de.ixlenor.holztraining.ui.interfaces;

/**
 * Callback receiving countdown updates and a final notification when it ends.
 */
public interface ICountdownUpdate {
    public void updateCountdown(int d, int h, int m, int s);
    public void onFinishCountdown();
}
