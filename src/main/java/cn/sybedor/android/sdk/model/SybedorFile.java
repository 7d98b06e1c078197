package cn.sybedor.android.sdk.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Metadata of a file or folder in the cloud store. Only a folder has children.
 */
public class SybedorFile {

	private final String path;
	private final boolean isDir;
	private final long size;
	private final String rev;
	private List children;

	public SybedorFile(String path, boolean isDir, long size, String rev) {
		this.path = path;
		this.isDir = isDir;
		this.size = size;
		this.rev = rev;
	}

	/**
	 * Builds the tree from a metadata reply: path, is_dir, size, rev and, for folders, children.
	 */
	public static SybedorFile fromMap(Map map) {
		Object size = map.get("size");
		Object rev = map.get("rev");
		SybedorFile file = new SybedorFile(String.valueOf(map.get("path")),
				Boolean.TRUE.equals(map.get("is_dir")),
				size instanceof Number ? ((Number) size).longValue() : 0,
				rev == null ? "" : String.valueOf(rev));
		Object children = map.get("children");
		if (file.isDir && children instanceof List) {
			file.children = new ArrayList();
			for (Object child : (List) children) {
				file.children.add(fromMap((Map) child));
			}
		}
		return file;
	}

	public boolean isDirectory() {
		return isDir;
	}

	public List getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return (isDir ? "dir " : "file ") + path + " size=" + size + " rev=" + rev
				+ (children == null ? "" : " children=" + children.size());
	}
}
