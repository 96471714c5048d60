/*
 * Cocos2d-x OpenGL surface view for the game, adding nothing beyond the base constructor.
 */
package uc.db.sdk.ui;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏画面
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

	public LuaGLSurfaceView(Context context) {
		super(context);
	}

}
