// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi;

import android.app.Application;

/** The channel SDK's application base: the stand-in needs nothing set up at start. */
public class GameApplication extends Application {
}
