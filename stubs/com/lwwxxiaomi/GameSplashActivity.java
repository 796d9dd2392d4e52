// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/** Shows a plain full-screen view in the game's colour, then hands over to the game. */
public abstract class GameSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(getMainLooper()).postDelayed(this::onSplashStop, 1000);
    }

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();
}
