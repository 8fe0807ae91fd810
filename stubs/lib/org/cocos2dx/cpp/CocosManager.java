/*
 * Stand-in for the Cocos2d-x game engine's Java-side manager (org.cocos2dx.cpp.CocosManager),
 * as the cocos splash calls it: a process-wide instance. The native engine is not part of this
 * build, so the manager holds no scene.
 */
package org.cocos2dx.cpp;

public class CocosManager {

	private static final CocosManager INSTANCE = new CocosManager();

	private CocosManager() {
	}

	public static CocosManager getInstance() {
		return INSTANCE;
	}
}
