// Small replacement for the cloud speech SDK: told once the engine has started, or failed to.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
