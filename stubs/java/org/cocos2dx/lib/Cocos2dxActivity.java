/*
 * Stand-in for the Cocos2d-x engine's Java activity (org.cocos2dx.lib), which no registry serves.
 * It only shows the view that onCreateView gives; it starts no renderer and calls no native code.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	protected static final String TAG = Cocos2dxActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
