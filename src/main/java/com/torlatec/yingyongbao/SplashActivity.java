/*
 * When the inherited splash screen calls onSplashStop, starts MainActivity and finishes itself so
 * Back cannot return to the splash; its background is white.
 */
package com.torlatec.yingyongbao;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.lwwxxiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    @Override
    public void onSplashStop() {
        Log.d("suyu", "闪屏大坑======");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
