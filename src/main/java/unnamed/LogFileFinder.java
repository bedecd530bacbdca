/*
 * Walks a directory tree to a given depth and collects the absolute paths of the files whose names
 * contain the keyword. Subfolders are searched by recursion with one less level of depth. The
 * matching is a case-sensitive substring test.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Collects the paths of the files whose name holds a keyword, under a directory and its sub-folders. */
public final class LogFileFinder {
	private LogFileFinder() {
	}

	/** depth 1 looks only in dir itself; a missing dir gives an empty list. */
	public static List<String> find(Context context, String keyword, File dir, int depth) {
		List<String> found = new ArrayList<>();
		File[] files = dir == null ? null : dir.listFiles();
		// depth 0 or less, a null dir, or a path that cannot be listed all give an empty list.
		// depth 2 covers dir and its direct subfolders.
		if (files == null || depth < 1) {
			return found;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// The subfolder's results are added where it appears, so the order follows
				// listFiles.
				found.addAll(find(context, keyword, f, depth - 1));
			} else if (f.getName().contains(keyword)) {
				found.add(f.getAbsolutePath());
			}
		}
		return found;
	}
}
