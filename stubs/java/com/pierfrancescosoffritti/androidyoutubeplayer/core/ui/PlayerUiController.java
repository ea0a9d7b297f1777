// Stand-in for android-youtube-player's
// com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController (10.x API, served by no
// registry).
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui;

public interface PlayerUiController {
    PlayerUiController showPlayPauseButton(boolean show);
}
