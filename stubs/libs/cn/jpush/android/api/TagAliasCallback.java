// Stand-in for JPush's TagAliasCallback (the JPush SDK is not served by the registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
