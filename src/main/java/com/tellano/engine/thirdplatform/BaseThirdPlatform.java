/*
 * Base ThirdPlatform that keeps the parameter map given at construction for subclasses.
 */
package com.tellano.engine.thirdplatform;

import java.util.Map;

public abstract class BaseThirdPlatform implements ThirdPlatform {

	protected Map<String, String> paramMap;

	public BaseThirdPlatform(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}
}
