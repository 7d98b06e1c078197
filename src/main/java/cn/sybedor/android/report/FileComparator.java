/*
 * Orders files by the text of their absolute paths, with null first and equal entries (per
 * LangUtils.equals) giving 0; within one directory this is name order.
 */
package cn.sybedor.android.report;

import java.io.File;
import java.util.Comparator;

import org.apache.http.util.LangUtils;

final class FileComparator implements Comparator<File> {
    @Override
    public final int compare(File o1, File o2) {
        return LangUtils.equals(o1, o2) ? 0 : ((o1 == null) ? -1 :
            ((o2 == null) ? 1 : o1.getAbsolutePath().compareTo(o2.getAbsolutePath())));
    }

}
