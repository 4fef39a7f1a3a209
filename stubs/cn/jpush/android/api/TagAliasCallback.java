// Stand-in for the JPush push SDK's callback for setting the alias and tags of this device.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
