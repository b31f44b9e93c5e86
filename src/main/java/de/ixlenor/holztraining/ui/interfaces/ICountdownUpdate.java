/*
 * Callback for a countdown, taking time updates split into units and a finish signal.
 */
package de.ixlenor.holztraining.ui.interfaces;

public interface ICountdownUpdate {
    public void updateCountdown(int hours, int minutes, int seconds, int milliseconds);
    public void onFinishCountdown();
}
