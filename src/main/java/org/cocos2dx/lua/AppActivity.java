package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's start: the launcher activity that runs the game.
 */
public class AppActivity extends Cocos2dxActivity {
}
