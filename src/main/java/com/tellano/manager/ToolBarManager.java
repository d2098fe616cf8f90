/*
 * Toolbar controls: show and hide toggle its visibility, and release frees it.
 */
package com.tellano.manager;

import com.tellano.utils.NotProguard;

public interface ToolBarManager extends NotProguard {

    /**
     * 显示ToolBar
     */
	public void show();

    /**
     * 隐藏ToolBar
     */
	public void hide();
	
	/**
     * 释放ToolBar
     */
	public void release();
	
}
