/*
 * Contract for the main screen: start the sleep timer and set mini-player visibility.
 */
package com.rennelio.tvandradio;

public interface IMainActivity {
    public void startTimer();

    public void setVisible(int visible);
}
