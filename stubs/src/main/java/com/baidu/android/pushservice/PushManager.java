// Stand-in for the Baidu push SDK's PushManager (an outside SDK that can't be had here).
// No push service is reached: the tags are kept in memory, in `tags`, for a test to read.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	/** The tags set so far and not deleted. */
	public static final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static void setTags(Context context, List<String> tagList) {
		tags.addAll(tagList);
	}

	public static void delTags(Context context, List<String> tagList) {
		tags.removeAll(tagList);
	}
}
